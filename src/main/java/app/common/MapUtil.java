/*
 * Copies a map into a new HashMap. Keys and values are shared with the original, not cloned, and a
 * null map throws.
 */
package app.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Map 工具类
 */
public class MapUtil {

    /**
     * 浅拷贝
     */
    public static Map copy(Map map) {
        return new HashMap(map);
    }
}
