/*
 * Wraps the platform EthernetManager to switch eth0 between static and DHCP addressing, and caches
 * eth0's address details in static fields. setStaticIpConfiguration validates the text input: the
 * mask is converted to a prefix length and each DNS string is parsed, before a static
 * IpConfiguration is applied. getEthInfo fills the cache from DHCP system properties or from the
 * stored static configuration, depending on the current assignment mode. The getters only return
 * the cached values, so getEthInfo (or one of its two branches) must run first for them to be
 * current. The state field, set from outside, decides whether the DHCP read checks eth0
 * availability.
 */
package nova.system.sdk.impl_5_1.module.framework;

import android.content.Context;
import android.net.EthernetManager;
import android.net.IpConfiguration;
import android.net.LinkAddress;
import android.net.NetworkUtils;
import android.net.StaticIpConfiguration;
import android.os.SystemProperties;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nova.system.sdk.base.NovaSystemSdkBaseApplication;
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger;
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager;

public class EthernetManagerL {
    public static final int MAX_DNS_COUNT = 2;
    private static EthernetManagerL mEthernetManager = null;
    private EthernetManager ethernetService = null;
    private Context mContext;
    private static String mEthIpAddress = "0.0.0.0";
    private static String mEthNetmask = "0.0.0.0";
    private static String mEthGateway = "0.0.0.0";
    private static String mEthdns1 = "0.0.0.0";
    private static String mEthdns2 = "0.0.0.0";
    private static final String nullIpInfo = "0.0.0.0";
    /**
     * Set through setEthernetState; while it is 0, getEthInfoFromDhcp first checks that eth0 is
     * available.
     */
    private static int state = 0;
    private final IBaseLogger mLogger = LoggerManager.getRunningLogger("EthernetManager");

    /**
     * Lazily creates the shared instance from the application context, without locking.
     */
    public static EthernetManagerL getInstance() {
        if (mEthernetManager == null) {
            mEthernetManager = new EthernetManagerL(NovaSystemSdkBaseApplication.Companion.getContext());
        }
        return mEthernetManager;
    }

    /**
     * Public, so other instances can exist, but they all share the static cache.
     */
    public EthernetManagerL(Context context) {
        mContext = context;
        ethernetService = (EthernetManager) mContext.getSystemService("ethernet");
    }

    public void setEthernetEnable(boolean enable) {
        ethernetService.setEthernetEnabled(enable);
    }

    /**
     * Does the same as setEthernetEnable: it passes the flag to setEthernetEnabled and returns
     * nothing.
     */
    public void getEthernetEnable(boolean enable) {
        ethernetService.setEthernetEnabled(enable);
    }

    public boolean setStaticIpConfiguration(String ip, String mask, String gateway, String[] dnsList) {
        mLogger.info("setStaticIpConfiguration ip=" + ip + ",mask=" + mask + ",gateway=" + gateway + ",dnsList.length = " + dnsList.length);
        StaticIpConfiguration mStaticIpConfiguration = new StaticIpConfiguration();
        Inet4Address ipAddr = this.getIPv4Address(ip);
        int prefixLength = this.maskStr2InetMask(mask);
        mLogger.info("prefixLength=" + prefixLength + ",mask=" + mask);
        Inet4Address gatewayAddr = this.getIPv4Address(gateway);
        byte[] ipByte = ipAddr != null ? ipAddr.getAddress() : null;
        if (ipByte != null && ipByte.length != 0 && prefixLength != 0 && gatewayAddr != null) {
            mStaticIpConfiguration.ipAddress = new LinkAddress(ipAddr, prefixLength);
            mStaticIpConfiguration.gateway = gatewayAddr;

            for(int i = 0; i < dnsList.length; ++i) {
                String dnsStr = dnsList[i];
                // Blank or unparsable DNS entries are skipped; the request fails only if none is
                // left.
                if (TextUtils.isEmpty(dnsStr)) {
                    this.mLogger.error("when i = " + i + ",dns is null!!!");
                } else {
                    this.mLogger.info("dnsList[" + i + "] = " + dnsStr);
                    Inet4Address dnsAddr = this.getIPv4Address(dnsStr);
                    if (dnsAddr != null) {
                        mStaticIpConfiguration.dnsServers.add(dnsAddr);
                    } else {
                        this.mLogger.error("when dns = " + dnsStr + ",dnsAddr is null!!!");
                    }
                }
            }

            if (mStaticIpConfiguration.dnsServers.isEmpty()) {
                this.mLogger.error("mStaticIpConfiguration.dnsServers is empty !!!");
                return false;
            } else {
                IpConfiguration configuration = new IpConfiguration(IpConfiguration.IpAssignment.STATIC, IpConfiguration.ProxySettings.NONE, mStaticIpConfiguration, null);
                // 5.1's setConfiguration(config) names the interface in API 35
                this.ethernetService.setConfiguration("eth0", configuration);
                return true;
            }
        } else {
            this.mLogger.info("ip mask or gateway is wrong");
            return false;
        }
    }

