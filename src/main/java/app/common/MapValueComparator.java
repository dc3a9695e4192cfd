/*
 * Orders Map rows by one key's value for ListUtil.sort. Empty values come first, then numeric
 * order when both values parse as doubles, otherwise string order; the sign is flipped for
 * descending order.
 */
package app.common;

import java.util.Comparator;
import java.util.Map;

/**
 * 按 Map 中某个 key 的值比较,数字按大小,其他按文本
 */
class MapValueComparator implements Comparator<Object> {
    final String key;
    final boolean asc;

    MapValueComparator(String key, boolean asc) {
        this.key = key;
        this.asc = asc;
    }

    @Override
    public int compare(Object a, Object b) {
        int result = compareValue(((Map) a).get(key), ((Map) b).get(key));
        // Negating the result also moves empty values to the end when the order is descending.
        return asc ? result : -result;
    }

    private static int compareValue(Object a, Object b) {
        boolean emptyA = ObjectUtil.isEmpty(a);
        boolean emptyB = ObjectUtil.isEmpty(b);
        if (emptyA || emptyB) {
            // An empty value sorts below a non-empty one: "" against "3" gives -1, and two empty
            // values are equal.
            return emptyA == emptyB ? 0 : (emptyA ? -1 : 1);
        }
        try {
            // "10" against "9" compares as numbers, so 10 is greater, unlike text order. If either
            // value fails to parse, both fall back to text comparison, so "abc" against "9"
            // compares as strings.
            return Double.compare(Double.parseDouble(a.toString()), Double.parseDouble(b.toString()));
        } catch (NumberFormatException e) {
            return a.toString().compareTo(b.toString());
        }
    }
}
