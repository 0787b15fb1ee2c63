package nova.android.hwprocessorcomponent.internal.tcc70;

/**
 * The TCC70 receiving card's controller, as the board's "novaroot" service serves it: registers,
 * RAM banks (the bank is register 0's low bits), flash and the FPGA update. 0 is success, -1 a
 * failure.
 */
interface ISpiInterface {
    int writeRegister(int regAddress, int value);
    int readRegister(int regAddress);
    int writeRam(int ramAddress, in byte[] data);
    int readRam(int ramAddress, out byte[] data);
    int loadParamFromFlash();
    int saveParamToFlash(int flashAddress, in byte[] data);
    int readDataFromFlash(int flashAddress, out byte[] data);
    int saveRegisterToFlash();
    int updateFpga(in byte[] data);
}
