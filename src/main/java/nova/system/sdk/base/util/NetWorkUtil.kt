/*
 * Gathers network facts about the device. It checks reachability by running the system ping, maps
 * a telephony SignalStrength to a level from 0 to 5, finds the IPv4 address of the VPN or mobile
 * interfaces, and tells whether the active connection is Wi-Fi or Ethernet. The methods keep no
 * state apart from the logger. The level methods share the SIGNAL_STRENGTH constants, and getLevel
 * combines the CDMA and EVDO levels. The caught I/O, socket and interrupt failures end in false or
 * an empty string rather than an exception.
 */
package nova.system.sdk.base.util

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.SignalStrength

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Collections
import java.util.Enumeration

import nova.system.sdk.base.NovaSystemSdkBaseApplication
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager

/**
 * 描述: 仿官方实现获取移动网络信号强度
 */
object NetWorkUtil {
    private val logger: IBaseLogger = LoggerManager.getRunningLogger("NetWorkUtil")

    fun ping(ip: String): Boolean {
        var result = false
        var process: Process? = null
        var inputStream: InputStream? = null
        var bufferedReader: BufferedReader? = null
        try {
            // Sends three echo requests with a 10-second deadline. The result is true only when
            // ping exits with status 0.
            process = Runtime.getRuntime().exec(arrayOf("ping", "-c", "3", "-w", "10", ip))
            inputStream = process.inputStream
            bufferedReader = BufferedReader(InputStreamReader(inputStream!!))
            val sb = StringBuilder()
            var line: String?
            while (bufferedReader.readLine().also { line = it } != null) {
                sb.append(line)
            }
            val status = process.waitFor()
            result = status == 0
        } catch (e: IOException) {
            logger.error("ping IOException = ", e)
        } catch (e: InterruptedException) {
            logger.error("ping InterruptedException = ", e)
        } finally {
            // The reader and stream are closed and the process is destroyed even when reading
            // failed. Any stage that never started is null and is skipped.
            try {
                bufferedReader?.close()
                inputStream?.close()
                process?.destroy()
            } catch (e: IOException) {
                logger.error("ping IOException = ", e)
            }
        }
        return result
    }

    /**
     * 用于根据信号强度值SignalStrength来获取现在网络状态的信号强度
     */
    fun getLevel(signalStrength: SignalStrength): Int {
        logger.info("getLevel: $signalStrength")
        var signal: Int
        // GSM uses the ASU value alone, while other networks combine the CDMA and EVDO levels.
        if (signalStrength.isGsm) {
            // 为 GSM 网路
            signal = getGsmLevel(signalStrength)
            logger.info("getLevel:isGsm: $signal")
        } else {
            //3G 网络
            var cdmaLevel = getCdmaLevel(signalStrength)
            var evdoLevel = getEvdoLevel(signalStrength)
            // An unknown EVDO level falls back to the CDMA level, and an unknown CDMA level falls
            // back to the EVDO level.
            if (evdoLevel == SIGNAL_STRENGTH_NONE_OR_UNKNOWN) {
                //3G 网络没有信号
                signal = cdmaLevel
                logger.info("getLevel:(evdoLevel == SIGNAL_STRENGTH_NONE_OR_UNKNOWN): $signal")
            } else {
                if (cdmaLevel == SIGNAL_STRENGTH_NONE_OR_UNKNOWN) {
                    //2G 网络没有信号
                    signal = evdoLevel
                    logger.info("getLevel:(cdmaLevel == SIGNAL_STRENGTH_NONE_OR_UNKNOWN): $signal")
                } else {
                    //2G 和 3G 网络都可用
                    signal = if (cdmaLevel < evdoLevel) cdmaLevel else evdoLevel
                    // When both are known, the weaker one wins. For example, cdma 3 and evdo 2
                    // give 2.
                    logger.info("getLevel:else: $signal<===>cdmaLevel: $cdmaLevel, evdoLevel: $evdoLevel")
                }
            }
        }
        return signal
    }

