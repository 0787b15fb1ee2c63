/*
 * True for null or zero-length text; blank text such as " " counts as not empty.
 */
package nova.system.sdk.inter.core.basecomponent.util

object StringUtil {
    fun isEmpty(str: CharSequence?): Boolean = str.isNullOrEmpty()
}
