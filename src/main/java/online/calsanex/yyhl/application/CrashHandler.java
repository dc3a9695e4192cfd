package online.calsanex.yyhl.application;

import app.device.ErrorLogger;

import online.calsanex.yyhl.util.AppConfig;

class CrashHandler implements Thread.UncaughtExceptionHandler{
    final BaseApplication application;
     CrashHandler(BaseApplication application) {
        this.application = application;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {

        ErrorLogger.logError(BaseApplication.instance, e);
        // A restart is attempted only before AppConfig is initialized. After that, the error is
        // only logged, and the process ends if the main thread has died.
        if(!AppConfig.isInitialized){
            application.restart();
        } else if (t == android.os.Looper.getMainLooper().getThread()) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(10);
        }
    }

}
