/*
 * Loads startup resources off the main thread in a fixed order: setting switches, the new-message
 * sound, ImageLoader's fallback bitmap, AppConfig sizes, area data, then UMConfigure. It reaches
 * the application through the static instance, which BaseApplication sets before starting this
 * thread.
 */
package online.calsanex.yyhl.application;

import android.graphics.BitmapFactory;

import com.umeng.commonsdk.UMConfigure;

import app.device.ImageLoader;
import app.device.Sound;

import online.calsanex.yyhl.R;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.AreaData;

class LoadResourcesThread extends Thread {
    final BaseApplication application;

    LoadResourcesThread(BaseApplication application) {
        this.application = application;
    }

    public void run() {
        online.calsanex.yyhl.activity.Setting.loadSwitches();
        //加载声音文件
        Sound.loadSound(application.instance, R.raw.new_msg);
        //创建默认位图
        ImageLoader.defaultBitmap = BitmapFactory.decodeResource(application.instance.getResources(), R.drawable.image_no);
        AppConfig.initSizes(application.instance);
        //加载地区
        AreaData.loadAreas(application.instance);
        UMConfigure.init(application.instance, null, null, UMConfigure.DEVICE_TYPE_PHONE, "");
    }
}
