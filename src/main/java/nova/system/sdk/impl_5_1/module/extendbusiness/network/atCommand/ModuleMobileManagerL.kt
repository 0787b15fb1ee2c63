/*
 * Identifies the attached cellular module from its USB product and vendor IDs, picks that vendor's
 * table of AT command strings, and sends commands through the extended network manager.
 * get4GModule reads the IDs through getLsUsb and assigns a type code. get4GConfigModule repeats
 * the ID match to attach the matching command map. Each public query then looks up a logical key
 * in that map, sends the command and reads the text reply. Separately, startCommandService binds a
 * command service whose connection stores the binder in commandService and rebinds whenever it
 * disconnects.
 */
package nova.system.sdk.impl_5_1.module.extendbusiness.network.atCommand

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.command.ICommandService
import android.text.TextUtils

import nova.system.sdk.base.NovaSystemSdkBaseApplication
import nova.system.sdk.impl_5_1.contract.ParamConfigManager
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.extendbusiness.network.ExNetworkManager
import nova.system.sdk.inter.extendbusiness.network.bean.AtCommandBean
import nova.system.sdk.inter.extendbusiness.network.bean.AtCommandResultBean
import nova.system.sdk.inter.extendbusiness.network.bean.Module4GBean
import nova.system.sdk.inter.extendbusiness.network.bean.Module4GConfigBean
import nova.system.sdk.inter.vndk.external.bean.LsUsbBean

/**
 * A singleton, so the connection, the service proxy and the mutable command maps are shared by
 * every caller in the process.
 */
object ModuleMobileManagerL {

    private val logger: IBaseLogger = LoggerManager.getRunningLogger("ModuleMobileManagerL")

    /**
     * Both Quectel product IDs are matched only together with the single Quectel vendor ID, for
     * example pid 0x6002 with vid 0x2C7C.
     */
    const val QUECTEL_PID = 0x0125
    const val QUECTEL_VID = 0x2C7C
    const val QUECTEL_PID1 = 0x6002

    /**
     * ZTE has two unrelated pairs: ZTE_PID1 is accepted only with ZTE_VID1, not with ZTE_VID. Both
     * pairs map to TYPE_ZX.
     */
    const val ZTE_PID = 0x1476
    const val ZTE_VID = 0x19D2
    const val ZTE_PID1 = 0x1406
    const val ZTE_VID1 = 0x305A

    const val SIMCOM_PID = 0x9001
    const val SIMCOM_VID = 0x1E0E

    /**
     * The type code goes to the sending layer inside every AtCommandBean, together with the
     * command text.
     */
    const val TYPE_QUECTEL = 3
    const val TYPE_SIMCOM = 2
    const val TYPE_ZX = 1

    private const val parentPath = "/sys/bus/usb/devices/"
    private const val modulePath = "/dev/ttyUSB0"

    /**
     * setSIMType treats the switch as successful only when the reply's content line contains this
     * substring.
     */
    private const val SWITCH_TO_SOFT_SIM = "to vUICC"

    /**
     * Assigned by startCommandService and reused by onServiceDisconnected to rebind, so it must be
     * set before any connection callback runs.
     */
    var connection: CommandServiceConnection? = null

    /**
     * 基础atCommand指令
     */
    const val AT_KEY = "AT"
    /**
     * These are logical keys looked up in the per-vendor maps. A key missing from the selected map
     * yields a null command, which setGeneralATCommand rejects.
     */
    const val AT_IMEI_KEY = "AT_IMEI"
    const val AT_IS_SIM_EXIST_KEY = "AT_IS_SIM_EXIST"
    const val AT_MODEL_KEY = "AT_MODEL"
    const val AT_MODULEINFO_KEY = "AT_MODULEINFO"

    /**
     * 重启4G模块
     */
    const val AT_REBOOT_KEY = "AT_REBOOT_KEY"

    /**
     * 以下是quectel（移远）module类型兼容
     * quectel当前sim卡类型
     */
    const val AT_CURRENT_SIM_TYPE_KEY = "AT_CURRENT_SIM_TYPE"

    /**
     * 当前soft sim卡服务状态
     */
    const val AT_CURRENT_SOFT_SIM_SERVICE_STATUS_KEY = "AT_CURRENT_SOFT_SIM_SERVICE_STATUS"