    /**
     * Replaces any static settings with DHCP and reports true unconditionally.
     */
    public boolean setDHCPConfiguration() {
        this.mLogger.info("setDHCPConfiguration()");
        this.ethernetService.setConfiguration("eth0", new IpConfiguration(IpConfiguration.IpAssignment.DHCP, IpConfiguration.ProxySettings.NONE, null, null));
        return true;
    }

    public String interMask2String(int maskInt) {
        int part = maskInt / 8;
        int remainder = maskInt % 8;
        String maskStr = null;
        int lastpart = 0;

        for(int i = 8; i > 8 - remainder; --i) {
            lastpart = (int)(lastpart + Math.pow(2.0, i - 1));
        }

        if (part == 0) {
            maskStr = lastpart + ".0.0.0";
        } else if (part == 1) {
            maskStr = "255." + lastpart + ".0.0";
        } else if (part == 2) {
            maskStr = "255.255." + lastpart + ".0";
        } else if (part == 3) {
            maskStr = "255.255.255." + lastpart;
        } else if (part == 4) {
            maskStr = "255.255.255.255";
        }

        return maskStr;
    }

    /**
     * Returns a prefix length, or 0 when the input matches neither a dotted quad with octets 0 to
     * 255 nor a bare number 0 to 32.
     */
    private int maskStr2InetMask(String mask) {
        String inetMask = "";
        Pattern pattern = Pattern.compile("(^((\\d|[01]?\\d\\d|2[0-4]\\d|25[0-5])\\.){3}(\\d|[01]?\\d\\d|2[0-4]\\d|25[0-5])$)|^(\\d|[1-2]\\d|3[0-2])$");
        Matcher macherMask = pattern.matcher(mask);
        if (!macherMask.matches()) {
            this.mLogger.error("subMask is error");
            return 0;
        } else {
            String[] s = mask.split("\\.");
            // A mask given as a prefix length is that length
            if (s.length == 1) {
                return Integer.parseInt(mask);
            }

            int result = 0;
            int inetPartShift;
            for(int part = 0; part < s.length; ++part) {
                inetMask = Integer.toBinaryString(Integer.parseInt(s[part]));
                inetPartShift = 0;
                inetMask = (new StringBuffer(inetMask)).reverse().toString();

                // Each indexOf jumps to the next '1' and the loop's ++i moves past it, so each set
                // bit is counted once; reversing the string does not change the count.
                for(int i = 0; i < inetMask.length(); ++i) {
                    int loc = inetMask.indexOf("1", i);
                    if (loc == -1) {
                        break;
                    }

                    ++inetPartShift;
                    i = loc;
                }

                result += inetPartShift;
            }

            return result;
        }
    }

    /**
     * Parses numeric text only; malformed input, or an IPv6 literal that fails the Inet4Address
     * cast, yields null.
     */
    private Inet4Address getIPv4Address(String text) {
        try {
            return (Inet4Address)NetworkUtils.numericToInetAddress(text);
        } catch (IllegalArgumentException | ClassCastException e) {
            this.mLogger.error("getIPv4Address: ", e);
            return null;
        }
    }

    public IpConfiguration.IpAssignment getIpAssignmentInfo() {
        return this.ethernetService.getConfiguration("eth0").getIpAssignment();
    }

    /**
     * Assignment modes other than DHCP and STATIC leave the cache untouched.
     */
    public void getEthInfo() {
        IpConfiguration.IpAssignment ipMode = this.ethernetService.getConfiguration("eth0").getIpAssignment();
        if (ipMode == IpConfiguration.IpAssignment.DHCP) {
            this.getEthInfoFromDhcp();
        } else if (ipMode == IpConfiguration.IpAssignment.STATIC) {
            this.getEthInfoFromStaticIp();
        }

    }

