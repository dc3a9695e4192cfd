/*
 * Appends UTF-8 text to a file, creating any missing parent directories first.
 */
package app.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * 追加文本(UTF-8),文件不存在时创建
     */
    public static void appendText(String path, String text) throws Exception {
        File file = new File(path);
        // A bare file name has no parent. The mkdirs result is ignored, so a failure only shows
        // when the stream is opened.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // Append mode keeps the existing content and creates the file when it is absent.
        OutputStream out = new FileOutputStream(file, true);
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
