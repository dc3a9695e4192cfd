/*
 * Static device-layer settings; both start unset until the app assigns them.
 */
package app.device;

/**
 * 设备层配置
 */
public class DeviceConfig {
    public static boolean initialized = false;
    // 存储目录名和日志标记
    public static String appTag = null;
}
