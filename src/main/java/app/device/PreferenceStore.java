/*
 * Wraps one app-wide SharedPreferences file behind static getters and setters. init must run
 * first: it opens the file once and keeps a single shared Editor, and every put or remove writes
 * through that editor and commits at once. Objects are stored as fastjson strings and read back as
 * parsed JSON.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

/*
 *  存储本地信息类
 */
public class PreferenceStore {
    /**
     * 存储SharedPreferences对象
     */
    private static SharedPreferences prefs = null;
    private static SharedPreferences.Editor editor = null;

    /**
     * 初始化 SharedPreferences
     */
    public static void init(Context ctx, String sharedPreferencesName, int mode) {
        // Later calls with another name or mode are ignored, because prefs is already set.
        if (prefs == null) {
            prefs = ctx.getSharedPreferences(sharedPreferencesName, mode);
            editor = prefs.edit();
        }
    }

    public static SharedPreferences getPrefs() {
        return prefs;
    }

    /**
     * 设置String参数
     */
    public static void putString(String key, String value) {
        editor.putString(key, value);
        // commit writes synchronously on the calling thread; its boolean result is dropped.
        editor.commit();
    }

    public static SharedPreferences.Editor getEditor() {
        return editor;
    }

    /**
     * 设置Object参数
     */
    public static void putObject(String key, Object value) {
        editor.putString(key, JSON.toJSONString(value));
        editor.commit();
    }

    /**
     * 获取指定参数
     */
    public static String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * 获取指定参数
     */
    public static Object getObject(String key, Object defaultValue) {
        // Reading a key written by putInt or putBoolean here throws ClassCastException.
        String jsonStr = prefs.getString(key, null);

        if (jsonStr == null) {
            return defaultValue;
        } else {
            // Returns fastjson's generic parse result, not an instance of the original class; a
            // stored value never yields defaultValue.
            return JSON.parse(jsonStr);
        }
    }

    /**
     * 设置int参数
     */
    public static void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * 获取指定参数
     */
    public static int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    /**
     * 设置boolean参数
     */
    public static void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * 获取指定参数
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * 移除key参数
     */
    public static void remove(String key) {
        editor.remove(key);
        editor.commit();
    }
}
