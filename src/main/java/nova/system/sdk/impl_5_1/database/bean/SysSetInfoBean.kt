package nova.system.sdk.impl_5_1.database.bean

/**
 * 子项配置的参数信息
 */
data class SysSetInfoBean(
    var _identifier: String? = null,
    var _value: String? = null,
    var _funcType: Int? = null,
    var _tags: String? = null
)
