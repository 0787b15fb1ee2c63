/*
 * Reports a CPU usage figure by running top once and adding the user and system percentages from
 * its first non-blank output line, and a temperature parsed from a thermal text file. Both methods
 * keep no state and return 0 when nothing is read.
 */
package nova.system.sdk.impl_5_1.module.vndk

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager
import nova.system.sdk.inter.core.basecomponent.util.FileUtils

object CpuManager {

    private val logger: IBaseLogger = LoggerManager.getRunningLogger(CpuManager::class.java.simpleName)

    fun getProcessCpuRate(): Float {
        var cpuRate = 0.0f
        val stringBuilder = StringBuilder()
        try {
            val process = Runtime.getRuntime().exec("top -n 1")
            val reader: BufferedReader? = BufferedReader(InputStreamReader(process.inputStream))
            // Only the first non-blank line is parsed, because the loop breaks right after it.
            reader?.run {
                var line = readLine()
                while (line != null) {
                    if (line.trim().isNotEmpty()) {
                        // For an input line like "User 5%, System 3%, IOW 0%", splitting on %
                        // gives "User 5" and ", System 3". The text after "User" and after
                        // "System" trims to 5 and 3, so cpuRate becomes 8.
                        val temp = line.split("%").toTypedArray()
                        stringBuilder.append("USER:").append(temp[0]).append("\n")
                        val userArgs =
                            temp[0].split("User").toTypedArray()
                        val sysArgs =
                            temp[1].split("System").toTypedArray()
                        stringBuilder.append("CPU:").append(userArgs[1].trim())
                            .append(" length:")
                            .append(userArgs[1].trim().length).append("\n").append("SYS:")
                            .append(sysArgs[1].trim()).append(" length:")
                            .append(sysArgs[1].trim().length).append("\n")
                        cpuRate =
                            userArgs[1].trim().toFloat() + sysArgs[1].trim()
                                .toFloat()
                        break
                    }
                    line = readLine()
                }
            }
            reader?.close()
            process.destroy()
        } catch (e: IOException) {
            logger.error("getProcessCpuRate: exception = ", e)
        }
        logger.info("rate:{}", cpuRate)
        return cpuRate
    }

    fun getTemprature(): Float {
        val dataStr = FileUtils.readStringFromFile("sys/rockchip_thermal/temp") ?: ""
        // A null or empty read yields 0f. Otherwise the trimmed text must parse as a float.
        return if (dataStr.isNotEmpty()) dataStr.trim().toFloat() else 0f
    }


}