    /**
     * gsm 模式下获取信号强度
     */
    fun getGsmLevel(signalStrength: SignalStrength): Int {
        val asu = signalStrength.gsmSignalStrength
        // An ASU of 0 to 2, or 99, counts as none or unknown. For example, an ASU of 10 is below
        // 12 but at least 8, which gives GOOD (3). An ASU of 24 or more gives HUGE (5).
        val level = if (asu <= 2 || asu == 99) SIGNAL_STRENGTH_NONE_OR_UNKNOWN else if (asu >= 24) SIGNAL_STRENGTH_HUGE else if (asu >= 12) SIGNAL_STRENGTH_GREAT else if (asu >= 8) SIGNAL_STRENGTH_GOOD else if (asu >= 5) SIGNAL_STRENGTH_MODERATE else SIGNAL_STRENGTH_POOR
        return level
    }

    /**
     * 取最小值 , 代表最差的网络情况
     */
    fun getCdmaLevel(signalStrength: SignalStrength): Int {
        val cdmaDbm = signalStrength.cdmaDbm
        val cdmaEcio = signalStrength.cdmaEcio
        val levelDbm: Int
        var levelEcio: Int
        // dBm is banded from -65 and above (5) down to -100 (1), and anything lower gives 0. Ecio
        // uses its own bands in the same order. For example, -80 dBm gives 3 and an Ecio of -120
        // gives 2.
        levelDbm = if (cdmaDbm >= -65) {
            SIGNAL_STRENGTH_HUGE
        } else if (cdmaDbm >= -75) {
            SIGNAL_STRENGTH_GREAT
        } else if (cdmaDbm >= -85) {
            SIGNAL_STRENGTH_GOOD
        } else if (cdmaDbm >= -95) {
            SIGNAL_STRENGTH_MODERATE
        } else if (cdmaDbm >= -100) {
            SIGNAL_STRENGTH_POOR
        } else {
            SIGNAL_STRENGTH_NONE_OR_UNKNOWN
        }
        if (cdmaEcio >= -70) {
            levelEcio = SIGNAL_STRENGTH_HUGE
        } else if (cdmaEcio >= -90) {
            levelEcio = SIGNAL_STRENGTH_GREAT
        } else if (cdmaEcio >= -110) {
            levelEcio = SIGNAL_STRENGTH_GOOD
        } else if (cdmaEcio >= -130) {
            levelEcio = SIGNAL_STRENGTH_MODERATE
        } else if (cdmaEcio >= -150) {
            levelEcio = SIGNAL_STRENGTH_POOR
        } else {
            levelEcio = SIGNAL_STRENGTH_NONE_OR_UNKNOWN
        }
        // The lower of the two levels is returned, so the example above gives 2.
        return if (levelDbm < levelEcio) levelDbm else levelEcio
    }

    /**
     * 取最小值 , 代表最差的网络情况
     */
    fun getEvdoLevel(signalStrength: SignalStrength): Int {
        val evdoDbm = signalStrength.evdoDbm
        val evdoSnr = signalStrength.evdoSnr
        val levelEvdoDbm: Int
        var levelEvdoSnr: Int
        // EVDO tops out at GREAT (4), never HUGE. For example, -70 dBm gives GOOD (3), and an SNR
        // of 6 also gives 3.
        if (evdoDbm >= -65) {
            levelEvdoDbm = SIGNAL_STRENGTH_GREAT
        } else if (evdoDbm >= -75) {
            levelEvdoDbm = SIGNAL_STRENGTH_GOOD
        } else if (evdoDbm >= -90) {
            levelEvdoDbm = SIGNAL_STRENGTH_MODERATE
        } else if (evdoDbm >= -105) {
            levelEvdoDbm = SIGNAL_STRENGTH_POOR
        } else {
            levelEvdoDbm = SIGNAL_STRENGTH_NONE_OR_UNKNOWN
        }
        if (evdoSnr >= 7) {
            levelEvdoSnr = SIGNAL_STRENGTH_GREAT
        } else if (evdoSnr >= 5) {
            levelEvdoSnr = SIGNAL_STRENGTH_GOOD
        } else if (evdoSnr >= 3) {
            levelEvdoSnr = SIGNAL_STRENGTH_MODERATE
        } else if (evdoSnr >= 1) {
            levelEvdoSnr = SIGNAL_STRENGTH_POOR
        } else {
            levelEvdoSnr = SIGNAL_STRENGTH_NONE_OR_UNKNOWN
        }
        return if (levelEvdoDbm < levelEvdoSnr) levelEvdoDbm else levelEvdoSnr
    }

