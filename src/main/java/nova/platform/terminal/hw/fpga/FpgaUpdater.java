/*
 * Drives an FPGA update and a header read through a native library that is loaded once, when the
 * class is initialised. If loading fails, update returns -1 and getFpgaHeader returns null without
 * touching native code. Each public call wraps its native work between _newInstance and
 * _deleteInstance, so no native handle outlives a call. Both calls are synchronized on the
 * singleton.
 */
package nova.platform.terminal.hw.fpga;

import android.util.Log;

import nova.system.sdk.inter.core.basecomponent.util.BitConverter;
import nova.system.sdk.inter.core.basecomponent.util.FileUtils;

public class FpgaUpdater {

	private static boolean mloaded = false;
	private static final int BUFFER_LEN = 1024;
	static {
		// Any Throwable, including UnsatisfiedLinkError, is swallowed here, so class
		// initialisation still succeeds and mloaded stays false.
		try {
			System.load(FileUtils.devicePath("/system/lib/libfpga_update.so").getAbsolutePath());
			mloaded = true;
		} catch (Throwable t) {
		}
	}
	private static final FpgaUpdater instance = new FpgaUpdater();
	private 	String TAG = FpgaUpdater.class.getSimpleName();
	private FpgaUpdater() {

	}
	
	public static FpgaUpdater getInstance() {
		return instance;
	}
	
	/**
	 * Update Fpga
	 * @param data byte array
	 * @param length byte array's length
	 * @return result of the native update, -1 if the native library is not loaded.
	 */
	public synchronized int update(byte[] data, int length) {
		if(mloaded) {
			long id = _newInstance();
			int ret = _update(id, data, length);
			_deleteInstance(id);
			return ret;
		}
		return -1;
	}

	public synchronized String getFpgaHeader() {
		String result = null;
		if (mloaded) {
			byte[] header = new byte[BUFFER_LEN];
			long id = _newInstance();
			int length = _readHeader(id, header, BUFFER_LEN);
			// A short read is rejected here, so parseFpgaInfo only ever receives a full 1024-byte
			// buffer.
			if (length == BUFFER_LEN) {
				try {
					result = parseFpgaInfo(header);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Log.i(TAG, "getHeader failed, len=" + length);
			}
			_deleteInstance(id);
		}
		return result;
	}

	private String parseFpgaInfo(byte[] header) throws Exception {
		if (header.length < BUFFER_LEN) {
			throw new Exception("length is less.");
		}

		// Bytes 0 to 21 are summed and compared with the short stored at offsets 22 and 23; on a
		// mismatch the method returns null.
		short check = checkSum(header, 0, 22);
		short checksum = BitConverter.bytesToShort(header, 22);
		if (check == checksum) {
			// The int at offset 16 gives the device-id length and the id starts at offset 24. A
			// negative length, or one above 1000, therefore throws, and getFpgaHeader catches that
			// and returns null.
			int devlen = BitConverter.bytesToInt(header, 16);
			byte[] deviceidBuffer = new byte[devlen];
			System.arraycopy(header, 24, deviceidBuffer, 0, devlen);
			return new String(deviceidBuffer, "UTF-8");
		}

		return null;
	}

	private short checkSum(byte[] buffer, int offset, int len) {
		short checksum = 0;
		for (int ii = 0; ii < len; ii++) {
			// Each byte is masked to 0 to 255 and the short wraps modulo 65536, so 0xFF followed
			// by 0x01 sums to 256.
			checksum += (buffer[offset + ii] & 0xff);
		}
		return checksum;
	}

	private native int _update(long id, byte[] data, int length);

	private native int _readHeader(long id, byte[] data, int length);

	private native long _newInstance();
	
	private native int _deleteInstance(long id);
}
