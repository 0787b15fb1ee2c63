/*
 * Stand-in for the vendor's android.os.command.ICommandService, which API 35 lacks: the binder
 * interface of the app's own CommandService, which passes an AT command to the 4G modem.
 */
package android.os.command;

interface ICommandService {
    String sendAtCommand(String command, int mobileModuleType);
}
