package app.location;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Map;

/**
 * 主线程:交付定位结果,处理定位超时
 */
class LocationHandler extends Handler {
    static final int WHAT_RESULT = 1;
    static final int WHAT_TIMEOUT = 2;
    final LocationManager manager;

    LocationHandler(LocationManager manager) {
        super(Looper.getMainLooper());
        this.manager = manager;
    }

    void deliver(Map result) {
        obtainMessage(WHAT_RESULT, result).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == WHAT_RESULT) {
            manager.onResult((Map) msg.obj);
        } else if (msg.what == WHAT_TIMEOUT) {
            manager.onTimeout();
        }
    }
}
