/*
 * Gives device file access that can be moved to another root for tests or emulation. Every public
 * method sends its path through devicePath, so the root property affects reads, writes and deletes
 * alike. Read failures turn into null or an IOException, and write and delete failures into false.
 */
package nova.system.sdk.inter.core.basecomponent.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads and writes the device's files (sysfs nodes, /dev images, ...). When the system property
 * {@value #DEVICE_ROOT} names a folder, every path is taken under that folder, which then stands
 * for the device's root; otherwise paths are used as written.
 */
public class FileUtils {

    public static final String DEVICE_ROOT = "nova.device.root";

    private FileUtils() {
    }

    /**
     * The file that stands for the device path: "/sys/x" and "sys/x" both become root/sys/x.
     */
    public static File devicePath(String path) {
        String root = System.getProperty(DEVICE_ROOT);
        // An empty property counts as unset.
        return root == null || root.isEmpty() ? new File(path) : new File(root, path);
    }

    /**
     * The file's text without trailing white space, or null when it can't be read.
     */
    public static String readStringFromFile(String path) {
        byte[] bytes = readBytesFromFile(path);
        return bytes == null ? null : trimmedText(bytes);
    }

    public static byte[] readBytesFromFile(String path) {
        try {
            return Files.readAllBytes(devicePath(path).toPath());
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Appends the file's text, without trailing white space, to sb.
     */
    public static void readToBuffer(StringBuffer sb, String path) throws IOException {
        // Unlike readStringFromFile, failures throw IOException, and sb is left unchanged because
        // the append comes after the read.
        sb.append(trimmedText(Files.readAllBytes(devicePath(path).toPath())));
    }

    private static String trimmedText(byte[] bytes) {
        // Decodes as UTF-8 and strips only trailing white space, such as the newline that ends a
        // sysfs value; leading spaces stay.
        return new String(bytes, StandardCharsets.UTF_8).replaceAll("\\s+$", "");
    }

    public static boolean writeText(String content, String path, boolean append) {
        // When append is false the file is truncated first. A missing parent folder is not
        // created, and the write gives false.
        try (FileOutputStream out = new FileOutputStream(devicePath(path), append)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean deleteFileOrDirectory(String path) {
        return delete(devicePath(path));
    }

    private static boolean delete(File file) {
        // Null for a plain file or an unreadable folder, which then goes straight to delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Depth first. A child's failure is not reported here, but it leaves its folder
                // non-empty, so that folder's delete returns false.
                delete(child);
            }
        }
        return file.delete();
    }
}
