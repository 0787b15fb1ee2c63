/*
 * Byte buffer of 20 bytes by default, replaceable by setCacheSize, with bounds-checked copies into
 * and out of it plus an on/off flag. read and write throw NovaInvalidParamsException when offset +
 * length exceeds the buffer size. For example, with 20 bytes, offset 16 and length 4 pass (16 + 4
 * = 20), while length 5 throws (21). The flag is only stored and returned; read and write do not
 * consult it.
 */
package nova.system.sdk.impl_5_1.module.led.spi.tcc70.mcu;

import nova.system.sdk.inter.core.basecomponent.exception.NovaInvalidParamsException;

/**
 * 内存缓存,内存大小默认 20 字节,写入时,超过内存缓存的长度则报错返回
 *
 */
public class MemoryCache {

    private byte[] mMemoryCache = new byte[20]; //内存缓存
    private boolean isUseMemoryCache = false; //是否使用内存缓存

    /**
     * 读内存缓存
     */
    public void read(int offset, byte[] data) throws NovaInvalidParamsException {
        int memoryLen = data.length + offset;
        if (memoryLen > mMemoryCache.length) {
            throw new NovaInvalidParamsException("more than memory cache length, memoryLen = " + mMemoryCache.length
                    + ", offset = " + offset + ", dataLen = " + data.length);
        }

        // The check does not reject a negative offset; System.arraycopy then throws
        // IndexOutOfBoundsException instead.
        System.arraycopy(mMemoryCache, offset, data, 0, data.length);
    }

    /**
     * 写入内存缓存
     */
    public void write(int offset, byte[] data) throws NovaInvalidParamsException {
        int memoryLen = data.length + offset;
        if (memoryLen > mMemoryCache.length) {
            throw new NovaInvalidParamsException("more than memory cache length, memoryLen = " + mMemoryCache.length
                    + ", offset = " + offset + ", dataLen = " + data.length);
        }

        System.arraycopy(data, 0,  mMemoryCache, offset, data.length);
    }

    public boolean isUseMemoryCache() {
        return isUseMemoryCache;
    }

    public void setUseMemoryCache(boolean useMemoryCache) {
        isUseMemoryCache = useMemoryCache;
    }

    /**
     * Allocates a new zeroed buffer, so all previously written bytes are lost.
     */
    public void setCacheSize(int size) {
        mMemoryCache = new byte[size];
    }

    /**
     * Returns the internal array itself, so changes made through it alter the cache directly.
     */
    public byte[] getCache() {
        return mMemoryCache;
    }
}
