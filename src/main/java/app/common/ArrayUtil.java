/*
 * Linear scan that reports whether an int array holds a value; a null array throws
 * NullPointerException instead of returning false.
 */
package app.common;

/**
 * 数组工具类
 */
public class ArrayUtil {

    public static boolean contains(int[] array, int value) {
        for (int item : array) {
            if (item == value) {
                return true;
            }
        }
        return false;
    }
}