    /**
     * 初始化soft sim卡服务状态
     */
    const val AT_INIT_SOFT_SIM_SERVICE_KEY = "AT_INIT_SOFT_SIM_SERVICE"

    /**
     * 切换为软sim卡
     */
    const val AT_SWITCH_TO_SOFT_SIM_KEY = "AT_SWITCH_TO_SOFT_SIM"

    /**
     * 传入设备号
     */
    const val AT_SEND_DEVICE_KEY_KEY = "AT_SEND_DEVICE_KEY"

    /**
     * quectel指令 AT
     */
    const val QUECTEL_CMD_AT = "AT"

    /**
     * quectel指令 IMEI
     */
    const val QUECTEL_CMD_IMEI = "AT+CGSN"

    /**
     * quectel指令 is sim exist
     */
    const val QUECTEL_CMD_IS_SIM_EXIST = "AT+CPIN?"

    /**
     * quectel指令 model
     */
    const val QUECTEL_CMD_MODEL = "AT+CGMM"

    /**
     * quectel指令 version
     */
    const val QUECTEL_CMD_MODULEINFO = "ATI"


    /**
     * quectel指令 reboot
     */
    const val QUECTEL_REBOOT = "AT+CFUN=1,1"

    /**
     * 查询当前sim卡类型
     */
    const val QUECTEL_CMD_CURRENT_SIM_TYPE = "at+qsoftsimcfg=\"uicc\",0,2"

    /**
     * 查询当前soft sim 服务状态
     */
    const val QUECTEL_CMD_CURRENT_SOFT_SIM_SERVICE_STATUS = "at+qsoftsimcfg=\"enable\""

    /**
     * 设置soft sim 服务状态，后接状态参数
     */
    const val QUECTEL_CMD_INIT_SOFT_SIM_SERVICE = "at+qsoftsimcfg=\"enable\","

    /**
     * 切换为soft sim卡
     */
    const val QUECTEL_CMD_SWITCH_TO_SOFT_SIM = "at+qsoftsimcfg=\"uicc\",1,5"
    /**
     * This is a prefix: sendDeviceKey appends the caller's key after the trailing comma.
     */
    const val QUECTEL_CMD_SEND_DEVICE = "at+qsoftsimcfg=\"dkey\","


    /**
     * This is the only vendor map with the soft-SIM and device-key entries, so those features fail
     * on SIMCOM and ZTE modules.
     */
    var QUECTEL_AT_CMD = mutableMapOf(
        AT_KEY to QUECTEL_CMD_AT,
        AT_IMEI_KEY to QUECTEL_CMD_IMEI,
        AT_IS_SIM_EXIST_KEY to QUECTEL_CMD_IS_SIM_EXIST,
        AT_MODEL_KEY to QUECTEL_CMD_MODEL,
        AT_MODULEINFO_KEY to QUECTEL_CMD_MODULEINFO,
        AT_CURRENT_SIM_TYPE_KEY to QUECTEL_CMD_CURRENT_SIM_TYPE,
        AT_CURRENT_SOFT_SIM_SERVICE_STATUS_KEY to QUECTEL_CMD_CURRENT_SOFT_SIM_SERVICE_STATUS,
        AT_INIT_SOFT_SIM_SERVICE_KEY to QUECTEL_CMD_INIT_SOFT_SIM_SERVICE,
        AT_SWITCH_TO_SOFT_SIM_KEY to QUECTEL_CMD_SWITCH_TO_SOFT_SIM,
        AT_SEND_DEVICE_KEY_KEY to QUECTEL_CMD_SEND_DEVICE,
        AT_REBOOT_KEY to QUECTEL_REBOOT
    )

    /**
     * 以下是simcom类型兼容
     */
    const val SIMCOM_CMD_AT = "AT"
    /**
     * These match the Quectel and ZTE basics; only the reboot command differs between vendors.
     */
    const val SIMCOM_CMD_IMEI = "AT+CGSN"
    const val SIMCOM_CMD_IS_SIM_EXIST = "AT+CPIN?"
    const val SIMCOM_CMD_MODEL = "AT+CGMM"
    const val SIMCOM_CMD_MODULEINFO = "ATI"
    const val SIMCOM_REBOOT = "AT+CRESET"
    /**
     * There are no soft-SIM keys here, so getSoftSimServiceStatus returns NOT_SUPPORT_SERVICE and
     * the setters return false for SIMCOM.
     */
    var SIMCOM_AT_CMD = mutableMapOf(
        AT_KEY to SIMCOM_CMD_AT,
        AT_IMEI_KEY to SIMCOM_CMD_IMEI,
        AT_IS_SIM_EXIST_KEY to SIMCOM_CMD_IS_SIM_EXIST,
        AT_MODEL_KEY to SIMCOM_CMD_MODEL,
        AT_MODULEINFO_KEY to SIMCOM_CMD_MODULEINFO,
        AT_REBOOT_KEY to SIMCOM_REBOOT
    )


