/*
 * Runs a periodic check of the mobile connection: when the configured address can't be pinged
 * while neither Wi-Fi nor Ethernet is active, it disables data, toggles a log-server system
 * property, and escalates through airplane-mode toggling, module reboot and module power cycling.
 * open4GSelfRecovery schedules the check and close4GSelfRecovery cancels it. Runs share the
 * counters airplaneCount and mStateCount, which resetParam clears after a successful ping or an
 * escalation step. isExecuteReboot alternates reboot with power cycle, and every path that
 * disables data re-enables it, directly or from a delayed job.
 */
package nova.system.sdk.impl_5_1.module.framework;

import android.content.Context;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import nova.system.sdk.base.NovaSystemSdkBaseApplication;
import nova.system.sdk.base.util.NetWorkUtil;
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger;
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager;
import nova.system.sdk.inter.core.basecomponent.thread.SystemScheduledExecutorService;
import nova.system.sdk.inter.extendbusiness.network.ExNetworkManager;
import nova.system.sdk.inter.framework.external.FrameworkManager;

public class Module4GManagerL {
    /**
     * 日志TAG
     */
    private static final String TAG = "4GRecovery";
    /**
     * 日志
     */
    private final IBaseLogger logger = LoggerManager.getMobileLogger(TAG);
    /**
     * 是否首次启动标记
     */
    private boolean isFirstRecovery = true;
    /**
     * 是否需要关闭模块日志记录服务标记
     */
    private static volatile boolean isNeedCloseLogServer = false;
    /**
     * 模块日志记录服务已开启的周期数
     */
    private static volatile int periodsForSelfRecovery = 0;
    /**
     * Caps the consecutive failed runs with the log property on; with 2, run one sets it true with
     * counter 1, and run two sets it true, reaches 2 and sets it false again, resetting the
     * counter to 0.
     */
    private static final int MAXLOGPERIODSFORSELFRECOVERY = 2;
    /**
     * 是否开启检测标记
     */
    private boolean isRecoveryOpened = false;

    // 飞行模式累计切换的次数
    private int airplaneCount = 0;
    // 最大飞行模式切换的次数
    private static final int MAX_AIRPLANE_COUNT = 1;

    //4G恢复请求轮询时间间隔（分钟）
    private static final int SELF_RECOVERY_PERIOD = 5;
    //4G恢复请求轮询间隔开始（分钟）
    private static final int SELF_RECOVERY_DELAY = 10;

    /**
     * Seconds before a powered-off module is powered on again, and before reConnect switches
     * airplane mode back off.
     */
    private static final int switchPowerTime = 30;

    //模块日志记录控制节点
    private static final String LOGPERIODSFORSELFRECOVERYPROPKEY = "persist.log_server.enable";

    /**
     * Kept static so close4GSelfRecovery can cancel the periodic job; it stays null until the
     * first open.
     */
    private static ScheduledFuture selfRecovery4GScheduledFuture;

    private TelephonyManager telephonyManager;

    private static final String mobilePowerOff = "0";
    private static final String mobilePowerOn = "1";

    //4G模块ping服务的最大次数
    private static final int MAX_PING_COUNT = 5;
    //重启4G模块执行标记
    private boolean isExecuteReboot = true;
    //重启4G模块其他条件判断次数
    private int mStateCount = 0;

