/*
 * Holds the device's identity, serial and MACs, model data, default access point and login values,
 * custom model data, hardware details, feature flags and port list. Text fields start as null and
 * flags as false until filled.
 */
package nova.system.sdk.inter.core.bean

/**
 * The device's system info as the core module answers it; the property names are the JSON keys.
 */
class SystemInfoBean {
    var sn: String? = null
    var productionTime: String? = null
    var LANMac: String? = null
    var wifiMac: String? = null
    var modelId: String? = null
    var defaultApSsidPrefix: String? = null
    var defaultApSsidSuffix: String? = null
    var defaultApSsidPswd: String? = null
    var defaultLoginUserName: String? = null
    var defaultLoginPassword: String? = null
    var productModel: String? = null
    var cardType: String? = null
    var isEnableCustom: Boolean = false
    var customModelId: String? = null
    var customProductModel: String? = null
    var apPowerMode: String? = null
    var pcbVersion: String? = null
    var BOMInfo: String? = null
    var isSupportVideoSwitch: Boolean = false
    var isSupportRelay: Boolean = false
    var isSupportCustomResolution: Boolean = false
    /**
     * Null when there is no port list; each entry names one port and its type.
     */
    var portConfig: List<PortConfigInfo>? = null

}