    /**
     * 以下是ZTE类型兼容
     */
    const val ZTE_CMD_AT = "AT"
    /**
     * These are the same basic commands as the other vendors, with a ZTE-specific reset.
     */
    const val ZTE_CMD_IMEI = "AT+CGSN"
    const val ZTE_CMD_IS_SIM_EXIST = "AT+CPIN?"
    const val ZTE_CMD_MODEL = "AT+CGMM"
    const val ZTE_CMD_MODULEINFO = "ATI"
    const val ZTE_REBOOT = "AT+ZRST"
    /**
     * Like the SIMCOM map, this lacks the soft-SIM and device-key entries.
     */
    var ZTE_AT_CMD = mutableMapOf(
        AT_KEY to ZTE_CMD_AT,
        AT_IMEI_KEY to ZTE_CMD_IMEI,
        AT_IS_SIM_EXIST_KEY to ZTE_CMD_IS_SIM_EXIST,
        AT_MODEL_KEY to ZTE_CMD_MODEL,
        AT_MODULEINFO_KEY to ZTE_CMD_MODULEINFO,
        AT_REBOOT_KEY to ZTE_REBOOT
    )


    /**
     *触发AT 指令超时机制
     */
    const val TIMEOUT = "send AT timeout"

    /**
     * AT指令无效
     */
    const val COMMAND_INVALID = "command is invalid"

    /**
     * at类型无效
     */
    const val TYPE_INVALID = "type is invalid"

    /**
     * AT指令错误
     */
    const val FAILED = "AT command failed"

    /**
     * AT指令成功
     */
    const val SUCCESS = "OK"

    /**
     * getCurrentSimType returns one of these values, or -1 when there is no module or no reply
     * text.
     */
    const val SIM_MODE_UICC = 0x01
    const val SIM_MODE_SIM = 0x02

    /**
     * getSoftSimServiceStatus returns these codes; setSoftSimServiceStatus appends its integer
     * argument verbatim to the enable command.
     */
    const val DISABLE_SERVICE = 2
    const val ENABLE_SERVICE = 1
    const val NOT_SUPPORT_SERVICE = 3

    /**
     * Null until onServiceConnected runs. It is reset to null on disconnect, so readers must
     * null-check it.
     */
    var commandService: ICommandService? = null

    /**
     * 启动指令服务
     */
    fun startCommandService() {
        // Each call creates a fresh connection and overwrites the stored reference.
        connection = CommandServiceConnection()
        val context = NovaSystemSdkBaseApplication.getContext()
        val bindIntent = Intent(context, CommandService::class.java)
        // Binding is asynchronous: commandService stays null until the system calls
        // onServiceConnected, and BIND_AUTO_CREATE starts the service if needed.
        context.bindService(bindIntent, connection!!, Context.BIND_AUTO_CREATE)
    }

