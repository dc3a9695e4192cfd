package app.device;

import android.os.Handler;
import android.os.Message;

/**
 * 收到0x110时取出一个任务,等线程池有空位后交给线程池
 */
class TaskDispatchHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 0x110) return;

        try {
            ImageLoader.semaphoreThreadPool.acquire();
        } catch (InterruptedException e) {
            return;
        }

        ImageLoader.threadPool.execute(ImageLoader.getTask());
    }
}
