/*
 * Records finished one-time conversions as bits of a single integer stored under db_convert_flag,
 * where bit i set means step i is done.
 */
package nova.system.sdk.impl_5_1.database

import kotlin.math.pow

import nova.system.sdk.base.database.DbHelper

object DbContractL {

    private const val DB_CONVERT_FLAG = "db_convert_flag"

    fun isNeedConvert(index: Int): Boolean {
        val convertFlag = DbHelper.getInt(DB_CONVERT_FLAG)
        val value = 2.0.pow(index).toInt()
        // Infix calls associate left to right, so this is ((flag and 2^index) shr index) == 0;
        // e.g. index 0 with flag 1 gives 1, so false and no conversion.
        return convertFlag and value shr index == 0
    }

    /**
     * 设置转换标识
     */
    fun setConvertFlag(index: Int) {
        val convertFlag = DbHelper.getInt(DB_CONVERT_FLAG)
        val value = 2.0.pow(index).toInt()
        // OR keeps the bits of other steps that are already set.
        DbHelper.saveInt(DB_CONVERT_FLAG, value or convertFlag)
    }

    object Index {
        const val SYS_SETTING_TO_SDK_2_0 = 0
    }
}
