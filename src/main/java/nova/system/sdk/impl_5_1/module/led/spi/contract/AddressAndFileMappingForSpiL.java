/*
 * Keeps a process-wide map from region base addresses to the names of the .bin files under
 * SAVE_PATH that back those regions, and writes default contents into some of those files. init
 * must run first: it rebuilds the map, adding the special, scanner-location and port-load files
 * only when the product model matches, then calls initHwInfo. initHwInfo, initDeviceName and
 * setDefaultAuthorizationInfo all resolve their file through getFileName. Callers pass full
 * register addresses; getKey reduces them to a region base for lookup, and logicAddressToReal
 * turns them into byte offsets inside the region's file.
 */
package nova.system.sdk.impl_5_1.module.led.spi.contract;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import nova.system.sdk.impl_5_1.contract.ParamConfigManager;
import nova.system.sdk.inter.core.basecomponent.exception.NovaNullException;
import nova.system.sdk.inter.core.basecomponent.logger.Interface.IBaseLogger;
import nova.system.sdk.inter.core.basecomponent.logger.LoggerManager;
import nova.system.sdk.inter.core.basecomponent.util.BitConverter;
import nova.system.sdk.inter.core.basecomponent.util.FileUtils;
import nova.system.sdk.inter.core.external.CoreManager;
import nova.system.sdk.inter.core.protocol.threegenaration.contract.Sender;

public class AddressAndFileMappingForSpiL {
    public static final int ADDRESS_HW_INFO = 0x00000000;
    public static final int ADDRESS_SOFT_SPACE = 0x05000000;
    public static final int ADDRESS_AUTHORIZATION_SPACE = 0x09000000;
    public static final int ADDRESS_DEVICE_NAME = 0x14000000;

    // File Name
    public static final String HW_INFO = "hw_info.bin";
    public static final String SOFT_SPACE = "soft_space.bin";
    public static final String SPECIALITY_SPACE = "speciality.bin";
    public static final String PORT_SCANNER_COORD = "port_scanner_coord.bin";
    public static final String PORT_SCANNER_NUM = "port_scanner_num.bin";
    public static final String AUTHORIZATION_SPACE = "authorization_space.bin";
    public static final String DEVICE_NAME = "device_name.bin";
    /**
     * Directory holding all region files; each file's name comes from the map, not from the
     * address.
     */
    public static final String SAVE_PATH = FileUtils.devicePath("/mnt/sdcard/nova/viplex_terminal/config/lct").getPath();
    /**
     * Static, so one map serves every caller; it is empty until init runs, and getFileName returns
     * an empty name for any region before then.
     */
    private static Map<Integer, String> map = new HashMap<>();
    private IBaseLogger mLogger = LoggerManager.getRunningLogger("AddressAndFileMappingForSpi");

    private AddressAndFileMappingForSpiL() {
    }

