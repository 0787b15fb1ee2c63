/*
 * Wraps one shared Gson instance. The Class overload forwards to the Type overload, so both share
 * the null and error handling.
 */
package nova.system.sdk.inter.core.basecomponent.util

import com.google.gson.Gson
import java.lang.reflect.Type

/**
 * Gson in and out. Null in gives null out, and a body that fails to parse gives null, so callers
 * only check the result.
 */
object JsonUtil {

    private val gson = Gson()

    fun toJsonString(obj: Any?): String? = obj?.let { gson.toJson(it) }

    fun <T> fromJson(json: String?, clazz: Class<T>): T? = fromJson(json, clazz as Type)

    fun <T> fromJson(json: String?, type: Type?): T? {
        // Empty or blank text and a null type give null without calling Gson.
        if (json.isNullOrBlank() || type == null) {
            return null
        }
        return try {
            gson.fromJson<T>(json, type)
        } catch (e: Exception) {
            null
        }
    }
}