    public void getEthInfoFromDhcp() {
        // 5.1's vendor getEthernetConnectState() == 0: API 35 tells whether eth0 is there
        if (state == 0 && !this.ethernetService.isAvailable("eth0")) {
            this.mLogger.error("getEthInfoFromDhcp ether state is disconnected");
        } else {
            String strIP = SystemProperties.get("dhcp.eth0.ipaddress");
            this.mLogger.info("ip, tempIpInfo=" + strIP);
            String tempIpInfo;
            if (strIP != null && !strIP.equals("")) {
                mEthIpAddress = strIP;
            } else {
                mEthIpAddress = "0.0.0.0";
            }

            tempIpInfo = SystemProperties.get("dhcp.eth0.mask");
            this.mLogger.info("mask, tempIpInfo=" + tempIpInfo);
            if (tempIpInfo != null && !tempIpInfo.equals("")) {
                mEthNetmask = tempIpInfo;
            } else {
                mEthNetmask = "0.0.0.0";
            }

            tempIpInfo = SystemProperties.get("dhcp.eth0.gateway");
            this.mLogger.info("gateway, tempIpInfo=" + tempIpInfo);
            if (tempIpInfo != null && !tempIpInfo.equals("")) {
                mEthGateway = tempIpInfo;
            } else {
                mEthGateway = "0.0.0.0";
            }

            tempIpInfo = SystemProperties.get("dhcp.eth0.dns1");
            this.mLogger.info("dns1, tempIpInfo=" + tempIpInfo);
            if (tempIpInfo != null && !tempIpInfo.equals("")) {
                mEthdns1 = tempIpInfo;
            } else {
                mEthdns1 = "0.0.0.0";
            }

            tempIpInfo = SystemProperties.get("dhcp.eth0.dns2");
            this.mLogger.info("dns2, tempIpInfo=" + tempIpInfo);
            if (tempIpInfo != null && !tempIpInfo.equals("")) {
                mEthdns2 = tempIpInfo;
            } else {
                mEthdns2 = "0.0.0.0";
            }

        }
    }

    /**
     * Fields are overwritten only when the stored configuration has them, so older values persist.
     * For example, a configuration with one DNS server leaves the previous mEthdns2 in place
     * unless clearEthernetInfo ran first.
     */
    public void getEthInfoFromStaticIp() {
        StaticIpConfiguration mStaticIpConfiguration = this.ethernetService.getConfiguration("eth0").getStaticIpConfiguration();
        // With no static configuration, the cache keeps whatever it held.
        if (mStaticIpConfiguration == null) {
            return;
        }

        LinkAddress ipAddress = mStaticIpConfiguration.ipAddress;
        InetAddress gateway = mStaticIpConfiguration.gateway;
        ArrayList<InetAddress> dns = mStaticIpConfiguration.dnsServers;
        if (ipAddress != null) {
            mEthIpAddress = ipAddress.getAddress().getHostAddress();
            mEthNetmask = this.interMask2String(ipAddress.getPrefixLength());
        }

        this.mLogger.info("mEthIpAddress=" + mEthIpAddress);
        this.mLogger.info("mEthNetmask=" + mEthNetmask);
        if (gateway != null) {
            mEthGateway = gateway.getHostAddress();
        }

        this.mLogger.info("mEthGateway=" + mEthGateway);
        // The DNS list itself is used without a null check, only with a size check.
        if (!dns.isEmpty()) {
            mEthdns1 = dns.get(0).getHostAddress();
        }
        this.mLogger.info("mEthdns1=" + mEthdns1);
        if (dns.size() > 1) {
            mEthdns2 = dns.get(1).getHostAddress();
        }

        this.mLogger.info("mEthdns2=" + mEthdns2);
    }

    public void clearEthernetInfo() {
        mEthIpAddress = "0.0.0.0";
        mEthNetmask = "0.0.0.0";
        mEthGateway = "0.0.0.0";
        mEthdns1 = "0.0.0.0";
        mEthdns2 = "0.0.0.0";
    }

    public void setEthernetState(int netState) {
        state = netState;
    }

    public String getIp() {
        this.mLogger.info("mEthIpAddress=" + mEthIpAddress);
        return mEthIpAddress;
    }

    public String getMask() {
        this.mLogger.info("mEthNetmask=" + mEthNetmask);
        return mEthNetmask;
    }

    public String getGateway() {
        this.mLogger.info("mEthGateway=" + mEthGateway);
        return mEthGateway;
    }

    /**
     * Returns only the first DNS server; getDnsList gives both.
     */
    public String getDns() {
        this.mLogger.info("mEthdns1=" + mEthdns1);
        return mEthdns1;
    }

    public String[] getDnsList() {
        String[] dnsList = new String[]{"0.0.0.0", "0.0.0.0"};
        if (mEthdns1 != null) {
            dnsList[0] = mEthdns1;
            this.mLogger.info("mEthdns1=" + mEthdns1);
        }

        if (mEthdns2 != null) {
            dnsList[1] = mEthdns2;
            this.mLogger.info("mEthdns2=" + mEthdns2);
        }

        return dnsList;
    }
}
