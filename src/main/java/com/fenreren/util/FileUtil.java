/*
 * Reads or writes a whole file. A failed read throws UncheckedIOException, while a failed write
 * returns false, so callers of the writer must check its result.
 */
package com.fenreren.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileUtil {

    /**
     * @throws UncheckedIOException when the file cannot be read.
     */
    public static byte[] loadFromFilename(String filename) {
        try {
            return Files.readAllBytes(Paths.get(filename));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * @return false when the file cannot be written.
     */
    public static boolean writeIntoFilename(byte[] bytes, int offset, int length, String filename) {
        // FileOutputStream creates or truncates the file, and the try-with-resources closes it on
        // every path.
        try (OutputStream out = new FileOutputStream(filename)) {
            out.write(bytes, offset, length);
            return true;
        } catch (IOException e) {
            // A path that names a directory also ends here.
            return false;
        }
    }
}
