/*
 * Helpers for lists of Map rows and for Map fields. Values are compared by their text through
 * ObjectUtil, so 5 and "5" match. find is built on indexOf, and sort delegates the ordering to
 * MapValueComparator.
 */
package app.common;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * List<Map> 工具类
 */
public class ListUtil {

    /**
     * 第一个 key 对应值等于 value 的 Map(按文本比较),没有时返回 null
     */
    public static Object find(List list, String key, Object value) {
        int index = indexOf(list, key, value);
        return index < 0 ? null : list.get(index);
    }

    /**
     * 第一个 key 对应值等于 value 的位置(按文本比较),没有时返回 -1
     */
    public static int indexOf(List list, String key, Object value) {
        if (list == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            Object item = list.get(i);
            // Items that are not Maps are skipped rather than causing a failure.
            if (item instanceof Map && ObjectUtil.isEqual(((Map) item).get(key), value)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 逗号分隔的 key 中任一个为空即为 true
     */
    public static boolean hasEmptyValue(Map map, String keys) {
        for (String key : keys.split(",")) {
            // A null map counts as empty for every key, and keys are trimmed so "a, b" works;
            // {a:"x", b:" "} with "a,b" gives true.
            if (map == null || ObjectUtil.isEmpty(map.get(key.trim()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 逗号分隔的 key 全部为空才为 true
     */
    public static boolean keysEmpty(Map map, String keys) {
        // Unlike hasEmptyValue, this is true only when every key is empty: {a:"x"} with "a,b"
        // gives false.
        if (map == null) {
            return true;
        }
        for (String key : keys.split(",")) {
            if (!ObjectUtil.isEmpty(map.get(key.trim()))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isEmpty(Object obj) {
        if (obj instanceof Map) {
            return ((Map) obj).isEmpty();
        }
        if (obj instanceof List) {
            return ((List) obj).isEmpty();
        }
        // Any other non-null object, including an empty string, counts as non-empty here, unlike
        // ObjectUtil.isEmpty.
        return obj == null;
    }

    /**
     * 按 key 排序,asc 为 false 时倒序
     */
    public static void sort(List list, String key, boolean asc) {
        // Sorts in place; every item must be a Map, or the comparator throws ClassCastException.
        Collections.sort(list, new MapValueComparator(key, asc));
    }

    /**
     * key 对应整数值之和
     */
    public static int sum(List list, String key) {
        int total = 0;
        for (Object item : list) {
            // Values are parsed leniently: blank or unparsable values add 0, and "2.7" adds 2.
            total += ObjectUtil.toInt(((Map) item).get(key));
        }
        return total;
    }
}
