/*
 * LRU bitmap cache whose capacity is a byte count, with each entry weighed by ImageLoader.sizeOf.
 */
package app.device;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * 按字节数计算大小的图片缓存
 */
class BitmapLruCache extends LruCache<String, Bitmap> {

    BitmapLruCache(int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return ImageLoader.sizeOf(value);
    }
}
