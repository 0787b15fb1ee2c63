/*
 * Declares the network-module operations offered to callers. These cover querying and rebooting
 * the 4G module, updating it from a package path with a ModuleUpdateListener, and toggling
 * self-recovery and status. They also cover sending AT commands, reading and setting the SIM type
 * and soft-SIM service, and configuring and running ping checks.
 */
package nova.system.sdk.inter.extendbusiness.network.external

import nova.system.sdk.inter.core.basecomponent.exception.NovaInvalidParamsException
import nova.system.sdk.inter.extendbusiness.network.bean.AtCommandBean
import nova.system.sdk.inter.extendbusiness.network.bean.Module4GBean
import nova.system.sdk.inter.extendbusiness.network.bean.PingConfigBean
import nova.system.sdk.inter.extendbusiness.network.bean.PingStateInfo
import nova.system.sdk.inter.extendbusiness.network.external.update.ModuleUpdateListener

interface INetWorkController {

    fun getModuleModel():String

    fun getModuleIMEI():String

    fun get4GModuleVersion():String

    fun rebootModule():Boolean

    @Throws(NovaInvalidParamsException::class)
    fun update4GModule(updatePackagePath:String, callback:ModuleUpdateListener):Int

    fun set4GModuleSelfRecoveryEnable(recoveryEnable:Boolean):Boolean

    fun get4GModuleIsUpdate():Boolean

    fun set4GModuleStatus(status: Int): Boolean

    fun get4GModuleStatus():Int

    fun is4GModuleUsable():Boolean

    fun is4GModuleInit():Boolean

    fun sendATCommand(atInfo:AtCommandBean):String

    fun getModuleInfo():Module4GBean?

    /**
     * SA SIM:0  NSA SIM:1
     */
    fun getSimType():Int

    /**
     * SA SIM:0  NSA SIM:1
     */
    fun setSimType(type:Int):Boolean

    fun getSimExistStatus():Boolean

    fun getPingAddress(): PingConfigBean

    fun setPingAddress(pingConfig: PingConfigBean)

    fun getLastPingResult(): PingStateInfo

    fun pingConfigAddress():Boolean

    /**
     * Takes its target as an argument, unlike pingConfigAddress, which takes none.
     */
    fun ping(sidGateway:String):Boolean

    fun getSoftSimServiceStatus():Int

    fun setSoftSimServiceStatus(statue:Int):Boolean

    fun sendDeviceKey(deviceKey:String):Boolean
}
