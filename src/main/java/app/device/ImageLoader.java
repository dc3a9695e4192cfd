/*
 * Loads bitmaps from local files, URLs or numeric resource ids into ImageViews or callbacks, with
 * a memory LruCache in front and JPEG copies on disk behind it. display checks the memory cache
 * and otherwise queues an ImageLoadTask, while loadBitmap checks the disk copy, then downloads or
 * decodes with subsampling and usually passes the result to processAndSave, which rotates, writes
 * and caches it. Memory and disk entries share one key from buildCacheKey, and failed loads cache
 * defaultBitmap under it. The static block configures three threads in LIFO order; addTask and
 * getTask share the task list under the class lock.
 */
package app.device;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Handler;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.common.NumberUtils;
import app.common.TokenHolder;

public class ImageLoader {
    static Handler uiHandler = null;
    static ExecutorService threadPool = null;
    private static Handler handler = null;
    private static Thread thread = null;
    /**
     * Starts with no permits; addTask waits on it until a permit is released, and only while
     * uiHandler is null.
     */
    static volatile Semaphore semaphoreWait = new Semaphore(0);
    static volatile Semaphore semaphoreThreadPool = null;
    private static int threadCount = 1;
    public static android.support.v4.util.LruCache<String, Bitmap> mMemoryCache = null;
    private static LinkedList<Runnable> mTasks = null;
    /**
     * Decides which end of mTasks getTask takes from; configure replaces it and falls back to LIFO
     * for null.
     */
    private static LoadOrder mType = LoadOrder.LIFO;
    /**
     * The KIND values become the key prefixes "s_" and "b_" in buildCacheKey; any other kind gets
     * no prefix.
     */
    public static final int KIND_SCALED = 1;
    public static final int KIND_BITMAP = 2;
    /**
     * Shared placeholder for failed loads; evict never recycles it because many keys can point at
     * it.
     */
    public static Bitmap defaultBitmap = null;

    static {
        configure(3, LoadOrder.LIFO);
    }

    static synchronized Runnable getTask() {
        Runnable runnable = null;

        // LIFO serves the newest request first, FIFO the oldest. On an empty list both removals
        // throw NoSuchElementException, so a task must already be queued by addTask.
        if (mType == LoadOrder.FIFO) {
            runnable = mTasks.removeFirst();
        } else if (mType == LoadOrder.LIFO) {
            runnable = mTasks.removeLast();
        }

        return runnable;
    }

    public enum LoadOrder {
        FIFO, LIFO;
    }

    public static Bitmap decodeFile(String pathName, int reqWidth, int reqHeight, int kind) {
        Bitmap bitmap = null;

        try {
            // 先decode边界
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // 只读取边框
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this call only fills outWidth and outHeight without
            // allocating pixels.
            BitmapFactory.decodeFile(pathName, options);

            // Sizes below 1, such as the -1 from load or the 0 of an unmeasured view, fall back to
            // the AppUtil defaults.
            if (reqWidth < 1) {
                reqWidth = AppUtil.defaultWidth;
            }

            if (reqHeight < 1) {
                reqHeight = AppUtil.defaultHeight;
            }

            boolean arrScaled = false;
            // 计算压缩比例
            if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
                final int heightRatio = Math.round((float) options.outHeight / (float) reqHeight);
                final int widthRatio = Math.round((float) options.outWidth / (float) reqWidth);
                // The larger ratio wins so both sides fit: a 2000x1000 image requested at 500x500
                // gives ratios 4 and 2, so inSampleSize is 4.
                options.inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
                // arrScaled later lowers the saved JPEG quality from 100 to 70.
                arrScaled = true;
            }

            options.inJustDecodeBounds = false;
            // 可以回收
            options.inPurgeable = true;
            options.inInputShareable = true;

            bitmap = BitmapFactory.decodeFile(pathName, options);

            if (bitmap != null) {
                // Saves and caches the decoded bitmap; the last argument makes processAndSave
                // apply EXIF rotation read from this local path.
                bitmap = processAndSave(bitmap, pathName, arrScaled, kind, true);
            }
        } catch (Exception ex) {
            ErrorLogger.logError(ex);
        }

        // 图片不存在则也捆绑一条默认图片的缓存记录
        if (bitmap == null) {
            bitmap = defaultBitmap;
            String cacheKey = buildCacheKey(pathName, kind);
            // If defaultBitmap is still null, putCache ignores it and the method returns null.
            putCache(cacheKey, defaultBitmap);
        }

