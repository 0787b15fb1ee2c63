package nova.system.sdk.base.database

import android.content.Context
import android.os.Parcelable

import com.tencent.mmkv.MMKV

import java.lang.reflect.Type

import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.basecomponent.util.JsonUtil

/**
 * Process-wide key-value store on one MMKV instance. init must run before any other call, because
 * every method reads the lateinit mmkv.
 */
@Suppress("TooManyFunctions")
object DbHelper {


    private const val DB_NAME = "database"

    /**
     * Starts with a slash because init joins it to filesDir by plain string concatenation, giving
     * <filesDir>/mmkv_sdk.
     */
    const val DB_PATH = "/mmkv_sdk"

    private val logger = LoggerManager.getRunningLogger("DbHelper")

    /**
     * Any access before init throws UninitializedPropertyAccessException.
     */
    private lateinit var mmkv: MMKV

    /**
     * Every value goes into the single instance named DB_NAME under the DB_PATH root.
     */
    fun init(context: Context) {
        val dir = context.filesDir
        MMKV.initialize(dir.absolutePath + DB_PATH)
        mmkv = MMKV.mmkvWithID(DB_NAME)
    }

    // region 基础类型存储

    /**
     * 存储Boolean类型数据
     *
     * @param key   key
     * @param value Boolean
     * @return 是否存储成功
     */
    fun saveBoolean(key: String, value: Boolean): Boolean {
        return mmkv.encode(key, value)
    }


    /**
     * 获取Boolean类型数据
     *
     * @param key          获取的key
     * @param defaultValue 无值时默认值
     * @return Boolean
     */
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return mmkv.decodeBool(key, defaultValue)
    }

    /**
     * 存储Int
     *
     * @param key   key
     * @param value Int
     * @return 是否存储成功
     */
    fun saveInt(key: String, value: Int): Boolean {
        return mmkv.encode(key, value)
    }


    /**
     * 获取Int
     *
     * @param key          获取的key
     * @param defaultValue 无值时默认值
     * @return Int
     */
    fun getInt(key: String, defaultValue: Int = 0): Int {
        return mmkv.decodeInt(key, defaultValue)
    }


    /**
     * 存储Long
     *
     * @param key   key
     * @param value Long
     * @return 是否存储成功
     */
    fun saveLong(key: String, value: Long): Boolean {
        return mmkv.encode(key, value)
    }


    /**
     * 获取Long
     *
     * @param key          获取的key
     * @param defaultValue 无值时默认值
     * @return Long
     */
    fun getLong(key: String, defaultValue: Long = 0): Long {
        return mmkv.decodeLong(key, defaultValue)
    }


    /**
     * 存储Float
     *
     * @param key   key
     * @param value Float
     * @return 是否存储成功
     */
    fun saveFloat(key: String, value: Float): Boolean {
        return mmkv.encode(key, value)
    }


    /**
     * 获取Float
     *
     * @param key          获取的key
     * @param defaultValue 无值时默认值
     * @return Float
     */
    fun getFloat(key: String, defaultValue: Float = 0F): Float {
        return mmkv.decodeFloat(key, defaultValue)
    }


    /**
     * 存储Double
     *
     * @param key   key
     * @param value Double
     * @return 是否存储成功
     */
    fun saveDouble(key: String, value: Double): Boolean {
        return mmkv.encode(key, value)
    }


    /**
     * 获取Double
     *
     * @param key          获取的key
     * @param defaultValue 无值时默认值
     * @return Double
     */
    fun getDouble(key: String, defaultValue: Double = 0.0): Double {
        return mmkv.decodeDouble(key, defaultValue)
    }


    /**
     * 存储String
     *
     * @param key   key
     * @param value String
     * @return 是否存储成功
     */
    fun saveString(key: String, value: String): Boolean {
        return mmkv.encode(key, value)
    }


    /**
     * 获取String
     *
     * @param key          获取的key
     * @param defaultValue 无值时默认值
     * @return String
     */
    fun getString(key: String, defaultValue: String? = null): String? {
        return mmkv.decodeString(key, defaultValue)
    }


    /**
     * 存储Set<String>
     *
     * @param key   key
     * @param value Set<String>
     * @return 是否存储成功
     */
    fun saveStringSet(key: String, value: Set<String>): Boolean {
        return mmkv.encode(key, value)
    }


    /**
     * 获取Set<String>数据
     *
     * @param key          获取的key
     * @param defaultValue 无值时默认值
     * @return Set<String>
     */
    fun getStringSet(key: String, defaultValue: Set<String>? = null): MutableSet<String> {
        if (mmkv == null) {
            logger.debug("getStringSet: mmkv is null")
        } else {
            logger.debug("getStringSet: mmkv is not null")
        }
        return mmkv.decodeStringSet(key, defaultValue) ?: mutableSetOf()
    }


    /**
     * 存储ByteArray
     *
     * @param key   key
     * @param value ByteArray
     * @return 是否存储成功
     */
    fun saveByteArray(key: String, value: ByteArray): Boolean {
        return mmkv.encode(key, value)
    }


    /**
     * 查询ByteArray
     *
     * @param key key
     * @return ByteArray
     */
    fun getByteArray(key: String): ByteArray? = mmkv.decodeBytes(key)


    /**
     * 存储指定的Json对象
     *
     * @param key   key
     * @param value Object
     * @return 是否存储成功
     */
    fun saveJsonBean(key: String, value: Any): Boolean {
        // The object is stored as a JSON string, so getString on the same key returns the raw
        // JSON.
        return mmkv.encode(key, JsonUtil.toJsonString(value))
    }


    /**
     * 获取Java对象
     *
     * @param key   key
     * @param clazz Class<T> 对象class
     * @return T
     */
    fun <T> getJsonBean(key: String, clazz: Class<T>): T? {
        // Reads the string written by saveJsonBean, so the stored JSON must match clazz.
        return JsonUtil.fromJson(mmkv.decodeString(key), clazz)
    }


    /**
     * Overload for generic types such as a List of beans, where a Class object cannot carry the
     * type argument.
     */
    fun <T> getJsonBean(key: String, type: Type): T? {
        return JsonUtil.fromJson(mmkv.decodeString(key), type)
    }


    /**
     * Stored in MMKV's Parcelable encoding, not JSON, so read it back with getParcelableBean and
     * the same class.
     */
    fun saveParcelableBean(key: String, value: Parcelable): Boolean {
        return mmkv.encode(key, value)
    }

    fun <T : Parcelable?> getParcelableBean(key: String, clazz: Class<T>): T? {
        return mmkv.decodeParcelable(key, clazz)
    }


    // endregion


}
