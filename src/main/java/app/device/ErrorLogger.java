/*
 * Routes error reports to logcat and, when AppConfig.debug is on, to an error.log file under the
 * app's base directory. The four Context overloads all go through logWithStack, which appends the
 * calling class and method plus the stack trace before writeLog stamps the date and writes the
 * entry. The overload taking only a Throwable prints to logcat alone, and only in debug.
 */
package app.device;

import android.content.Context;
import android.util.Log;

import java.util.Date;

import app.common.CommonUtils;
import app.common.ExceptionUtils;
import app.common.FileUtils;
import online.calsanex.yyhl.util.AppConfig;

/**
 * 错误日志帮助类
 */
public class ErrorLogger {

    /**
     * 记录错误日志并显示在控制台上
     */
    public static void logError(Context ctx, Exception ex) {
        // The Context is passed on, but logWithStack does not read it.
        logWithStack(ctx, ex, null);
    }

    /**
     * 记录日志,需AppConfig.debug控制
     */
    public static void writeLog(String msg){
        if(!AppConfig.debug) return;

        String dir = AppConfig.baseDir + "/logs";
        dir = StoragePaths.ensureDir(dir);

        try {
            String logDate = CommonUtils.formatDate(new Date());
            // The leading newline keeps each appended entry on its own lines in error.log.
            msg = "\n" + logDate + " " + msg;
            logMessage(msg);
            String logFile = dir + "/error.log";
            FileUtils.appendText(logFile, msg);
        } catch (Exception e) {
            // Uses the overload that only prints to logcat, so a failing file write does not call
            // writeLog again.
            ErrorLogger.logError(e);
        }
    }

    /**
     * 记录错误日志并显示在控制台上
     */
    public static void logError(Context ctx, Exception ex, String message) {
        logWithStack(ctx, ex, message);
    }

    /**
     * 记录错误日志并显示在控制台上
     */
    public static void logError(Context ctx, Throwable ex) {
        logWithStack(ctx, ex, null);
    }

    /**
     * 记录错误日志并显示在控制台上
     */
    public static void logError(Context ctx, Throwable ex, String message) {
        logWithStack(ctx, ex, message);
    }

    public static void logError(Throwable ex) {
        logMessage(ExceptionUtils.stackTraceToString(ex));
    }

    public static void logMessage(String message) {
        if(AppConfig.debug) {
            Log.e("xcex:", message);
        }
    }

    private static void logWithStack(Context ctx, Throwable ex, String message) {
        if(message == null) {
            message = "";
        }

        // Index 0 is logWithStack, 1 is the logError overload and 2 is its
        // caller. This holds only when it is reached through exactly one public overload.
        StackTraceElement ste = new Throwable().getStackTrace()[2];// 代表调用该方法的堆栈所处位置
        String locationStr = ste.getClassName() + "." + ste.getMethodName();
        message += "\n" + locationStr + "\n" + ExceptionUtils.stackTraceToString(ex);
        writeLog(message);
    }
}