    public static AddressAndFileMappingForSpiL getInstance() {
        return AddressAndFileMappingForSpiL.AddressAndFileMappingForSpiHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call, without explicit
     * locking.
     */
    private static class AddressAndFileMappingForSpiHolder {
        private static final AddressAndFileMappingForSpiL INSTANCE = new AddressAndFileMappingForSpiL();
    }

    public void init() {
        // Clearing first means a repeated init leaves only the entries this call adds.
        map.clear();
        map.put(ADDRESS_HW_INFO, HW_INFO);
        map.put(ADDRESS_SOFT_SPACE, SOFT_SPACE);
        map.put(ADDRESS_DEVICE_NAME, DEVICE_NAME);
        map.put(ADDRESS_AUTHORIZATION_SPACE, AUTHORIZATION_SPACE);
        try {
            // Only matching models get the three FPGA-region files; if the model lookup throws
            // NovaNullException the map keeps just the four base entries and initHwInfo still
            // runs.
            if (ParamConfigManager.INSTANCE.isProductModelMatch("TCC70", "JT20")) {
                map.put(PackageDataTypeL.HWRegisterAddress.SpecialityRegisterAddress, SPECIALITY_SPACE);
                map.put(PackageDataTypeL.HWRegisterAddress.ScannerBoardLocationAddress, PORT_SCANNER_COORD);
                map.put(PackageDataTypeL.HWRegisterAddress.PortLoadAddress, PORT_SCANNER_NUM);
            } else {
                mLogger.info("not tcc70");
            }
        } catch (NovaNullException e) {
            mLogger.error("init: product model match error:", e);
        }
        mLogger.info("init: map size = {}", map.size());
        initHwInfo();
    }

    /**
     * Writes the two-byte model id at offset 2 and the serial block at offset 22 of hw_info.bin,
     * creating the directory when absent; it relies on init having mapped ADDRESS_HW_INFO. Any
     * exception, such as substring throwing on a serial shorter than 8 characters, is only
     * printed.
     */
    public void initHwInfo() {
        try {
            String sn = CoreManager.INSTANCE.getSystemInfo().sn();
            // Keeps the last 8 characters of the serial number.
            sn = sn.substring(sn.length() - 8, sn.length());

            // Takes the text before the first space of the production time and removes dashes; a
            // shorter result is right-padded with '0' to 8 characters, e.g. "123" becomes
            // "12300000", while longer ones are kept whole.
            String ts = CoreManager.INSTANCE.getSystemInfo().productionTime().split(" ")[0].replace("-", "");

            if (ts.length() < 8) {
                ts = ts + "00000000".substring(ts.length());
            }
            // The date digits come first, followed by the serial's last 8 characters, in the
            // string handed to hexStringToBytes.
            sn = ts + sn;
            byte[] data = BitConverter.hexStringToBytes(sn);
            String name = getFileName(AddressAndFileMappingForSpiL.ADDRESS_HW_INFO);
            String filePath = SAVE_PATH + File.separator + name;
            File file = new File(filePath);
            File parent = new File(file.getParent());
            if (!parent.exists()) {
                parent.mkdirs();
            }
            // Mode rws writes each change and its metadata synchronously to storage; the file is
            // not truncated, so bytes outside the written offsets keep their earlier values.
            final RandomAccessFile randomFile = new RandomAccessFile(filePath, "rws");

            int pid = CoreManager.INSTANCE.getSystemInfo().modelId();
            byte[] id = new byte[2];
            // Low byte first: a model id of 0x1234 is stored as 0x34, 0x12.
            id[0] = (byte) pid;
            id[1] = (byte) ((pid >> 8) & 0xFF);
            randomFile.seek(logicAddressToReal(2));
            randomFile.write(id);

            randomFile.seek(logicAddressToReal(22));
            randomFile.write(data);
            randomFile.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays out the device-name file as a 0xa8 byte at offset 0, the value 1 at offset 1, the name
     * length as two big-endian bytes at offsets 16 and 17, and the name bytes from offset 18, all
     * offsets coming from logicAddressToReal.
     */
    public void initDeviceName(String deviceName) {
        try {
            String name = getFileName(AddressAndFileMappingForSpiL.ADDRESS_DEVICE_NAME);
            String filePath = SAVE_PATH + File.separator + name;
            File file = new File(filePath);
            File parent = new File(file.getParent());
            if (!parent.exists()) {
                parent.mkdirs();
            }
            final RandomAccessFile randomFile = new RandomAccessFile(filePath, "rws");

            // getBytes uses the platform default charset, so the stored length counts encoded
            // bytes, not characters.
            byte[] data = deviceName.getBytes();

            randomFile.seek(logicAddressToReal(ADDRESS_DEVICE_NAME));
            byte head = (byte) 0xa8;
            randomFile.write(new byte[]{head});

            randomFile.seek(logicAddressToReal(ADDRESS_DEVICE_NAME + 1));
            byte init = 1;
            randomFile.write(new byte[]{init});

            randomFile.seek(logicAddressToReal(ADDRESS_DEVICE_NAME + 16));
            byte[] length = new byte[2];
            // Only the low 16 bits of the length are kept; a 5-byte name is written as 0x00, 0x05.
            length[0] = (byte) ((data.length >> 8) & 0xff);
            length[1] = (byte) (data.length);
            randomFile.write(length);

            randomFile.seek(logicAddressToReal(ADDRESS_DEVICE_NAME + 18));
            randomFile.write(data);
            randomFile.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the authorization file with 0xff: four bytes at offset 0 and, from offset 16, as many
     * bytes as Sender.getLength reports for the address 16 bytes into the region.
     */
    public void setDefaultAuthorizationInfo() {
        int random_key_size = Sender.getLength(ADDRESS_AUTHORIZATION_SPACE + 16);

        byte[] random_key = new byte[random_key_size];

        for (int i = 0; i < random_key_size; i++) {
            random_key[i] = (byte) 0xff;
        }
        byte[] authorization = {(byte)0xff,(byte)0xff,(byte)0xff,(byte)0xff};

        String name = getFileName(ADDRESS_AUTHORIZATION_SPACE);
        String filePath = SAVE_PATH + File.separator + name;
        File file = new File(filePath);
        File parent = new File(file.getParent());
        if (!parent.exists()) {
            parent.mkdirs();
        }
        final RandomAccessFile randomFile;
        try {
            randomFile = new RandomAccessFile(file, "rws");
            randomFile.seek(logicAddressToReal(ADDRESS_AUTHORIZATION_SPACE));
            randomFile.write(authorization);
            randomFile.seek(logicAddressToReal(ADDRESS_AUTHORIZATION_SPACE + 16));
            randomFile.write(random_key);
            randomFile.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The address is normalised first, so any address inside a mapped region matches; bases that
     * getKey returns but init never maps, such as CmdRegisterAddress, 0x02200000, EDIDSpaceAddress
     * or 0xFF000000, and the -1 for unknown addresses, are not found.
     */
    public boolean containKey(int key) {
        key = getKey(key);
        return map.containsKey(key);
    }

    public String getFileName(int key) {
        key = getKey(key);
        // An unmapped address yields an empty file name rather than null.
        return map.containsKey(key) ? map.get(key) : "";
    }

    /**
     * Same region mapping as SenderCardAdapter.calBaseAddress: top bytes 0x05, 0x08, 0x09 and 0x14
     * match on that byte alone, while 0x00, 0x01, 0x02 and 0x03 also need a known second byte,
     * e.g. 0x03100004 gives PortLoadAddress.
     */
    private int getKey(int key) {
        int topByte = key & 0xFF000000;
        switch (topByte) {
            case 0xFF000000:
                return 0xFF000000;
            case ADDRESS_HW_INFO:
                if ((key & 0xFFFF0000) == ADDRESS_HW_INFO) {
                    return ADDRESS_HW_INFO;
                }
                break;
            case ADDRESS_SOFT_SPACE:
                return ADDRESS_SOFT_SPACE;
            case PackageDataTypeL.HWRegisterAddress.CmdRegisterAddress:
                if ((key & 0xFFFF0000) == PackageDataTypeL.HWRegisterAddress.CmdRegisterAddress) {
                    return PackageDataTypeL.HWRegisterAddress.CmdRegisterAddress;
                }
                break;
            case PackageDataTypeL.HWRegisterAddress.SpecialityRegisterAddress:
                if ((key & 0xFFFF0000) == PackageDataTypeL.HWRegisterAddress.SpecialityRegisterAddress) {
                    return PackageDataTypeL.HWRegisterAddress.SpecialityRegisterAddress;
                }
                if ((key & 0xFFFF0000) == 0x02200000) {
                    return 0x02200000;
                }
                break;
            case PackageDataTypeL.HWRegisterAddress.ScannerBoardLocationAddress:
                if ((key & 0xFFFF0000) == PackageDataTypeL.HWRegisterAddress.ScannerBoardLocationAddress) {
                    return PackageDataTypeL.HWRegisterAddress.ScannerBoardLocationAddress;
                }
                if ((key & 0xFFFF0000) == PackageDataTypeL.HWRegisterAddress.PortLoadAddress) {
                    return PackageDataTypeL.HWRegisterAddress.PortLoadAddress;
                }
                break;
            case PackageDataTypeL.HWRegisterAddress.EDIDSpaceAddress:
                return PackageDataTypeL.HWRegisterAddress.EDIDSpaceAddress;
            case ADDRESS_AUTHORIZATION_SPACE:
                return ADDRESS_AUTHORIZATION_SPACE;
            case ADDRESS_DEVICE_NAME:
                return ADDRESS_DEVICE_NAME;
        }
        return -1;
    }

    /**
     * Drops the top byte to give the offset inside the region's file, e.g. 0x14000012 becomes 0x12
     * (18) and 0x09000010 becomes 16.
     */
    public static int logicAddressToReal(int address) {
        return address & 0xFFFFFF;
    }
}