    private Module4GManagerL() {
        // The application context must already be available when getInstance is first called.
        telephonyManager = (TelephonyManager) NovaSystemSdkBaseApplication.Companion
                .getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static Module4GManagerL getInstance() {
        // The holder class is initialized on first access, so the single instance is created
        // lazily and only once.
        return SingletonInstance.INSTANCE;
    }

    private static class SingletonInstance {
        private static final Module4GManagerL INSTANCE = new Module4GManagerL();
    }

    /**
     * 开启4G模块自恢复机制
     */
    public void open4GSelfRecovery() {
        logger.info("open4GSelfRecovery-isRecoveryOpened:" + isRecoveryOpened);
        // Guards against scheduling a second periodic job while one is already active.
        if (!isRecoveryOpened) {
            start4GSelfRecovery();
            isRecoveryOpened = true;
        }
    }

    /**
     * 关闭4G模块自恢复机制
     */
    public void close4GSelfRecovery() {
        logger.info("close4GSelfRecovery-isRecoveryOpened:" + isRecoveryOpened);
        if (isRecoveryOpened) {
            isRecoveryOpened = false;
            // Passing true interrupts a run that is in progress, including its ping loop.
            selfRecovery4GScheduledFuture.cancel(true);
        }
        logger.info("设置关闭4G模块日志记录服务的属性");
        // The property is set to false even when recovery was never opened.
        SystemProperties.set(this.LOGPERIODSFORSELFRECOVERYPROPKEY, "false");
    }

    /**
     * 4G模块自恢复机制开始.
     * <p>
     * 周期性检测移动网络状态(有线或WiFi网络时不检测):
     * ping不通配置的服务地址时关闭流量并开启模块日志记录服务，
     * 再根据模块和sim卡的状态采取断上电、重启模块或开关飞行模式等恢复措施.
     */
    private void start4GSelfRecovery() {
        // The job first runs after SELF_RECOVERY_DELAY minutes and then every SELF_RECOVERY_PERIOD
        // minutes.
        selfRecovery4GScheduledFuture = SystemScheduledExecutorService.getInstance().addJob(new Runnable() {
            @Override
            public void run() {
                logger.info("进入一次4G网络状态判断流程");

                // isFirstRecovery is cleared only when switching airplane mode off succeeds, so
                // each run retries until one succeeds.
                if (isFirstRecovery) {
                    //1.首次启动
                    if (FrameworkManager.INSTANCE.getFramework().setAirplaneModeStatus(false)) {
                        logger.info("/***********************初次启动，关闭飞行模式**********************/");
                        isFirstRecovery = false;
                    }
                }

                logger.info("/***************开始检测******************/");

                // Ends the run without touching counters, data or the log property.
                if (NetWorkUtil.INSTANCE.isWifiOrEthernet()) {
                    //2.有线或WiFi网络
                    logger.info("网络类型是有线或无线, 检测结束");
                    return;
                }

                logger.info("网络类型不是有线或无线");

                // Module info is only logged here; presence is acted on after the ping result.
                if (ExNetworkManager.INSTANCE.getExNetWork().getModuleInfo() == null) {
                    //3.未检测到4G模块
                    logger.info("模块类型: 未知");
                } else {
                    logger.info("模块类型：" + ExNetworkManager.INSTANCE.getExNetWork().getModuleInfo().getType());
                }

                //ping配置的远程服务地址
                if (ping()) {
                    // Success resets the escalation counters and switches the log property off if
                    // a failed run switched it on.
                    logger.info("移动网络正常 " + "isNeedCloseLogServer = {}", isNeedCloseLogServer);

                    //网络正常时重置计数参数
                    resetParam();

                    //如果模块日志记录服务启动标记为true，则关闭模块日志记录服务并更新此标记为false
                    if (isNeedCloseLogServer) {
                        logger.info("设置关闭4G模块日志记录服务的属性");
                        SystemProperties.set(LOGPERIODSFORSELFRECOVERYPROPKEY, "false");
                        isNeedCloseLogServer = false;
                        periodsForSelfRecovery = 0;
                    }
                    return;
                } else {
                    //关闭流量
                    SelfRecoveryForDataL.INSTANCE.execRecoveryDataDisable();

                    //无论此标记的值，只要此条件成立，则启动模块日志记录服务并更新此标记为true
                    logger.info("设置启动4G模块日志记录服务的属性");
                    SystemProperties.set(LOGPERIODSFORSELFRECOVERYPROPKEY, "true");
                    if (!isNeedCloseLogServer) {
                        isNeedCloseLogServer = true;
                    }
                    //更新日志记录周期数，如果与建议关闭标记都成立，则关闭模块日志记录服务并更新此标记为false
                    periodsForSelfRecovery++;
                    // isNeedCloseLogServer is always true here, so only the period counter
                    // decides.
                    if (periodsForSelfRecovery >= MAXLOGPERIODSFORSELFRECOVERY && isNeedCloseLogServer) {
                        logger.info("设置关闭4G模块日志记录服务的属性");
                        SystemProperties.set(LOGPERIODSFORSELFRECOVERYPROPKEY, "false");
                        isNeedCloseLogServer = false;
                        periodsForSelfRecovery = 0;
                    }
                }

                // Without a module, power cycling is the only step taken, and the counters
                // restart.
                if (!isMobileModuleExist()) {
                    logger.info("4G模块不存在, 执行断上电");
                    switchPowerModule();
                    resetParam();
                    return;
                }

                logger.info("4G模块存在");

                boolean simCardExist = isSimCardExist();
                logger.info("SIM卡检测回复：" + simCardExist);
                // A missing SIM goes straight to reboot or power cycle; a present SIM tries an
                // airplane-mode toggle first.
                if (!isSimCardExist()) {
                    logger.info("SIM卡不存在, 执行如下操作");
                    rebootOrSwitchPower();
                } else {
                    logger.info("SIM卡存在");
                    reConnect();
                }
            }
        }, SELF_RECOVERY_DELAY, SELF_RECOVERY_PERIOD, TimeUnit.MINUTES);
    }

    /**
     * 调用ping操作后, 再次获取节点IP
     *
     * @return ping结果
     */
    private boolean ping() {
        // Tries up to MAX_PING_COUNT times and stops at the first success; the result is that of
        // the last attempt.
        boolean result = false;
        for (int i = 0; i < MAX_PING_COUNT; i++) {
            result = ExNetworkManager.INSTANCE.getExNetWork().pingConfigAddress();
            if (result) {
                logger.info("第:" + (i + 1) + "次ping服务: ping成功!");
                break;
            } else {
                logger.info("第:" + (i + 1) + "次ping服务: ping失败!");
            }
        }

        // The mobile IP is fetched only to be logged.
        String mobileIpAddress = NetWorkUtil.INSTANCE.getMobileIpAddress();
        logger.info("节点IP:" + mobileIpAddress);

        return result;
    }

    /**
     * 判断4G模块是否存在
     *
     * @return 是否存在
     */
    private boolean isMobileModuleExist() {
        return ExNetworkManager.INSTANCE.getExNetWork().getModuleInfo() != null;
    }

    /**
     * 4G模块断上电.
     * <p>
     * 30秒之后模块电源打开
     */
    private void switchPowerModule() {
        // During a module upgrade the power cycle is skipped and data is re-enabled at once.
        if (ExNetworkManager.INSTANCE.getExNetWork().get4GModuleIsUpdate()) {
            //正在升级过程中，退出，解除关流量的操作
            logger.info("4G模块正在升级中");
            SelfRecoveryForDataL.INSTANCE.execRecoveryDataEnable();
        } else {
            // Status 0 powers the module off; the delayed job writes 1 to power it on.
            ExNetworkManager.INSTANCE.getExNetWork().set4GModuleStatus(0);

            SystemScheduledExecutorService.getInstance()
                    .addJob(new Runnable() {
                        @Override
                        public void run() {
                            //更改模块状态
                            ExNetworkManager.INSTANCE.getExNetWork().set4GModuleStatus(1);

                            int count = 0;
                            // Polls once a second until the status reads 1 or ten checks pass,
                            // then re-enables data either way; an interrupted sleep only prints
                            // the stack trace.
                            do {
                                count++;
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } while (ExNetworkManager.INSTANCE.getExNetWork().get4GModuleStatus() != 1 && count < 10);

                            //恢复流量
                            SelfRecoveryForDataL.INSTANCE.execRecoveryDataEnable();
                        }
                    }, switchPowerTime, TimeUnit.SECONDS);
        }
    }

    /**
     * 4g模块重启，重启前需要判断模块是否正在升级
     */
    private void rebootMobileModule() {
        if (ExNetworkManager.INSTANCE.getExNetWork().get4GModuleIsUpdate()) {
            //正在升级过程中，退出，解除关流量的操作
            logger.info("4G模块正在升级中");
            SelfRecoveryForDataL.INSTANCE.execRecoveryDataEnable();
        } else {
            // Data is re-enabled as soon as rebootModule returns, without waiting for the module.
            ExNetworkManager.INSTANCE.getExNetWork().rebootModule();

            //恢复流量
            SelfRecoveryForDataL.INSTANCE.execRecoveryDataEnable();
        }
    }

    /**
     * 判断4G模块分到的sim卡是否存在.
     *
     * @return 是否存在
     */
    private boolean isSimCardExist() {
        return ExNetworkManager.INSTANCE.getExNetWork().getSimExistStatus();
    }


    /**
     * 根据软sim卡服务开启状态及sim卡模式，
     * 模块状态标记，决定执行模块重启或者断上电.
     */
    private void rebootOrSwitchPower() {
        int mode = ExNetworkManager.INSTANCE.getExNetWork().getSimType();

        //启用软sim情况下,触发软sim业务时,启动延时
        if (1 == ExNetworkManager.INSTANCE.getExNetWork().getSoftSimServiceStatus() && mode < 2) {
            if (mStateCount < 3) {
                mStateCount++;
                logger.info("rebootOrSwitchPower sim mode = " + mode + "--delay .. ");

                //恢复流量
                SelfRecoveryForDataL.INSTANCE.execRecoveryDataEnable();
                return;
            }
        }

        // The first escalation reboots, the next power cycles, and so on; the flag flips even when
        // an upgrade caused the action to be skipped.
        if (isExecuteReboot) {
            logger.info("重启模块");
            rebootMobileModule();
        } else {
            logger.info("模块断上电");
            switchPowerModule();
        }

        //取反
        isExecuteReboot = !isExecuteReboot;
        //重置计数参数
        resetParam();
    }

    /**
     * 4G模块重新连接操作流程.
     * <p>
     * 开关飞行模式次数未达上限时:
     * 1.打开飞行模式;
     * 2.延时30秒后关闭飞行模式;
     * 否则执行模块重启或断上电.
     */
    private void reConnect() {
        logger.info("开始重新连接...");
        // With MAX_AIRPLANE_COUNT of 1, one toggle is tried, and the next failed run with a SIM
        // present escalates instead, unless a success reset the counter.
        if (airplaneCount < MAX_AIRPLANE_COUNT) {
            //恢复流量
            SelfRecoveryForDataL.INSTANCE.execRecoveryDataEnable();

            // The attempt counts even if turning airplane mode on fails.
            airplaneCount++;
            logger.info("-----第" + airplaneCount + "次开关飞行模式----");
            if (FrameworkManager.INSTANCE.getFramework().setAirplaneModeStatus(true)) {
                logger.info("打开飞行模式: 成功");

                //30秒后关闭飞行模式
                SystemScheduledExecutorService.getInstance().addJob(new Runnable() {
                    @Override
                    public void run() {
                        if (FrameworkManager.INSTANCE.getFramework().setAirplaneModeStatus(false)) {
                            logger.info("关闭飞行模式: 成功");
                        } else {
                            logger.info("关闭飞行模式: 失败");
                        }
                    }
                }, switchPowerTime, TimeUnit.SECONDS);
            } else {
                logger.info("打开飞行模式: 失败");
            }
        } else {
            rebootOrSwitchPower();
        }
    }

    /**
     * 重置飞行模式切换次数和条件判断次数
     */
    private void resetParam() {
        // isExecuteReboot and the log-property state are deliberately left as they are.
        airplaneCount = 0;
        mStateCount = 0;
    }

}
