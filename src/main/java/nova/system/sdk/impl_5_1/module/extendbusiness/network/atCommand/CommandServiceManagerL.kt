/*
 * Sends an AT command to the modem and waits for its text reply. sendATCmd shapes the command
 * array by module type, creates an ATHandler on the shared "at-receive" thread, and issues the
 * request with a message addressed to that handler. It then waits on the handler's lock until
 * handleMessage fills atResult and notifies, or until five seconds pass. It returns the reply
 * text, a timeout note or an exception message.
 */
package nova.system.sdk.impl_5_1.module.extendbusiness.network.atCommand

import android.os.AsyncResult
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.android.internal.telephony.AtModem
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager

object CommandServiceManagerL {
    private val logger:IBaseLogger = LoggerManager.getRunningLogger("CommandServiceManager")
    private const val AT_EVENT = 1;
    /**
     * Started once in init so its looper exists before any ATHandler is built; every request's
     * handler runs on this one thread.
     */
    private var mHandlerThread: HandlerThread? = HandlerThread("at-receive")

    init {
        mHandlerThread!!.start()
    }

    fun sendATCmd(command: String, type: Int): String {
        var commands: Array<String>
        // For ZX the command is preceded by "multiline_no_prefix", for SIMCOM it is followed by
        // "1", and any other type sends the command alone.
        if (type == ModuleMobileManagerL.TYPE_ZX) {
            commands = arrayOf("multiline_no_prefix", command)
        } else if (type == ModuleMobileManagerL.TYPE_SIMCOM) {
            commands = arrayOf(command, "1")
        } else {
            commands = arrayOf(command);
        }
        val handler = ATHandler(mHandlerThread!!.looper, type)
        try {
            // 5.1's RIL OEM hook PhoneFactory.getDefaultPhone().invokeOemRilRequestStrings: API 35
            // has none, so the command goes to the modem's stand-in
            AtModem.invokeOemRilRequestStrings(commands, handler.obtainMessage(AT_EVENT))
            synchronized(handler.lock) {
                handler.lock.wait(5 * 1000L)
            }
            // An empty result after the wait means no reply came in time, so AT_EVENT messages
            // still queued for this handler are removed before the timeout text is set.
            if (TextUtils.isEmpty(handler.atResult.toString())) {
                handler.removeMessages(AT_EVENT)
                handler.atResult.append("send AT timeout")
            } else {
                logger.debug("handler.atResult : ${handler.atResult}")
            }
        } catch (e: Exception) {
            handler.atResult.append(e.message)
            e.printStackTrace()
        }
        return handler.atResult.toString()
    }


    // One a request: its module type and its lock, whose notify wakes only that request's caller.
    class ATHandler(looper: Looper?, private val mModuleType: Int) : Handler(looper!!) {
        val lock = java.lang.Object()
        var atResult = StringBuilder()
        override fun handleMessage(msg: Message) {
            val ar = msg.obj as AsyncResult
            when (msg.what) {
                AT_EVENT -> {
                    // A non-empty response is joined with newlines, for example ["+CPIN: READY",
                    // "OK"] becomes "+CPIN: READY\nOK". A null or empty response counts as OK for
                    // ZX and as a failure for other types, and an exception contributes its
                    // message.
                    if (ar.exception == null) {
                        val response: Array<String>? = ar.result as Array<String>?
                        if (response == null || response.isEmpty()) {
                            if (mModuleType == ModuleMobileManagerL.TYPE_ZX) {
                                atResult.append(Result.OK)
                            } else {
                                atResult.append("AT command failed")
                            }
                        } else {
                            for (i in response.indices) {
                                if (i != 0) {
                                    atResult.append("\n")
                                }
                                atResult.append(response[i])
                            }
                        }
                    } else {
                        atResult.append(ar.exception.message)
                    }
                }
                else -> return
            }
            // Notify runs only after atResult is filled, so the waiting caller reads a complete
            // result; messages other than AT_EVENT return earlier without notifying.
            synchronized(lock) {
                lock.notify()
            }
        }

    }

    /**
     * Reply strings; of these, this code uses only OK, as the ZX answer to an empty response.
     */
    object Result {
        const val CPIN_READY = "+CPIN: READY"
        const val OK = "OK"
        val SIM: String = "SIM"
        val vUICC: String = "vUICC"
        const val TIME_OUT = "AT time out"
        const val SERVICE_ENABLE = "\"enable\",1"
        const val SERVICE_DISABLE = "\"enable\",0"
        const val MODULE_REVISION = "Revision"
    }
}
