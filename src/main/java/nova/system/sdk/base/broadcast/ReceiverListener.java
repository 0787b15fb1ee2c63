/*
 * Callback that BaseBroadcastReceiver invokes with each accepted broadcast.
 */
package nova.system.sdk.base.broadcast;

import android.content.Context;
import android.content.Intent;

public interface ReceiverListener {
	void onReceive(Context context,Intent intent);
}
