/*
 * Sets up process-wide state at startup: onCreate stores the instance in a static field, then init
 * installs a crash handler and hands that instance to the device, preference, location and service
 * helpers before starting a resource-loading thread. restart opens Main in a new task and kills
 * the current process.
 */
package online.calsanex.yyhl.application;

import android.app.Application;
import android.content.Intent;

import app.device.AppUtil;
import app.device.DeviceConfig;
import app.device.PreferenceStore;
import app.location.LocationManager;

import online.calsanex.yyhl.activity.Main;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.ShareManager;

public class BaseApplication extends Application {
    public  static BaseApplication instance;
    private Thread.UncaughtExceptionHandler exceptionHandler = new CrashHandler(this);
    private void init(){
        // Installed first so failures in the later setup steps reach CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
        DeviceConfig.initialized = AppConfig.isInitialized;
        DeviceConfig.appTag = "yyhl";
        AppUtil.context = instance;
        PreferenceStore.init(instance, "setting", 0);
        online.calsanex.yyhl.service.MainService.start(instance);
        LocationManager.setContext(instance);
        ShareManager.initShareSdk();
        new  LoadResourcesThread(this).start();
    }
    public void restart() {
        Intent intent = new Intent(instance, Main.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        instance.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());

    }
    @Override
    public void onCreate(){
        super.onCreate();
        // Must come before init, since init and the loading thread read this static field rather
        // than this.
        instance = this;
        init();

    }
}