    /**
     * Scans every interface and takes the first address of ppp0 or ppp1. If both have one, the
     * interface that comes later in the enumeration wins. The result is empty when neither has an
     * address or the scan fails.
     */
    fun getVpnIPAddress(): String {
        var vpnIP = ""
        try {
            val netInterfaces = Collections
                .list(NetworkInterface.getNetworkInterfaces())
            for (intf in netInterfaces) {
                var ip = ""

                when (intf.name) {
                    "ppp0" -> {
                        ip = getVPNIpByEnumeration(intf.inetAddresses)
                        if (ip.isNotEmpty())
                            vpnIP = ip
                    }
                    "ppp1" -> {
                        ip = getVPNIpByEnumeration(intf.inetAddresses)
                        if (ip.isNotEmpty())
                            vpnIP = ip
                    }
                }

            }
        } catch (ex: SocketException) {
            logger.error("getVpnIPAddress error: ", ex)
        }
        return vpnIP
    }

    private fun getVPNIpByEnumeration(enumIpAddr: Enumeration<InetAddress>): String {
        var retip = ""
        val addrList = Collections.list(enumIpAddr)
        // Only the first address of the interface is used, whether it is IPv4 or IPv6.
        if (addrList.size > 0) {
            // 去掉 InetAddress.toString() 开头的 "/"
            retip = addrList[0].toString()
            retip = retip.substring(1)
        }
        return retip
    }

    /**
     * Returns true only when the active network exists, is connected, and is of type WIFI or
     * ETHERNET.
     */
    fun isWifiOrEthernet(): Boolean {
        var result = false
        val cm =
            NovaSystemSdkBaseApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (cm != null) {
            val netInfo =
                cm.activeNetworkInfo
            if (netInfo != null && netInfo.isConnected) {
                //WIFI 或 Ethernet
                if (netInfo.type == ConnectivityManager.TYPE_WIFI
                    || netInfo.type == ConnectivityManager.TYPE_ETHERNET
                ) {
                    result = true
                }
            }
        }
        return result
    }

    fun getMobileIpAddress(): String {
        var mobileIp = ""
        try {
            val interfaces =
                NetworkInterface.getNetworkInterfaces()
            while (interfaces.hasMoreElements()) {
                val networkInterface = interfaces.nextElement()
                // Checks ppp0 and usb0 and keeps the last non-loopback IPv4 address seen across
                // both, in enumeration order. The result is empty when there is none, and a
                // SocketException is only printed.
                if (networkInterface.name == "ppp0" || networkInterface.name == "usb0") {
                    val inetAddresses: Enumeration<*> = networkInterface.inetAddresses
                    while (inetAddresses.hasMoreElements()) {
                        val inetAddress = inetAddresses.nextElement() as InetAddress
                        if (!inetAddress.isLoopbackAddress && inetAddress is Inet4Address) {
                            mobileIp = inetAddress.getHostAddress()
                        }
                    }
                }
            }
        } catch (e: SocketException) {
            e.printStackTrace()
        }
        return mobileIp
    }

    //NetworkInfo
    private const val SIGNAL_STRENGTH_NONE_OR_UNKNOWN = 0
    /**
     * The levels are ordered so that a smaller value means a weaker signal. That is why taking the
     * minimum in getCdmaLevel, getEvdoLevel and getLevel picks the worse reading.
     */
    private const val SIGNAL_STRENGTH_POOR = 1
    private const val SIGNAL_STRENGTH_MODERATE = 2
    private const val SIGNAL_STRENGTH_GOOD = 3
    private const val SIGNAL_STRENGTH_GREAT = 4
    private const val SIGNAL_STRENGTH_HUGE = 5

    private const val ONE_HUNDRED = 100
    private const val ONE_HUNDRED_AND_FIFTY = 150
    private const val ONE_HUNDRED_AND_THIRTY = 130
    private const val ONE_HUNDRED_AND_TEN = 110
    private const val ONE_HUNDRED_AND_FIVE = 105
    private const val NINETY_FIVE = 95
    private const val NINETY = 90
    private const val EIGHTY_FIVE = 85
    private const val SEVENTY_FIVE = 75
    private const val SEVENTY = 70
    private const val SIXTY_FIVE = 65
    private const val TWENTY_FOUR = 24
    private const val TWELVE = 12
    private const val EIGHT = 8
    private const val SEVEN = 7
    private const val FIVE = 5
    private const val FOUR = 4
    private const val THREE = 3
    private const val TWO = 2
    private const val ONE = 1
}
