/*
 * Streams a file through a MessageDigest in 8 KB chunks and returns the hash as lowercase hex, so
 * the whole file never has to sit in memory.
 */
package app.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 文件摘要
 */
public class FileSha {

    /**
     * The index matches the type argument; any other type throws ArrayIndexOutOfBoundsException
     * before the file is opened.
     */
    private static final String[] ALGORITHMS = {"MD5", "SHA-1", "SHA-256"};

    /**
     * 文件的十六进制摘要(小写);type 0 为 MD5,1 为 SHA-1,2 为 SHA-256
     */
    public static String digest(File file, int type) throws Exception {
        MessageDigest md = MessageDigest.getInstance(ALGORITHMS[type]);
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
        } finally {
            // Closed in finally so the file handle is released even when a read throws.
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : md.digest()) {
            // The mask turns a signed byte into 0-255, so -1 prints as ff; each byte gives exactly
            // two characters, so an MD5 result is 32 characters long.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
