package app.device;

import android.os.Looper;

/**
 * 图片任务的调度线程:创建uiHandler后放行等待中的addTask
 */
class LoaderThread extends Thread {

    @Override
    public void run() {
        Looper.prepare();
        ImageLoader.uiHandler = new TaskDispatchHandler();
        ImageLoader.semaphoreWait.release();
        Looper.loop();
    }
}
