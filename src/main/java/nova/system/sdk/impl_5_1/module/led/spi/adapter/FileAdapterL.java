/*
 * Stands in for a device by keeping its register pages in files. fileOf maps the request address
 * to a page file. r and w each open that file with RandomAccessFile, seek to the register's offset
 * and read or write, and then close it. The result is always a response packet, and its ack gives
 * the outcome.
 */
package nova.system.sdk.impl_5_1.module.led.spi.adapter;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import nova.system.sdk.impl_5_1.module.led.spi.contract.AddressAndFileMappingForSpiL;
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPRequestPacket;
import nova.system.sdk.inter.core.protocol.threegenaration.bean.TPResponsePacket;

/**
 * Pages kept in files: each page is the file AddressAndFileMappingForSpiL maps it to, under its
 * SAVE_PATH, and a register is the byte at its address's low 24 bits. A page with no file gives
 * ack 4; bytes past the end of a file read as zeros.
 */
public class FileAdapterL implements ITpAdapterL {

    private File fileOf(TPRequestPacket request) {
        String name = AddressAndFileMappingForSpiL.getInstance().getFileName(request.getRegAddress());
        return name.isEmpty() ? null : new File(AddressAndFileMappingForSpiL.SAVE_PATH, name);
    }

    @Override
    public TPResponsePacket r(TPRequestPacket request) {
        byte[] data = new byte[request.getDataLen()];
        File file = fileOf(request);
        if (file == null) {
            return request.makeResponsePacket(data, (byte) 4);
        }
        // A page that has never been written reads as all zeros with ack 0, the same as bytes past
        // the end of a file.
        if (file.exists()) {
            try (RandomAccessFile page = new RandomAccessFile(file, "r")) {
                page.seek(AddressAndFileMappingForSpiL.logicAddressToReal(request.getRegAddress()));
                // The read may fill less than the whole array when the file ends early, and the
                // rest keeps its zeros. Example: asking for 8 bytes with 3 left after the offset
                // gives those 3 bytes, then five zeros.
                page.read(data);
            } catch (IOException e) {
                // An I/O failure answers ack 1 with whatever was read before it.
                return request.makeResponsePacket(data, (byte) 1);
            }
        }
        return request.makeResponsePacket(data, (byte) 0);
    }

    @Override
    public TPResponsePacket w(TPRequestPacket request) {
        File file = fileOf(request);
        if (file == null) {
            return request.makeResponsePacket(null, (byte) 4);
        }
        // Creates the save folder first so that the first write to a page can create its file.
        file.getParentFile().mkdirs();
        // Mode rws pushes both content and metadata to storage before each write returns. Writing
        // at an offset beyond the end grows the file.
        try (RandomAccessFile page = new RandomAccessFile(file, "rws")) {
            page.seek(AddressAndFileMappingForSpiL.logicAddressToReal(request.getRegAddress()));
            // With null data, the write only opens or creates the file and still answers ack 0.
            if (request.getData() != null) {
                page.write(request.getData());
            }
            return request.makeResponsePacket(null, (byte) 0);
        } catch (IOException e) {
            return request.makeResponsePacket(null, (byte) 1);
        }
    }

    /**
     * Nothing stays open between calls: r and w open and close each file inside their
     * try-with-resources blocks.
     */
    public void release() {
    }
}
