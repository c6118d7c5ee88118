/*
 * Provides two file helpers. An instance method reads a whole file into memory, and a static one
 * writes a byte array into a named file after creating its directory. Both print the stack trace
 * and return null on an I/O failure.
 */
package com.ellafen.zhengtong.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件读写
 */
public class FileUtils {

    /**
     * Created eagerly. The class keeps no state, so the instance only gives access to readBytes.
     */
    private static final FileUtils instance = new FileUtils();

    private FileUtils() {
    }

    public static FileUtils getInstance() {
        return instance;
    }

    /**
     * The whole file, or null when it cannot be read.
     */
    public byte[] readBytes(String path) {
        File file = new File(path);
        // Sized from the length at this moment. A missing file gives 0, then opening it throws
        // FileNotFoundException and null is returned.
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            // read may return fewer bytes than asked, hence the loop. If the file shrank, end of
            // stream stops it and the unfilled tail stays zero.
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return bytes;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the bytes to fileName in the directory path, creating the directory; null when that
     * fails.
     */
    public static File writeToFile(byte[] bytes, String path, String fileName) {
        File dir = new File(path);
        // The result of mkdirs is ignored. If the directory can't be made, opening the stream
        // throws and null is returned.
        dir.mkdirs();
        File file = new File(dir, fileName);
        // Truncates any existing file of that name. try-with-resources closes the stream even when
        // write fails.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