    class CommandServiceConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            logger.info("CommandService connected")
            commandService = ICommandService.Stub.asInterface(service)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            logger.error("CommandService disconnected")
            // Cleared before rebinding so callers see null while the service is gone.
            commandService = null
            val context = NovaSystemSdkBaseApplication.getContext()
            val bindIntent =
                Intent(context, CommandService::class.java)
            // Rebinds with the same stored connection, so this callback stays active for later
            // reconnects.
            context
                .bindService(bindIntent, connection!!, Context.BIND_AUTO_CREATE)


        }

    }

    /**
     * 获取4Gmodule pid vid type
     */
    fun get4GModule(): Module4GBean? {
        // getLsUsb always constructs a bean, so the let block always runs; only an ID mismatch
        // leads to null.
        val usbBean = getLsUsb()
        usbBean?.let {
            val realPid: Int = it.getPid()
            val realVid: Int = it.getVid()
            // The bean is filled before matching, but unknown pid/vid pairs are discarded by
            // falling through to return null.
            val moduleBean = Module4GBean()
            moduleBean.setPid(realPid)
            moduleBean.setVid(realVid)

            //QUECTEL
            if (realPid == QUECTEL_PID
                && realVid == QUECTEL_VID
            ) {
                moduleBean.setType(TYPE_QUECTEL)
                return moduleBean
            } else if (realPid == QUECTEL_PID1
                && realVid == QUECTEL_VID
            ) {
                moduleBean.setType(TYPE_QUECTEL)
                return moduleBean
            }
            //ZTE
            else if (realPid == ZTE_PID
                && realVid == ZTE_VID
            ) {
                moduleBean.setType(TYPE_ZX)
                return moduleBean
            } else if (realPid == ZTE_PID1
                && realVid == ZTE_VID1
            ) {
                moduleBean.setType(TYPE_ZX)
                return moduleBean
            }
            //SIMCOM
            else if (realPid == SIMCOM_PID
                && realVid == SIMCOM_VID
            ) {
                moduleBean.setType(TYPE_SIMCOM)
                return moduleBean
            }

        }
        return null
    }

    /**
     * 获取4G模块配置信息（含AT指令表）
     */
    fun get4GConfigModule(): Module4GConfigBean? {
        // The matching below uses the same five pid/vid pairs as get4GModule, so every module it
        // recognises also receives a command map.
        val module = get4GModule()

        logger.info("get4GConfigModule :" + module)

        module?.let {
            val configBean = Module4GConfigBean()
            configBean.setPid(it.getPid())
            configBean.setVid(it.getVid())
            configBean.setType(it.getType())

            if (configBean.getPid() == QUECTEL_PID
                && configBean.getVid() == QUECTEL_VID
            ) {
                // Quectel modules, with either product ID, get the full map that includes the
                // soft-SIM commands.
                configBean.setAt_cmd(QUECTEL_AT_CMD)
            } else if (configBean.getPid() == QUECTEL_PID1
                && configBean.getVid() == QUECTEL_VID
            ) {
                configBean.setAt_cmd(QUECTEL_AT_CMD)
            } else if (configBean.getPid() == SIMCOM_PID
                && configBean.getVid() == SIMCOM_VID
            ) {
                configBean.setAt_cmd(SIMCOM_AT_CMD)
            } else if (configBean.getPid() == ZTE_PID
                && configBean.getVid() == ZTE_VID
            ) {
                configBean.setAt_cmd(ZTE_AT_CMD)
            } else if (configBean.getPid() == ZTE_PID1
                && configBean.getVid() == ZTE_VID1
            ) {
                configBean.setAt_cmd(ZTE_AT_CMD)
            } else {
                // Reached only if the ID pairs here and in get4GModule ever disagree.
                return null
            }

            logger.info("get4GConfigModule configBean :" + configBean)

            return configBean
        }
        return null
    }

    /**
     * 设置基本指令
     */
    private fun setGeneralATCommand(command: String?, type: Int): AtCommandResultBean? {
        // A missing or empty command returns null, which callers turn into false or a fallback
        // result.
        if (command.isNullOrEmpty()) {
            logger.info("setGeneralATCommand command is null")
            return null
        }
        logger.info("setGeneralATCommand command:$command")
        val result = ExNetworkManager.getExNetWork().sendATCommand(
            AtCommandBean(command, type)
        )
        logger.info("setGeneralATCommand result:$result")

        // An empty or null reply is a failure. Its message is carried in the result field.
        if (TextUtils.isEmpty(result)) return AtCommandResultBean(false, "at result is empty")
        else {
            // Lines are split on "\n" only, so a line may still end with "\r" and checks use
            // contains, not equality.
            val resultList = result!!.split("\n")
            if (resultList.size == 1) {
                // For a one-line reply there is no content; success means the line contains "OK"
                // anywhere.
                return AtCommandResultBean(resultList[0].contains(SUCCESS), "")
            }
            // The first line containing "OK" ends the search and the line before it is returned as
            // content. For example, "ATI\nRevision: X\nOK" finds OK at index 2 and returns
            // "Revision: X".
            for (item in resultList.indices) {
                if (resultList[item].contains(SUCCESS)) {
                    // OK 前一行为返回内容，OK 在首行时无内容
                    return AtCommandResultBean(true, if (item > 0) resultList[item - 1] else "")
                }
            }
            // When no line contains "OK", the call fails and the first line is returned as the
            // message.
            return AtCommandResultBean(false, resultList[0])
        }
    }

    /**
     * 从配置路径获取 VID PID
     */
    private fun getLsUsb(): LsUsbBean? {
        // The bean is given the sysfs file paths from the parameter config, not the ID values
        // themselves.
        return LsUsbBean(ParamConfigManager.getIdProductPath(), ParamConfigManager.getIDVendorPath())
    }


    /**
     * 模块重启
     */
    fun rebootMobileModule(): Boolean {
        val configBean = get4GConfigModule()
        configBean?.let {
            // All three vendor maps hold a reboot entry, so a recognised module always yields a
            // command here.
            val command = it.getAt_cmd()?.get(AT_REBOOT_KEY)
            val result = setGeneralATCommand(command, it.getType())
            logger.info("response:$result")
            return result?.isOK() ?: false
        }
        return false
    }

    /**
     * 软sim卡发送 device key
     */
    fun sendDeviceKey(key: String): Boolean {
        val configBean = get4GConfigModule()
        configBean?.let {
            // On a non-Quectel map the lookup is null, ?.plus skips the append, and the null
            // command makes the call return false.
            val command = it.getAt_cmd()?.get(AT_SEND_DEVICE_KEY_KEY)?.plus(key)
            val result = setGeneralATCommand(command, it.getType())
            logger.info("response:$result")
            return result?.isOK() ?: false
        }
        return false
    }

    /**
     * 查看 模块连接状态
     * 通过ATI 指令来判断
     */
    fun is4GModuleInitSuccess(): Boolean {
        val configBean = get4GConfigModule()
        configBean?.let {
            // Only the line directly before "OK" is inspected for "Revision", because that is the
            // content setGeneralATCommand returns.
            val command = it.getAt_cmd()?.get(AT_MODULEINFO_KEY)
            val result = setGeneralATCommand(command, it.getType())
            logger.info("response:$result")
            return if (TextUtils.isEmpty(result?.getResult())) false else result?.getResult()?.contains("Revision") ?: false
        }
        return false
    }

    /**
     * 判断模块是否可用
     * 通过AT 指令来判断
     */
    fun is4GModuleUsable(): Boolean? {
        // Every path shown returns true or false, never null.
        val configBean = get4GConfigModule()
        configBean?.let {
            val command = it.getAt_cmd()?.get(AT_KEY)
            val result = setGeneralATCommand(command, it.getType())
            logger.info("response:$result")
            return result?.isOK() ?: false
        }
        return false
    }

    /**
     * 获取模块型号
     */
    fun get4GModel(): AtCommandResultBean {
        val configBean = get4GConfigModule()
        configBean?.let {
            val command = it.getAt_cmd()?.get(AT_MODEL_KEY)
            // A null result, meaning no model command, also falls through to the "not exist"
            // message below.
            setGeneralATCommand(command, it.getType())?.let { result -> return result }
        }
        return AtCommandResultBean(false, "4g module is not exist")

    }

    /**
     * 判断sim卡在模块上是否存在
     * 无返回结果时为 null
     */
    fun getSimExistStatus(): AtCommandResultBean? {
        val configBean = get4GConfigModule()
        configBean?.let {
            // The command is sent directly, bypassing setGeneralATCommand, so the whole raw reply
            // is returned. A missing key sends an empty command.
            val command = it.getAt_cmd()?.get(AT_IS_SIM_EXIST_KEY) ?: ""
            val result: String? = ExNetworkManager.getExNetWork().sendATCommand(
                AtCommandBean(command, it.getType())
            )
            if (result.isNullOrEmpty()) return null
            else {
                // Only "+CPIN: READY" counts as present. Any other reply, such as an error or a
                // PIN request, is a false result that carries the raw text.
                if (result.contains("+CPIN: READY"))
                    return AtCommandResultBean(true, result)
                else
                    return AtCommandResultBean(false, result)
            }
        }

        return AtCommandResultBean(false, "4g module is not exist")
    }

    /**
     * 获取软sim卡服务状态
     * 1：已开启，2：已关闭，3：不支持或模块不存在
     */
    fun getSoftSimServiceStatus(): Int {
        val configBean = get4GConfigModule()
        configBean?.let {
            val command = it.getAt_cmd()?.get(AT_CURRENT_SOFT_SIM_SERVICE_STATUS_KEY)
            // The content line before "OK" decides the code: text containing "enable",1 gives 1,
            // "enable",0 gives 2, and anything else gives 3.
            val result = setGeneralATCommand(command, it.getType())?.getResult()
            result?.let { resultStr ->
                return when {
                    resultStr.contains("\"enable\",0") -> {
                        DISABLE_SERVICE
                    }
                    resultStr.contains("\"enable\",1") -> {
                        ENABLE_SERVICE
                    }
                    else -> NOT_SUPPORT_SERVICE

                }
            }

        }
        // Also returned when there is no module, no command in the map, or setGeneralATCommand
        // returns null.
        return NOT_SUPPORT_SERVICE

    }

    /**
     * 设置软sim卡服务状态
     */
    fun setSoftSimServiceStatus(type: Int): Boolean {
        val configBean = get4GConfigModule()
        configBean?.let {
            // The integer is appended as decimal: type 1 produces the enable command ending in
            // ",1".
            val command = it.getAt_cmd()?.get(AT_INIT_SOFT_SIM_SERVICE_KEY)?.plus(type)
            val result = setGeneralATCommand(command, it.getType())
            return result?.isOK() ?: false
        }
        return false
    }

    /**
     * 切换sim卡类型到vsim
     */
    fun setSIMType(type: Int): Boolean {
        val configBean = get4GConfigModule()
        configBean?.let {
            val command = it.getAt_cmd()?.get(AT_SWITCH_TO_SOFT_SIM_KEY)
            val result = setGeneralATCommand(command, it.getType())
            // Success requires both a non-empty content line and the "to vUICC" substring in it.
            return if (result?.getResult().isNullOrEmpty()) false
            else result!!.getResult()!!.contains(SWITCH_TO_SOFT_SIM)
        }
        return false
    }

    /**
     * 获取当前sim类型
     * 1：vUICC
     * 2：SIM
     * -1: 无结果或模块不存在
     */
    fun getCurrentSimType(): Int {
        val configBean = get4GConfigModule()
        configBean?.let {
            val command = it.getAt_cmd()?.get(AT_CURRENT_SIM_TYPE_KEY)
            val result = setGeneralATCommand(command, it.getType())
            result?.let { resultBean ->
                resultBean.getResult()?.let { resultText ->
                    return if (resultText.contains(CommandServiceManagerL.Result.vUICC))
                        SIM_MODE_UICC
                    else SIM_MODE_SIM
                }

            }
        }
        // Reached when there is no module, no soft-SIM command, or no result text.
        return -1
    }

    /**
     * 获取IMEI
     */
    fun get4GIMEI(): AtCommandResultBean {
        val configBean = get4GConfigModule()
        configBean?.let {
            val command = it.getAt_cmd()?.get(AT_IMEI_KEY)
            // A null result falls through to the same "not exist" message used when no module is
            // found.
            setGeneralATCommand(command, it.getType())?.let { result -> return result }
        }
        return AtCommandResultBean(false, "4g module is not exist")
    }

    /**
     * 获取模块版本号
     */
    fun get4GModuleVersion(): String? {
        val configBean = get4GConfigModule()
        configBean?.let {
            // The command is sent directly and the reply is parsed here: every line is scanned,
            // not just the one before "OK".
            val result = ExNetworkManager.getExNetWork().sendATCommand(
                AtCommandBean(it.getAt_cmd()?.get(AT_MODULEINFO_KEY) ?: "", it.getType())
            )
            logger.info("get4GModuleVersion result :$result")
            result?.let { resultStr ->
                val resultList = resultStr.split("\n")
                if (resultList.size == 1) {
                    // A single-line reply gives an empty string, which differs from the null
                    // returned when there is no reply or no Revision line.
                    return ""
                } else {
                    for (item in resultList) {
                        if (item.contains("Revision")) {
                            // Splitting on ":" must give exactly two parts. "Revision: X" returns
                            // " X" with its leading space, while a line with more colons returns
                            // null.
                            val versionList = item.split(":")
                            return if (versionList.size == 2) versionList[1] else null
                        }
                    }
                }
            }
            // Returned when the reply is null or no line contains "Revision".
            return null
        }
        return null
    }

}
