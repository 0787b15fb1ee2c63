/*
 * Wraps a BroadcastReceiver that a subclass configures by listing actions. registerReceiver builds
 * an IntentFilter from those actions, lets handleFilter add more, and registers once with the
 * stored Context. Each matching broadcast is forwarded to the current ReceiverListener. By default
 * this happens on the shared SystemThreadPoolExecutor, or on the receiving thread when subThread
 * is false.
 */
package nova.system.sdk.base.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import java.util.List;

import nova.system.sdk.base.util.SystemThreadPoolExecutor;
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger;
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager;

public abstract class BaseBroadcastReceiver extends BroadcastReceiver {
	private Context mContext;
	protected IBaseLogger mLogger = LoggerManager.getRunningLogger("BaseBroadcastReceiver");
	private ReceiverListener listener;
	private boolean isRegister = false;
	private boolean subThread = true;
	public BaseBroadcastReceiver(Context context, String logModelName) {
		mContext = context;
	}
	
	public BaseBroadcastReceiver(Context context,boolean subThread, String logModelName) {
		this(context, logModelName);
		this.subThread = subThread;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// A broadcast whose action is missing or not in getAction() is dropped, even if
		// handleFilter added that action to the filter.
		if (intent == null || TextUtils.isEmpty(intent.getAction()) || !getAction().contains(intent.getAction())) {
			return;
		}
		mLogger.info("onReceive--action:{}", intent.getAction());
		if (subThread) {
			// The listener is read when the task runs, not when it is queued, so a later
			// registerReceiver call changes who receives it.
			SystemThreadPoolExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onReceive(context, intent);
					} else {
						mLogger.info("listener is null");
					}
				}
			});
		} else {
			if (listener != null) {
				listener.onReceive(context, intent);
			} else {
				mLogger.info("listener is null");
			}
		}
	}

	public void registerReceiver(ReceiverListener listener) {
		// The listener is replaced on every call, but system registration happens only once until
		// unregisterReceiver clears isRegister.
		this.listener = listener;
		if (!isRegister) {
			isRegister = true;
			IntentFilter intentFilter = new IntentFilter();
			List<String> action = getAction();
			if (action != null && action.size() > 0) {
				for (int i = 0; i < action.size(); i++) {
					if (!TextUtils.isEmpty(action.get(i))) {
						intentFilter.addAction(action.get(i));
					}
				}
			}
			
			handleFilter(intentFilter);

			if (mContext != null) {
				mContext.registerReceiver(this, intentFilter);
			}
		}
	}

	/**
	 * Subclass hook, called before registration, for adding further entries to the filter.
	 */
	protected void handleFilter(IntentFilter intentFilter) {

	}

	public void unregisterReceiver() {
		if (isRegister) {
			if (mContext != null) {
				mContext.unregisterReceiver(this);
			}
			isRegister = false;
		}
	}

	public abstract List<String> getAction();

}