        return bitmap;
    }

    public static void evict(String cacheKey) {
        Bitmap bitmap = mMemoryCache.get(cacheKey);

        if (bitmap != null) {
            //如果是默认图片则不进行回收
            if (bitmap != defaultBitmap) {
                bitmap.recycle();
            }
        }

        // Removal runs even when nothing was cached, so a miss leaves the cache unchanged.
        mMemoryCache.remove(cacheKey);
    }

    public static Bitmap load(String url, int kind) {
        // The -1 sizes make the decoders fall back to the AppUtil default dimensions.
        return loadBitmap(url, -1, -1, kind);
    }

    public static void configure(int threadCount, LoadOrder type) {
        // Each call starts another LoaderThread and replaces the pool, cache and task list, so
        // calling it again after the static block drops queued tasks and cached bitmaps.
        thread = new LoaderThread();
        thread.start();
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // One eighth of the runtime's maximum heap in bytes, e.g. a 268435456 limit gives
        // 33554432.
        int cacheSize = maxMemory / 8;
        // 利用缓存最大值初始化LruCache
        mMemoryCache = new BitmapLruCache(cacheSize);
        // 创建一个线程池
        threadPool = Executors.newFixedThreadPool(threadCount);
        semaphoreThreadPool = new Semaphore(threadCount);
        mTasks = new LinkedList<Runnable>();
        mType = type == null ? LoadOrder.LIFO : type;
    }

    public static Bitmap loadBitmap(String pathOrURL, int reqWidth, int reqHeight, int kind) {
        // The disk copy is checked first, so an image already saved is reused even for a URL,
        // without network access.
        Bitmap bm = loadFromDisk(pathOrURL, kind);

        if (bm != null) return bm;

        // 如果已http(s)打头，直接下载
        if (pathOrURL.startsWith("http")) {

            if (bm == null) {
                bm = downloadBitmap(pathOrURL, reqWidth, reqHeight, kind);
            }
        } else {
            // Any string not starting with "http" is treated as a local file path.
            bm = decodeFile(pathOrURL, reqWidth, reqHeight, kind);
        }

        return bm;
    }

    public static Bitmap loadFromDisk(String pathOrURL, int kind) {
        // Files in the image directory are named by this key, so a name match means processAndSave
        // already stored this image.
        String md5 = buildCacheKey(pathOrURL, kind);
        String path = StoragePaths.imageDir();
        File dir = new File(path);

        if (dir.exists()) {
            String[] files = dir.list();

            // list returns null when the directory cannot be read.
            if (files == null) return null;

            for (int i = 0; i < files.length; i++) {
                String name = files[i];

                if (md5.equals(name)) {
                    // decodeUnsampled caches the result under the file name, which is this same
                    // key, so the next getCached hits it.
                    return decodeUnsampled(path + "/" + name);
                }

            }
        }

        return null;
    }

    /**
     * 把添加的任务放入队列。
     */
    private synchronized static void addTask(Runnable runnable) {
        // Waits for a semaphoreWait permit only while uiHandler is still null; an interruption is
        // ignored and the task is queued anyway.
        try {
            // 请求一个信号量
            if (uiHandler == null)
                semaphoreWait.acquire();
        } catch (InterruptedException e) {
        }

        mTasks.add(runnable);

        // Each queued task sends one empty message to uiHandler.
        uiHandler.sendEmptyMessage(0x110);
    }

    /**
     * 根据pathOrURL从缓存中取Bitmap
     */
    public static Bitmap getCached(String pathOrURL, int kind) {
        Bitmap ret = null;
        String md5 = buildCacheKey(pathOrURL, kind);
        ret = mMemoryCache.get(md5);

        // A miss calls evict, which finds no bitmap and only removes the key.
        if (ret == null) {
            evict(md5);
        }

        return ret;
    }

    /**
     * 往缓存中增加Bitmap
     */
    public static void putCache(String key, Bitmap bitmap) {
        if (key == null || bitmap == null)
            return;

        mMemoryCache.put(key, bitmap);
    }

    /**
     * 加载图片
     */
    public static void display(ImageView iv, String pathOrURL) {
        // Kind 2 is KIND_BITMAP, so these keys get the "b_" prefix.
        display(iv, pathOrURL, 2);
    }

    public static Bitmap decodeUnsampled(String pathName) {
        Bitmap bitmap = null;

        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            // Decodes at full size with no inSampleSize; loadFromDisk uses it for copies that
            // processAndSave wrote.
            bitmap = BitmapFactory.decodeFile(pathName, options);
            int pos = pathName.lastIndexOf("/");
            // The text after the last slash is the file name, which matches buildCacheKey for
            // files from the image directory.
            String md5 = pathName.substring(pos + 1);

            if (bitmap == null) {
                bitmap = defaultBitmap;
            }

            //以文件名为键放入缓存
            putCache(md5, bitmap);
        } catch (Exception ex) {
            ErrorLogger.logError(ex);
        }

        return bitmap;
    }

    public static void display(ImageView iv, String pathOrURL, int kind) {
        // Before layout getWidth and getHeight return 0, which the decoders replace with the
        // AppUtil defaults.
        display(iv, pathOrURL, iv.getWidth(), iv.getHeight(), kind);
    }

    /**
     * 加载图片
     */
    public static void display(ImageView imageView, String pathOrURL, int reqWidth, int reqHeight, int kind) {
        // set tag
        imageView.setTag(pathOrURL);
        // UI线程从缓存中取出对应的图片
        Bitmap bm = getCached(pathOrURL, kind);

        if (bm != null) {
            imageView.setImageBitmap(bm);
        } else {
            // 有些图片是直接显示资源文件中的，而不是从网络或本地
            if (!NumberUtils.isNumeric(pathOrURL)) {
                ErrorPlaceholder error = new ErrorPlaceholder(pathOrURL);
                addTask(new ImageLoadTask(pathOrURL, reqWidth, reqHeight, kind, imageView, error));
            } else {
                // A numeric string is parsed as a resource id and shown directly, bypassing both
                // cache and task queue.
                imageView.setImageResource(Integer.parseInt(pathOrURL));
            }
        }
    }

    public static interface ImageCallback {
        void onLoaded(Bitmap bitmap);
    }

    public static void loadAsync(String pathOrURL, ImageCallback callback, int kind) {
        loadAsync(pathOrURL, callback, -1, -1, kind);
    }

    public static void loadAsync(String pathOrURL, ImageCallback callback, int viewWidth, int viewHeight, int kind) {
        Bitmap bm = getCached(pathOrURL, kind);

        // On a hit the callback runs at once on the calling thread; on a miss each call starts its
        // own DownloadThread.
        if (bm != null) {
            if (callback != null) {
                callback.onLoaded(bm);
            }

            return;
        }

        CallbackWrapper callbackWrapper = new CallbackWrapper(callback);
        DownloadThread thread = new DownloadThread(pathOrURL, viewWidth, viewHeight, kind, callbackWrapper);
        thread.start();
    }

    /**
     * 去掉路径中的分隔符，按图片类型加上前缀，生成缓存键
     */
    public static String buildCacheKey(String pathOrURL, int kind) {
        String key = pathOrURL.replaceAll("\\\\", "").replace("/", "").replace(":", "");

        if (kind == KIND_SCALED) {
            key = "s_" + key;
        } else if (kind == KIND_BITMAP) {
            key = "b_" + key;
        }

        return key;
    }

    /**
     * 下载并解析图片
     */
    public static Bitmap downloadBitmap(String pathOrURL, int reqWidth, int reqHeight, int kind) {
        InputStream is = null;
        Bitmap bitmap = null;

        try {
            OkHttpClient.Builder client = new OkHttpClient.Builder();
            client.addInterceptor(new HeaderInterceptor());
            client.proxy(Proxy.NO_PROXY);
            client.readTimeout(60, TimeUnit.SECONDS);
            client.writeTimeout(120, TimeUnit.SECONDS);
            client.connectTimeout(60, TimeUnit.SECONDS);

            Request request = new Request.Builder()
                    .url(pathOrURL)
                    .get()
                    .build();

            Response response = client.build().newCall(request).execute();
            // A "t" header in any response replaces the shared TokenHolder.token.
            String token = response.header("t");

            if (token != null){
                TokenHolder.token = token;
            }

            is = response.body().byteStream();

            final BitmapFactory.Options options = new BitmapFactory.Options();
            boolean arrScaled = false;

            //读入全部字节，先decode边界
            byte[] bytes = readStream(is);
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

            if (reqWidth < 1) {
                reqWidth = AppUtil.defaultWidth;
            }

            if (reqHeight < 1) {
                reqHeight = AppUtil.defaultHeight;
            }

            if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
                //计算压缩比例
                final int outHeight = Math.round((float) options.outHeight / (float) reqHeight);
                final int outWidth = Math.round((float) options.outWidth / (float) reqWidth);
                options.inSampleSize = outHeight > outWidth ? outHeight : outWidth;
                arrScaled = true;
            }

            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

            if (bitmap != null) {
                // Images from the validate-code URL are returned without being saved or cached, so
                // later loads of that URL go back to the network.
                if (pathOrURL.indexOf("/imageService/getValidateCode") == -1) {
                    bitmap = processAndSave(bitmap, pathOrURL, arrScaled, kind, true);
                }
            }
        } catch (Exception ex) {
            ErrorLogger.logError(ex);
        } finally {
            // Closes the body stream even when the request or decoding failed.
            try {
                if (is != null)
                    is.close();
            } catch (IOException ex) {
                ErrorLogger.logError(ex);
            }
        }

        // On any failure the default image is cached under the key, so later getCached calls
        // return it instead of retrying.
        if (bitmap == null) {
            bitmap = defaultBitmap;
            String cacheKey = buildCacheKey(pathOrURL, kind);
            putCache(cacheKey, defaultBitmap);
        }

        return bitmap;
    }

    /**
     * 按需旋转图片，保存到图片目录并放入缓存
     */
    public static Bitmap processAndSave(Bitmap bitmap, String pathOrURL, boolean arrScaled, int kind, boolean resizeRequired) throws Exception {
        String path = StoragePaths.imageDir();
        File file = new File(path);

        if (!file.exists()) {
            file.mkdirs();
        }

        File nomedia = new File(path + "/.nomedia");

        if (!nomedia.exists()) {
            // The empty .nomedia file keeps Android's media scanner from listing these cached
            // images in galleries.
            nomedia.createNewFile();
        }

        if (resizeRequired) {
            // 扫描图片是否旋转
            int rotate = readExifRotation(pathOrURL);

            // Only local files give a non-zero angle; URLs always give 0 here.
            if (rotate > 0) {
                bitmap = rotate(rotate, bitmap);
            }
        }

        String md5 = buildCacheKey(pathOrURL, kind);
        int quality = 100;

        if (arrScaled) {
            quality = 70;
        }

        saveBitmap(bitmap, path, md5, quality);
        // The bitmap goes into memory under the same key as its file, matching lookups in
        // getCached and loadFromDisk.
        putCache(md5, bitmap);

        return bitmap;
    }

    /**
     * 保存图片
     */
    public static void saveBitmap(Bitmap bm, String path, String fileName, int quality) throws Exception {
        File dir = new File(path);
        dir.mkdirs();
        File file = new File(path, fileName);

        if (file.exists()) {
            file.delete();
        }

        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(file);
            // Saved as JPEG whatever the source format, so transparency is not kept.
            bm.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
        } catch (Exception ex) {
            // The exception is rethrown after finally closes the stream; processAndSave passes it
            // on to its caller.
            throw ex;
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
    }

    private static byte[] readStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        // Reads the whole body into memory in 2 KB chunks because it is decoded twice, once for
        // bounds and once for pixels, and a network stream cannot be read again.
        byte[] buffer = new byte[1024 * 2];
        int len = 0;

        while ((len = inStream.read(buffer, 0, buffer.length)) != -1) {
            outSteam.write(buffer, 0, len);
            outSteam.flush();
        }

        byte[] data = outSteam.toByteArray();

        return data;
    }

    /**
     * 用于取Bitmap占用多少byte的操作
     */
    @SuppressLint("NewApi")
    public static int sizeOf(Bitmap bitmap) {
        int size = 0;

        if (Build.VERSION.SDK_INT >= 12) {
            // Example: a 100x100 ARGB_8888 bitmap has 400 row bytes, giving 40000 on either
            // branch.
            size = bitmap.getByteCount();
        } else {
            size = bitmap.getRowBytes() * bitmap.getHeight();
        }

        return size;
    }

    /**
     * 通过反射获取ImageView的Int属性
     */
    public static int getImageViewIntField(Object imageView, String attrName) {
        int value = 0;

        try {
            Field field = ImageView.class.getDeclaredField(attrName);
            field.setAccessible(true);
            int fieldValue = (int) field.get(imageView);

            // Values of 0 or less, and Integer.MAX_VALUE, count as unset and give 0; a missing
            // field or failed access also gives 0.
            if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
                value = fieldValue;
            }
        } catch (Exception e) {
        }

        return value;
    }

    /**
     * 获取本地图片的旋转角度，网络地址返回0
     */
    public static int readExifRotation(String pathOrURL) {
        if (pathOrURL.startsWith("http://") || pathOrURL.startsWith("https://")) {
            return 0;
        }

        int rotate = 0;

        try {
            ExifInterface exif = new ExifInterface(pathOrURL);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            // Only the three rotations are mapped; normal, flipped and transposed orientations
            // leave 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
        } catch (IOException e) {
            ErrorLogger.logError(e);
        }

        return rotate;
    }

    public static Bitmap rotate(int degree, Bitmap bitmap) {
        // create a matrix object
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // create a new bitmap from the original using the matrix to transform the result
        Bitmap outImage = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

        // The rotated copy is a new bitmap; the one passed in is not recycled here.
        return outImage;
    }
}
