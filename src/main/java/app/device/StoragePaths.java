package app.device;

import android.os.Environment;

import java.io.File;

/**
 * 本地存储目录,返回的路径都以"/"结尾
 */
public class StoragePaths {

    /**
     * 应用目录:外部存储下以DeviceConfig.appTag命名,外部存储不可用时用应用私有目录
     */
    private static String root() {
        String base;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            base = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            base = AppUtil.context.getFilesDir().getAbsolutePath();
        }

        return base + "/" + DeviceConfig.appTag + "/";
    }

    /**
     * 图片目录(ImageLoader的本地缓存也在这里)
     */
    public static String imageDir() {
        return ensureDir(root());
    }

    /**
     * 下载目录
     */
    public static String getDownloadDir() {
        return ensureDir(root() + "download/");
    }

    public static String ensureDir(String path) {
        File dir = new File(path);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        return path;
    }
}
