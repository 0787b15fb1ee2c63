/*
 * Runs request packets one at a time through SpaceFactory.operate on a dedicated "busy_handle"
 * looper thread, limiting how many can be pending. sendMessage and sendMessageDelayed increment
 * the shared atomic counter and post the packet with a delay. The handler decrements the counter
 * only when it processes a packet while the volatile isBusy flag is false. While isBusy is true,
 * the handler instead waits briefly on a private lock and reposts the same packet at the front of
 * the queue, so that packet is retried before any later ones.
 */
package nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.atomic.AtomicInteger;

import nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu.space.SpaceFactory;
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger;
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager;
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPRequestPacket;
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPResponsePacket;

public class BusyHandler {

    private final IBaseLogger mLogger = LoggerManager.getRunningLogger("BusyHandler");
    /**
     * Checked as count > 10, so up to 11 packets can be pending: a call that sees 10 is accepted
     * and raises the count to 11, and the next call is rejected with false.
     */
    private final static int MAX_PACKET_COUNT = 10; //防止发送队列溢出，即发送速度大于SPI接收速度
    /**
     * Number of packets posted and not yet operated on; a packet reposted while busy stays counted
     * once because neither path changes the count on repost.
     */
    private final AtomicInteger msgCount = new AtomicInteger(0);
    private final static long DEFAULT_DELAY = 50;
    private final Handler mHandler;
    private final Object lock = new Object();

    /** 是否处于忙碌状态 true是 */
    public volatile boolean isBusy = false;

    public BusyHandler(){
        HandlerThread handlerThread = new HandlerThread("busy_handle");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        // The handler is bound to the background looper, so every operate call and every busy
        // retry runs serially on that thread, never on the caller's.
        mHandler = new Handler(looper) {

            @Override
            public void handleMessage(Message msg) {
                TPRequestPacket packet = (TPRequestPacket) msg.obj;
                if (!isBusy) {
                    // Counts the message as taken off the queue; one put back still counts.
                    msgCount.decrementAndGet();
                    TPResponsePacket response = SpaceFactory.operate(packet);
                    mLogger.debug("response: address = {}, ack = {}",
                            Integer.toHexString(response.getRegAddress()), response.getAck());
                } else {
                    BusyHandler.this.sendMessageAtFrontOfQueue(packet);
                }
            }
        };
    }

    public boolean sendMessageDelayed(TPRequestPacket packet, long delayMillis) {
        boolean isSuccess;
        int count = msgCount.get();
        if (count > MAX_PACKET_COUNT) {
            mLogger.debug("the message count more than {}", MAX_PACKET_COUNT);
            return false;
        }

        mLogger.debug("sendMessageDelayed: address = {}",
                Integer.toHexString(packet.getRegAddress()));
        msgCount.incrementAndGet();
        Message message = Message.obtain();
        message.what = packet.getRegAddress();
        message.obj = packet;
        isSuccess = mHandler.sendMessageDelayed(message, delayMillis);

        return isSuccess;
    }

    /**
     * 发送消息到消息队列，按顺序发送
     */
    public boolean sendMessage(TPRequestPacket packet) {
        // Every packet sent this way waits DEFAULT_DELAY (50 ms) before the handler sees it.
        return sendMessageDelayed(packet, DEFAULT_DELAY);
    }

    private boolean sendMessageAtFrontOfQueue(TPRequestPacket packet) {
        mLogger.debug("sendMessageAtFrontOfQueue: address = {}", Integer.toHexString(packet.getRegAddress()));
        boolean isSuccess = false;

        synchronized (lock) {
            try {
                // Blocks the handler thread for up to 50 ms before reposting, so a busy flag is
                // polled about every 50 ms instead of in a tight loop; if interrupted, the trace
                // is printed and the packet is still reposted.
                lock.wait(DEFAULT_DELAY);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Message message = Message.obtain();
            message.what = packet.getRegAddress();
            message.obj = packet;
            isSuccess = mHandler.sendMessageAtFrontOfQueue(message);
        }

        return isSuccess;
    }
}
