/*
 * Sets the launcher badge count by reflection on the notification's extraNotification object, so
 * it only has an effect where the notification class declares that field and the object has
 * setMessageCount(int).
 */
package app.common;

import android.app.Notification;

import java.lang.reflect.Field;

/**
 * 桌面图标角标;只在支持的系统(MIUI)上生效,其他系统什么也不做
 */
public class BadgeUtil {

    public static void setBadgeCount(Notification notification, int count) {
        try {
            Field field = notification.getClass().getDeclaredField("extraNotification");
            Object extraNotification = field.get(notification);
            // Any failure here, such as a missing field or method or a null object, lands in the
            // catch below and is ignored, so callers get no signal.
            extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class)
                    .invoke(extraNotification, count);
        } catch (Exception e) {
            // 不支持角标
        }
    }
}
