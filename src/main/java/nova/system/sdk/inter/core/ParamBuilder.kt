/*
 * Holds only an optional Android Context, null until a caller sets one.
 */
package nova.system.sdk.inter.core

import android.content.Context

/**
 * Settings of the client SDK.
 */
class ParamBuilder {
    var context: Context? = null
}
