/*
 * Reads and writes SysSetInfoBean rows through a content provider at a fixed authority, using
 * reflection on the bean's declared fields. Insert and update turn every field into a
 * ContentValues entry. Update, query and delete find the row by matching the value of the
 * _identifier field. Query fills the passed bean in place from the first matching row and returns
 * that same object, so callers always get their bean back, whether or not a row existed.
 */
package nova.system.sdk.impl_5_1.database

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import nova.system.sdk.impl_5_1.database.bean.SysSetInfoBean
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.basecomponent.util.JsonUtil

class SysSettingProvider(private val context: Context) {
    companion object {
        /**
         * Provider authority that getUri builds the table URI from.
         */
        const val SYSTEM_INFO_PROVIDER = "nova.priv.terminal.syssetting.provider.SystemInfoProvider"
        const val SYS_SET_SP_TABLE = "sysset_sp_table"
        const val SYSTEM_INFO_DB = "system_info_database"
        /**
         * Column names read back in query; they are the bean's field names, which putContentValue
         * uses as ContentValues keys.
         */
        const val COLUMN_IDENTIFIER = "_identifier"
        const val COLUMN_VALUE = "_value"
        const val COLUMN_FUNC_TYPE = "_funcType"
        const val COLUMN_TAG = "_tags"

    }

    private val logger: IBaseLogger = LoggerManager.getRunningLogger(this::class.java.simpleName)

    /**
     * Returns true when the resolver hands back a non-null URI for the new row.
     */
    fun insert(entity: SysSetInfoBean): Boolean {
        val values = putContentValue(entity)
        return context.contentResolver.insert(getUri(), values) != null
    }

    /**
     * Rewrites every column from the bean for rows whose _identifier matches the bean's. Returns
     * the resolver's count of affected rows, or -1 when the bean class declares no _identifier
     * field.
     */
    fun update(entity: SysSetInfoBean): Int {
        val field = entity.javaClass.declaredFields.singleOrNull { it.name == "_identifier" }
        if (field != null) {
            field.isAccessible = true
            return context.contentResolver.update(
                getUri(),
                putContentValue(entity),
                "${field.name} = ?",
                arrayOf(field.get(entity)?.toString())
            )
        }
        return -1
    }

    /**
     * Only the first matching row is read: its value, function type and tags overwrite the bean's
     * fields, and a SQL NULL becomes a Kotlin null. With a null cursor or zero rows the bean is
     * returned unchanged.
     */
    fun query(entity: SysSetInfoBean): SysSetInfoBean {
        val field = entity.javaClass.declaredFields.singleOrNull { it.name == "_identifier" }
        field?.isAccessible = true
        val selection = "${field?.name} = ?"
        // A null identifier turns into the literal text "null" here, because toString is called on
        // the nullable result.
        val selectionArgs = arrayOf(field?.get(entity).toString())
        logger.debug("query: selection: $selection")
        context.contentResolver.query(getUri(), null, selection, selectionArgs, null).let {
            if (it != null) {
                if (it.count > 0) {
                    // Moves from before-first onto the first row; any further rows are ignored.
                    it.moveToNext()
                    entity._value =
                        it.getColumnIndex(COLUMN_VALUE).let { index ->
                            if (it.isNull(index)) {
                                null
                            } else {
                                it.getString(index)
                            }
                        }
                    entity._funcType =
                        it.getColumnIndex(COLUMN_FUNC_TYPE).let { index ->
                            if (it.isNull(index)) {
                                null
                            } else {
                                it.getInt(index)
                            }
                        }
                    entity._tags =
                        it.getColumnIndex(COLUMN_TAG).let { index ->
                            if (it.isNull(index)) {
                                null
                            } else {
                                it.getString(index)
                            }
                        }
                    logger.debug("query: key = ${entity._identifier}, value = $entity")
                } else {
                    logger.debug("query: cursor count is 0")
                }
                // The cursor is closed only on this non-null path.
                it.close()
            } else {
                logger.debug("query: cursor is null")
            }
            return entity
        }
    }

    fun delete(entity: SysSetInfoBean) : Int {
        val field = entity.javaClass.declaredFields.singleOrNull { it.name == "_identifier" }
        if (field != null) {
            field.isAccessible = true
            return context.contentResolver.delete(
                getUri(),
                "${field.name} = ?",
                arrayOf(field.get(entity)?.toString())
            )
        }
        return -1
    }

    private fun getUri(): Uri {
        return Uri.parse("content://${SYSTEM_INFO_PROVIDER}/simpleDBTable")
    }

    // Maps every declared field of the entity to a column of the same name.
    private fun putContentValue(entity: SysSetInfoBean): ContentValues {
        val values = ContentValues()
        entity.javaClass.declaredFields.forEach {
            val columnName = it.name
            it.isAccessible = true
            // Types are compared with the boxed classes, so only fields whose JVM type is a
            // wrapper (for example a nullable Kotlin Int) match these branches.
            when (it.type) {
                String::class.java -> {
                    values.put(columnName, it.get(entity)?.toString())
                }

                Short::class.javaObjectType -> {
                    // Text that does not parse as a number is stored as null, here and in the
                    // other numeric branches that use an OrNull parser.
                    values.put(columnName, it.get(entity)?.toString()?.toShortOrNull())
                }

                Int::class.javaObjectType -> {
                    values.put(columnName, it.get(entity)?.toString()?.toIntOrNull())
                }

                Long::class.javaObjectType -> {
                    values.put(columnName, it.get(entity)?.toString()?.toLongOrNull())
                }

                Float::class.javaObjectType -> {
                    values.put(columnName, it.get(entity)?.toString()?.toFloatOrNull())
                }

                Double::class.javaObjectType -> {
                    values.put(columnName, it.get(entity)?.toString()?.toDoubleOrNull())
                }

                Byte::class.javaObjectType -> {
                    // Unlike the other numeric branches, toByte throws NumberFormatException on
                    // unparsable text instead of storing null.
                    values.put(columnName, it.get(entity)?.toString()?.toByte())
                }

                Boolean::class.javaObjectType -> {
                    // toBoolean gives true only for "true" in any letter case, and false for any
                    // other text.
                    values.put(columnName, it.get(entity)?.toString()?.toBoolean())
                }

                else -> {
                    // Every other type, including fields of primitive type such as int, is stored
                    // as JSON text from JsonUtil.
                    values.put(columnName, JsonUtil.toJsonString(it.get(entity)))
                }
            }
        }
        return values
    }
}
