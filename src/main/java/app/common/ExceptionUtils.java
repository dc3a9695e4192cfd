/*
 * Renders a throwable's full stack trace, including its causes, into a string by printing it into
 * an in-memory writer.
 */
package app.common;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常工具类
 */
public class ExceptionUtils {

    public static String stackTraceToString(Throwable ex) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        // Flushing pushes any buffered text through to the StringWriter before it is read.
        printWriter.flush();
        return writer.toString();
    }
}
