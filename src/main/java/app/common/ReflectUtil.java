/*
 * Reads a named field from an object by walking up its class chain until a class declares the
 * name, making that field accessible before reading it.
 */
package app.common;

import java.lang.reflect.Field;

/**
 * 反射工具类
 */
public class ReflectUtil {

    /**
     * 读取对象(含父类)的私有字段值
     */
    public static Object getField(Object obj, String name) throws Exception {
        Class<?> type = obj.getClass();
        while (type != null) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(obj);
            } catch (NoSuchFieldException e) {
                // The search stops at the first class that declares the name, so a subclass field
                // hides a same-named superclass field; once past Object the type becomes null and
                // the loop ends.
                type = type.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }
}
