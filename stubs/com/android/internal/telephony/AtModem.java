/*
 * Stand-in for the 4G modem that 5.1's RIL OEM hook (Phone.invokeOemRilRequestStrings) reached,
 * which API 35 lacks: a Quectel-style module (its USB ids are under the device root) that keeps
 * its model, revision, IMEI, its SIM (inserted) and soft-SIM settings, and answers each AT command, one line an
 * element ending with "OK" or "ERROR", on the caller's Message a moment later, as rild did.
 */
package com.android.internal.telephony;

import android.os.AsyncResult;
import android.os.Message;

import java.util.Locale;

public class AtModem {

    private static final long ANSWER_DELAY_MS = 50;

    private static final String MODEL = "EC25";
    private static final String REVISION = "EC25EFAR06A06M4G";
    private static final String IMEI = "864508031234567";

    private static boolean softSimEnabled;
    private static boolean softSimInUse;

    private AtModem() {
    }

    /**
     * The command is the last string but one for a multiline request ("multiline_no_prefix",
     * command), else the first.
     */
    public static void invokeOemRilRequestStrings(String[] strings, Message response) {
        String command = "multiline_no_prefix".equals(strings[0]) ? strings[1] : strings[0];
        AsyncResult.forMessage(response, answer(command), null);
        new Thread(() -> {
            try {
                Thread.sleep(ANSWER_DELAY_MS);
            } catch (InterruptedException ignored) {
            }
            response.sendToTarget();
        }, "modem").start();
    }

    /**
     * The model, revision and IMEI are fixed here, and AT+CPIN? always answers READY, whereas a
     * real module reports its own identity and the SIM's actual state.
     */
    private static synchronized String[] answer(String command) {
        String at = command.trim();
        String lower = at.toLowerCase(Locale.ROOT);
        if (lower.equals("at")) {
            return new String[] {"OK"};
        } else if (lower.equals("ati")) {
            return new String[] {"Quectel", MODEL, "Revision: " + REVISION, "OK"};
        } else if (lower.equals("at+cgsn")) {
            return new String[] {IMEI, "OK"};
        } else if (lower.equals("at+cgmm")) {
            return new String[] {MODEL, "OK"};
        } else if (lower.equals("at+cpin?")) {
            return new String[] {"+CPIN: READY", "OK"};
        } else if (lower.equals("at+cfun=1,1")) {
            softSimInUse = false;
            return new String[] {"OK"};
        } else if (lower.equals("at+qsoftsimcfg=\"uicc\",0,2")) {
            return new String[] {"+QSOFTSIMCFG: \"uicc\"," + (softSimInUse ? "vUICC" : "SIM"), "OK"};
        } else if (lower.equals("at+qsoftsimcfg=\"uicc\",1,5")) {
            if (!softSimEnabled) {
                return new String[] {"ERROR"};
            }
            softSimInUse = true;
            return new String[] {"+QSOFTSIMCFG: switch to vUICC", "OK"};
        } else if (lower.equals("at+qsoftsimcfg=\"enable\"")) {
            return new String[] {"+QSOFTSIMCFG: \"enable\"," + (softSimEnabled ? 1 : 0), "OK"};
        } else if (lower.startsWith("at+qsoftsimcfg=\"enable\",")) {
            softSimEnabled = at.endsWith("1");
            return new String[] {"OK"};
        } else if (lower.startsWith("at+qsoftsimcfg=\"dkey\",") && softSimEnabled) {
            return new String[] {"OK"};
        }
        // Any command not listed answers ERROR in this stub, while a real module supports many
        // more.
        return new String[] {"ERROR"};
    }
}
