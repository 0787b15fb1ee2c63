/*
 * Stand-in for the board's "novaroot" service, the TCC70 receiving card's controller: a register
 * file (registers 0x00-0x1D; register 0's low 5 bits select the RAM bank), RAM banks 0x00-0x15,
 * a 4 MiB flash (the registers are saved at its start) and word-addressed SDRAM. Writing register
 * 9 with bit 2 set runs an SDRAM operation on RAM bank 0 as registers 2-9 describe it (start word,
 * RAM base, type 0 RAM to SDRAM or 1 SDRAM to RAM, word count); it is done at once, so the busy
 * bit 2 of read register 0 stays clear. Any non-empty FPGA image is taken. The start and the tests
 * register it as "novaroot".
 */
package nova.android.hwprocessorcomponent.internal.tcc70;

import java.util.HashMap;
import java.util.Map;

public class SpiService extends ISpiInterface.Stub {

    private static final int REGISTERS = 0x1E;
    private static final int BANKS = 0x16;
    private static final int BANK_SIZE = 4096;
    private static final int FLASH_SIZE = 4 << 20;

    private final int[] registers = new int[REGISTERS];
    private final byte[][] banks = new byte[BANKS][BANK_SIZE];
    private final byte[] flash = new byte[FLASH_SIZE];
    private final Map<Integer, Integer> sdRam = new HashMap<>();

    @Override
    public synchronized int writeRegister(int regAddress, int value) {
        if (regAddress < 0 || regAddress >= REGISTERS) {
            return -1;
        }
        registers[regAddress] = value & 0xff;
        if (regAddress == 9 && (value & 0x4) != 0) {
            sdRamOperate();
        }
        return 0;
    }

    @Override
    public synchronized int readRegister(int regAddress) {
        return regAddress == 0 ? 0 : regAddress > 0 && regAddress < REGISTERS ? registers[regAddress] : -1;
    }

    private byte[] bank() {
        return banks[(registers[0] & 0x1f) % BANKS];
    }

    @Override
    public synchronized int writeRam(int ramAddress, byte[] data) {
        if (ramAddress < 0 || ramAddress + data.length > BANK_SIZE) {
            return -1;
        }
        System.arraycopy(data, 0, bank(), ramAddress, data.length);
        return 0;
    }

    @Override
    public synchronized int readRam(int ramAddress, byte[] data) {
        if (ramAddress < 0 || ramAddress + data.length > BANK_SIZE) {
            return -1;
        }
        System.arraycopy(bank(), ramAddress, data, 0, data.length);
        return 0;
    }

    @Override
    public int loadParamFromFlash() {
        return 0;
    }

    @Override
    public synchronized int saveParamToFlash(int flashAddress, byte[] data) {
        if (flashAddress < 0 || flashAddress + data.length > FLASH_SIZE) {
            return -1;
        }
        System.arraycopy(data, 0, flash, flashAddress, data.length);
        return 0;
    }

    @Override
    public synchronized int readDataFromFlash(int flashAddress, byte[] data) {
        if (flashAddress < 0 || flashAddress + data.length > FLASH_SIZE) {
            return -1;
        }
        System.arraycopy(flash, flashAddress, data, 0, data.length);
        return 0;
    }

    @Override
    public synchronized int saveRegisterToFlash() {
        for (int i = 0; i < REGISTERS; i++) {
            flash[i] = (byte) registers[i];
        }
        return 0;
    }

    @Override
    public synchronized int updateFpga(byte[] data) {
        if (data == null || data.length == 0) {
            return -1;
        }
        return 0;
    }

    private void sdRamOperate() {
        int start = registers[2] | registers[3] << 8 | registers[4] << 16 | registers[5] << 24;
        int ramBase = registers[6] | (registers[7] & 0x3) << 8;
        int type = registers[7] >> 2 & 0x7;
        int words = registers[8] | (registers[9] & 0x3) << 8;
        byte[] ram = banks[0];
        for (int i = 0; i < words && (ramBase + i) * 4 + 4 <= BANK_SIZE; i++) {
            int at = (ramBase + i) * 4;
            if (type == 0) {
                sdRam.put(start + i, ram[at] & 0xff | (ram[at + 1] & 0xff) << 8 | (ram[at + 2] & 0xff) << 16 | ram[at + 3] << 24);
            } else {
                int word = sdRam.getOrDefault(start + i, 0);
                for (int b = 0; b < 4; b++) {
                    ram[at + b] = (byte) (word >> (8 * b));
                }
            }
        }
    }
}
