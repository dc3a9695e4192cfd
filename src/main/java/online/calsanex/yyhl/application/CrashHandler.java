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
        // only logged.
        if(!AppConfig.isInitialized){
            application.restart();
        }
    }

}
