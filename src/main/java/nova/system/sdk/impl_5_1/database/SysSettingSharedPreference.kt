/*
 * Offers typed getters in the style of SharedPreferences on top of SysSettingProvider. Each getter
 * builds a bean from the key, queries the provider, and converts the string in _value that comes
 * back. A null _value gives defaultValue, or null from the JSON readers.
 */
package nova.system.sdk.impl_5_1.database

import android.content.Context
import nova.system.sdk.impl_5_1.database.bean.SysSetInfoBean
import nova.system.sdk.inter.core.basecomponent.util.JsonUtil
import java.lang.reflect.Type

class SysSettingSharedPreference(private val context: Context) {
    private val sysSettingProvider = SysSettingProvider(context)

    /**
     * toBoolean is true only for "true" in any letter case, so any other stored text reads as
     * false, not as defaultValue.
     */
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return sysSettingProvider.query(SysSetInfoBean(key)).let {
            it?._value?.toBoolean() ?: defaultValue
        }
    }

    /**
     * Stored text that is not numeric makes toInt throw NumberFormatException instead of returning
     * defaultValue; getLong, getFloat and getDouble behave the same way.
     */
    fun getInt(key: String, defaultValue: Int = 0): Int {
        return sysSettingProvider.query(SysSetInfoBean(key)).let {
            it?._value?.toInt() ?: defaultValue
        }
    }

    fun getLong(key: String, defaultValue: Long = 0L) : Long{
        return sysSettingProvider.query(SysSetInfoBean(key)).let {
            it?._value?.toLong() ?: defaultValue
        }
    }

    fun getFloat(key: String, defaultValue: Float = 0F): Float {
        return sysSettingProvider.query(SysSetInfoBean(key)).let {
            it?._value?.toFloat() ?: defaultValue
        }
    }

    fun getDouble(key: String, defaultValue: Double = 0.0): Double {
        return sysSettingProvider.query(SysSetInfoBean(key)).let {
            it?._value?.toDouble() ?: defaultValue
        }
    }

    /**
     * Returns the stored string with no conversion.
     */
    fun getString(key: String, defaultValue: String? = null): String? {
        return sysSettingProvider.query(SysSetInfoBean(key)).let {
            it?._value ?: defaultValue
        }
    }

    /**
     * Deserializes the stored JSON into clazz through JsonUtil; a missing value gives null.
     */
    fun <T>getJsonBean(key: String, clazz: Class<T>): T?{
        return sysSettingProvider.query(SysSetInfoBean(key)).let {
            val value = it?._value
            if (value != null) {
                JsonUtil.fromJson(value, clazz)
            } else {
                null
            }
        }
    }

    /**
     * Overload taking a reflection Type, for generic targets such as parameterized lists whose
     * type arguments a plain Class cannot carry.
     */
    fun <T>getJsonBean(key: String, type: Type): T?{
        return sysSettingProvider.query(SysSetInfoBean(key)).let {
            val value = it?._value
            if (value != null) {
                JsonUtil.fromJson(value, type)
            } else {
                null
            }
        }
    }
}
