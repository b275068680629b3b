/*
 * Loads images into ImageViews from a memory LRU cache, a disk cache or the network, and does the
 * slow work on one background looper thread. displayImage shows a placeholder, tags the view with
 * its URL and answers from memory at once when it can; otherwise it pushes an ImageRef onto a
 * stack. sendRequest hands one ref at a time to the loader thread and records it in a FIFO of
 * in-flight requests. The loader reads the disk cache or downloads to a file, decodes with
 * subsampling, fills the memory cache and replies with the bitmap. The main-thread handler pairs
 * each reply with the oldest in-flight ref, applies it only if the view's tag still equals that
 * URL, then dispatches the next ref.
 */
package com.fenvetix.hicard.imageloader;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.fenvetix.hicard.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Stack;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ImageManager {
    private static final String TAG = "ImageManager";

    // message id
    private static final int MSG_REQUEST = 1;
    private static final int MSG_REPLY = 2;
    /**
     * Handled on the loader thread by quitting that thread's looper.
     */
    private static final int MSG_STOP = 3;

    /**
     * Keyed by image URL, and its capacity and entry sizes are both in bytes (see sizeOf), so once
     * it is full the least recently used bitmaps are evicted.
     */
    public LruCache<String, Bitmap> mMemoryCache;

    /**
     * Singleton reference; cleanCache resets it to null so the next getInstance builds a fresh
     * manager.
     */
    public static ImageManager imageManager;

    /**
     * Set to true by the loader after it decodes a fresh download; the main thread passes it as
     * the fade flag for the next bitmap it applies, then clears it.
     */
    private boolean isFromNet = true;
    /**
     * True while no request is in flight; sendRequest dispatches only when true and every reply
     * sets it back, so the loader handles one request at a time.
     */
    private boolean mImageLoaderIdle = true;

    private Context applicationContext = null;

    /**
     * Pending requests, newest on top, so the most recently requested view loads first; queueImage
     * keeps at most one entry per ImageView.
     */
    private Stack<ImageRef> mImageQueue = new Stack<ImageRef>();
    /**
     * Refs already sent to the loader, in dispatch order; with one request in flight at a time,
     * the head is the ref the next reply belongs to.
     */
    private Queue<ImageRef> mRequestQueue = new LinkedList<ImageRef>();

    private Handler mImageLoaderHandler;
    /**
     * Created without a looper argument, so it binds to the constructing thread's looper;
     * getInstance only constructs on the main thread, so replies run on the UI thread.
     */
    private Handler mImageManagerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case MSG_REPLY:
                        // Pairs this reply with the oldest dispatched request.
                        ImageRef imageRef = mRequestQueue.remove();
                        if (imageRef != null) {
                            if (imageRef.imageView != null && imageRef.imageView.getTag() != null
                                    && imageRef.url != null
                                    && msg.obj instanceof Bitmap && msg.obj != null) {
                                Bitmap bitmap = (Bitmap) msg.obj;
                                String key = (String) imageRef.imageView.getTag();
                                // A later displayImage call may have retagged the view with
                                // another URL while this load ran; in that case the bitmap stays
                                // cached but is not shown here.
                                if (imageRef.url.equals(key)) {
                                    setImageBitmap(imageRef.imageView, bitmap, isFromNet, imageRef.style);
                                    isFromNet = false;
                                }
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
            // Runs for every message, including replies that were dropped, so the pending stack
            // keeps draining.
            mImageLoaderIdle = true;
            if (mImageLoaderHandler != null) {
                sendRequest();
            }
        }
    };

    private static final int DISK_CACHE_SIZE = 1024 * 1024 * 20; // 20MB
    private static final String DISK_CACHE_SUBDIR = "thumbnails";
    public DiskLruCache mDiskCache;

    private Context mContext;
    private File cacheDir;

    /**
     * Lazily creates the singleton and refuses other threads, which keeps the reply handler bound
     * to the main looper.
     */
    public static ImageManager getInstance(Context context) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("Cannot instantiate outside UI thread.");
        }

        if (imageManager == null) {
            imageManager = new ImageManager(context);
        }

        return imageManager;
    }

    private ImageManager(Context context) {
        mContext = context;
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        int memClass = am.getMemoryClass();
        if (memClass > 32) {
            memClass = 32;
        }

        // Memory class is in MB, capped at 32, and the cache gets one eighth: a 64 MB device is
        // capped to 32 and gets 1024*1024*32/8 = 4,194,304 bytes, while a 24 MB device gets 3 MB.
        int memCacheSize = 1024 * 1024 * memClass / 8;

        mMemoryCache = new LruCache<String, Bitmap>(memCacheSize) {

            /**
             * Measure item size in bytes rather than units which is more practical for a bitmap cache
             */
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Bytes in the pixel buffer, e.g. 100x100 ARGB_8888 gives 400 row bytes * 100 =
                // 40,000.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };

        applicationContext = context.getApplicationContext();

        cacheDir = DiskLruCache.getDiskCacheDir(context, DISK_CACHE_SUBDIR);
        mDiskCache = DiskLruCache.openCache(context, cacheDir, DISK_CACHE_SIZE);
    }

    /**
     * Empties both caches and clears the singleton reference, so the next getInstance call
     * constructs a new manager with new caches.
     */
    public void cleanCache() {
        if (mMemoryCache != null)
            mMemoryCache.evictAll();

        if (mDiskCache != null)
            mDiskCache.clearCache();

        imageManager = null;
    }

    /**
     * Memory first, then disk; a disk hit is returned without being put into the memory cache, and
     * null means neither cache has the URL.
     */
    public Bitmap getCacheImage(String url) {
        Bitmap bitmap = mMemoryCache.get(url);
        if (bitmap == null) {
            bitmap = mDiskCache.get(url);
        }
        return bitmap;
    }

    public void displayImage(ImageView imageView, String url, int resId) {
        displayImage(imageView, url, resId, ImageStyle.Normal);
    }

    /**
     * A null or empty URL clears the tag and shows only the placeholder. If the view is already
     * tagged with the same URL, the call does nothing, not even a placeholder reset. A negative
     * resId leaves the current image in place.
     */
    public void displayImage(ImageView imageView, String url, int resId, ImageStyle style) {
        if (imageView != null) {
            if (url == null || "".equals(url)) {
                imageView.setTag("");
                url = "";
            }

            if (imageView.getTag() == null || "".equals(url)
                    || !imageView.getTag().toString().equals(url)) {

                if (resId >= 0) {
                    if (style == ImageStyle.FillOval) {
                        imageView.setScaleType(ScaleType.CENTER_CROP);
                    } else {
                        imageView.setScaleType(ScaleType.CENTER_INSIDE);
                    }
                    imageView.setImageResource(resId);
                    switch (style) {
                        case Oval:
                        case FillOval:
                            imageView.setBackgroundResource(R.drawable.round_imageview_background);
                            break;

                        default:
                            imageView.setBackgroundResource(R.color.image_bg);
                            break;
                    }
                }

                if (url == null || url.equals("")) {
                    return;
                }

                // The tag is set before any lookup so the reply handler can tell whether a
                // finished load is still wanted.
                imageView.setTag(url);

                Bitmap bitmap = mMemoryCache.get(url);

                if (bitmap != null) {
                    setImageBitmap(imageView, bitmap, false, style);
                    return;
                }

                // urlToFilePath yields null when the URL has no '.', and then nothing is queued
                // and the placeholder stays; any dot counts, including one in the host name.
                String filePath = urlToFilePath(url);
                if (filePath != null) {
                    queueImage(new ImageRef(imageView, url, filePath, resId, style));
                }
            }
        }
    }

    /**
     * Sized variant: it has no same-URL shortcut, so it always resets the placeholder (when resId
     * >= 0) and retags the view. A memory hit is used only if its height equals the requested
     * height, because sized thumbnails share the plain URL key. Otherwise it queues a sized ref
     * with Normal style.
     */
    public void displayImage(ImageView imageView, String url, int resId, int width, int height) {
        if (imageView != null) {
            if (resId >= 0) {
                imageView.setScaleType(ScaleType.CENTER_INSIDE);
                imageView.setImageResource(resId);
            }

            if (url == null || url.equals("")) {
                return;
            }

            imageView.setTag(url);

            Bitmap bitmap = mMemoryCache.get(url);
            if (bitmap != null && bitmap.getHeight() == height) {
                setImageBitmap(imageView, bitmap, false, ImageStyle.Normal);
                return;
            }

            String filePath = urlToFilePath(url);
            if (filePath != null) {
                queueImage(new ImageRef(imageView, url, filePath, resId, width, height));
            }
        }
    }



    /**
     * Runs the download on the calling thread and does nothing if the disk cache already has the
     * URL. Any exception is caught and ignored, so a failed download or decode simply returns
     * without caching.
     */
    public void cacheImage(String url, int width, int height) {
        Bitmap bitmap = mDiskCache.get(url);

        if (bitmap == null) {
            try {
                byte[] by = loadByteArrayFromNetwork(url);
                if (by != null) {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inSampleSize = 1;

                    opt.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(by, 0, by.length, opt);

                    // Halves each dimension when the full ARGB size exceeds 1,200,000 bytes:
                    // 800x600 gives 1,920,000, so it decodes at 400x300, while 500x500 gives
                    // 1,000,000 and stays full size.
                    if (opt.outHeight * opt.outWidth * 4 > 1200000) {
                        opt.inSampleSize = 2;
                    }
                    opt.inJustDecodeBounds = false;
                    Bitmap tBitmap = BitmapFactory.decodeByteArray(by, 0, by.length, opt);

                    if (width > 0 && height > 0) {
                        // OPTIONS_RECYCLE_INPUT recycles tBitmap, so only the thumbnail remains
                        // usable.
                        bitmap = ThumbnailUtils.extractThumbnail(tBitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                    } else {
                        bitmap = tBitmap;
                    }
                    if (bitmap != null && url != null) {
                        mDiskCache.put(url, bitmap);
                        mMemoryCache.put(url, bitmap);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Stores a bitmap the caller already holds under the URL in both caches; a null URL or image
     * is ignored.
     */
    public void cacheImage(String url, Bitmap image) {
        if (url != null && image != null) {
            mDiskCache.put(url, image);
            mMemoryCache.put(url, image);
        }
    }

    private void queueImage(ImageRef imageRef) {
        Iterator<ImageRef> iterator = mImageQueue.iterator();
        // 遍历出imageRef，并删除
        while (iterator.hasNext()) {
            ImageRef ir = iterator.next();
            // Views are compared by identity, so only the latest request for each view stays
            // pending.
            if (ir.imageView == imageRef.imageView) {
                iterator.remove();
            }
        }

        mImageQueue.push(imageRef);
        sendRequest();
    }

    /**
     * 发送图片读取请求并交给loader线程执行
     */
    private void sendRequest() {
        // The loader thread is started on the first request and reused after that.
        if (mImageLoaderHandler == null) {
            HandlerThread imageLoader = new HandlerThread("image_loader");
            imageLoader.start();
            mImageLoaderHandler = new ImageLoaderHandler(imageLoader.getLooper());
        }
        if (mImageLoaderIdle && (mImageQueue.size() > 0)) {
            ImageRef imageRef = mImageQueue.pop();
            Message message = mImageLoaderHandler.obtainMessage(MSG_REQUEST, imageRef);
            mImageLoaderHandler.sendMessage(message);
            mImageLoaderIdle = false;
            // Adding after sendMessage still keeps the order right, because the reply is handled
            // on this same main thread, which cannot run it until this method returns.
            mRequestQueue.add(imageRef);
        }
    }


    /**
     * 读取网络资源，并保存到本地缓存中
     * 
     * @param urlPath 网络资源路径
     * @param file 本地缓存路径
     */
    private static void saveToFile(String urlPath, File file) {
        // Copies the response body in 8 KB chunks with a 20 s connect timeout. On any exception it
        // deletes the partial file, so callers can treat the file's existence as success.
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream os = null;
        try {
            URL url = new URL(urlPath);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(20 * 1000);

            conn.setRequestMethod("GET");

            in = conn.getInputStream();
            os = new FileOutputStream(file);

            byte[] b = new byte[1024 * 8];
            int count = 0;
            while ((count = in.read(b, 0, b.length)) != -1) {
                if (count != 0) {
                    os.write(b, 0, count);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs on the image_loader thread. For a request it checks the disk cache, otherwise downloads
     * and decodes, and posts the resulting bitmap, or null, back to the main thread.
     */
    class ImageLoaderHandler extends Handler {
        public ImageLoaderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                switch (msg.what) {
                    case MSG_REQUEST:
                        Bitmap bitmap = null;
                        if (msg.obj != null && msg.obj instanceof ImageRef) {
                            ImageRef imageRef = (ImageRef) msg.obj;

                            String url = imageRef.url;
                            if (TextUtils.isEmpty(url)) {
                                break;
                            }

                            bitmap = mDiskCache.get(url);

                            if (bitmap != null) {
                                // A sized request turns the disk copy into a thumbnail; the
                                // original is recycled by OPTIONS_RECYCLE_INPUT.
                                if (imageRef.width != 0 && imageRef.height != 0) {
                                    bitmap = ThumbnailUtils.extractThumbnail(bitmap, imageRef.width,
                                            imageRef.height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                                }
                            }

                            if (bitmap != null) {
                                // cache memoryCache
                                if (mMemoryCache.get(url) == null) {
                                    mMemoryCache.put(url, bitmap);
                                }
                            } else {
                                try {
                                    // Cache miss: downloads into the cache directory under
                                    // createFilePath's name, and registers the path with the disk
                                    // cache only if the file survived the download.
                                    String cachedImgFilePath = DiskLruCache.createFilePath(cacheDir, url);
                                    File cachedImgFile = new File(cachedImgFilePath);
                                    saveToFile(url, cachedImgFile);
                                    // flush 到disk
                                    if (cachedImgFile.exists()) {
                                        mDiskCache.put(url, cachedImgFilePath);
                                    }

                                    if (cachedImgFile != null && cachedImgFile.exists()) {
                                        BitmapFactory.Options opt = new BitmapFactory.Options();
                                        opt.inSampleSize = 1;
                                        opt.inJustDecodeBounds = true;
                                        BitmapFactory.decodeFile(cachedImgFilePath, opt);
                                        /*
                                         * 计算inSampleSize的值。大于1时读取的像素为1/(inSampleSize *
                                         * inSampleSize) sqrt(高*宽*4/2000000)
                                         */
                                        opt.inSampleSize = (int) Math.ceil(Math.sqrt(opt.outHeight * (double) opt.outWidth * 4 / 2000000));
                                        // The ceiling keeps decoded ARGB near 2,000,000 bytes or
                                        // less: 500x500 gives sqrt(0.5), which rounds up to 1;
                                        // 1000x1000 gives sqrt(2), which rounds up to 2; 3000x2000
                                        // gives sqrt(12), which rounds up to 4.
                                        opt.inJustDecodeBounds = false;
                                        Bitmap tBitmap = BitmapFactory.decodeFile(cachedImgFilePath, opt);

                                        if (imageRef.width != 0 && imageRef.height != 0) {
                                            bitmap = ThumbnailUtils.extractThumbnail(tBitmap, imageRef.width,
                                                    imageRef.height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                                        } else {
                                            bitmap = tBitmap;
                                        }

                                        if (bitmap != null && url != null) {
                                            mMemoryCache.put(url, bitmap);
                                            // Marks this bitmap as freshly downloaded so the main
                                            // thread fades it in.
                                            isFromNet = true;
                                        }
                                    }
                                } catch (OutOfMemoryError e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                        if (mImageManagerHandler != null) {
                            Message message = mImageManagerHandler.obtainMessage(MSG_REPLY, bitmap);
                            mImageManagerHandler.sendMessage(message);
                        }
                        break;
                    case MSG_STOP:
                        Looper.myLooper().quit();
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * 将bitmap设置到imageView
     * 
     * @param imageView 要设置的imageview对象
     * @param bitmap 要设置的图片
     */
    private void setImageBitmap(ImageView imageView, Bitmap bitmap,
                                boolean isTran, ImageStyle style) {
        // Always CENTER_CROP, whatever scale type the placeholder used.
        imageView.setScaleType(ScaleType.CENTER_CROP);
        if (isTran) {
            TransitionDrawable td = new TransitionDrawable(new Drawable[]{
                    new ColorDrawable(android.R.color.transparent),
                    new BitmapDrawable(bitmap),
            });
            // setCrossFadeEnabled(true)表示使用交叉淡出的效果
            td.setCrossFadeEnabled(true);
            imageView.setImageDrawable(td);
            // 开始渐显效果，传入的参数为渐变过度时间
            td.startTransition(300);
        }

        // Oval and FillOval share the oval helper, RoundCorner uses a radius argument of 40, and
        // Normal and KeepXY keep the bitmap as is.
        switch (style) {
            case Oval:
            case FillOval:
                bitmap = ImageUtil.toOvalBitmap(bitmap);
                break;

            case RoundCorner:
                bitmap = ImageUtil.toRoundCorner(bitmap, 40);
                break;

            default:
                break;
        }

        // KeepXY defers showing the bitmap until the next layout pass.
        if (style == ImageStyle.KeepXY) {
            setKeepXYImage(imageView, bitmap);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * FillOval differs from Oval only in using CENTER_CROP for the placeholder; KeepXY sizes the
     * view to the bitmap's aspect ratio.
     */
    public enum ImageStyle {
        Oval, RoundCorner, Normal, KeepXY, FillOval
    }

    /**
     * Waits for the next global layout so imageView.getWidth() is known, then removes itself so it
     * runs once. Height is width times the bitmap's height/width: a 400x300 bitmap in a 1080-wide
     * view gives scale 0.75 and height 810. The parent must accept RelativeLayout.LayoutParams.
     */
    private void setKeepXYImage(final ImageView imageView, final Bitmap bitmap) {
        ViewTreeObserver vto = imageView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                int height = bitmap.getHeight();
                int width = bitmap.getWidth();

                float scale = height / (float) width;

                int showWidth = imageView.getWidth();
                int showHeight = (int) (scale * showWidth);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT, showHeight);
                imageView.setLayoutParams(lp);
                imageView.setImageBitmap(bitmap);
                imageView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * @param url 网络路径
     * @return 读取到的字节，失败时为null
     */
    private byte[] loadByteArrayFromNetwork(String url) {
        // Uses a new client for each call and shuts its connection manager down in finally; the
        // whole body is held in memory as one array.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpGet method;
        try {
            method = new HttpGet(url);
            HttpResponse response = httpClient.execute(method);

            HttpEntity entity = response.getEntity();
            byte[] b = EntityUtils.toByteArray(entity);

            return b;
        } catch (Exception e) {
        } finally {
            // 连接池管理
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }

        return null;
    }

    public String urlToFilePath(String url) {
        int index = url.lastIndexOf('.');
        String filePath;
        if (index == -1) {
            filePath = null;
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(applicationContext.getCacheDir().toString()).append('/');
            sb.append(MD5.Md5(url)).append(url.substring(index));

            filePath = sb.toString();
        }

        return filePath;
    }

    /**
     * Only clears pending requests; a request already in flight still finishes and replies.
     */
    public void stop() {
        mImageQueue.clear();
    }

    /**
     * One pending or in-flight load. A width and height of 0 mean no thumbnailing, and style
     * defaults to Normal.
     */
    class ImageRef {
        ImageView imageView;
        String url;
        String filePath;
        int resId;
        int width = 0;
        int height = 0;
        ImageStyle style = ImageStyle.Normal;

        ImageRef(ImageView imageView, String url, String filePath, int resId) {
            this.imageView = imageView;
            this.url = url;
            this.filePath = filePath;
            this.resId = resId;
        }

        ImageRef(ImageView imageView, String url, String filePath, int resId, int width, int height) {
            this.imageView = imageView;
            this.url = url;
            this.filePath = filePath;
            this.resId = resId;
            this.width = width;
            this.height = height;
        }

        ImageRef(ImageView imageView, String url, String filePath, int resId, ImageStyle style) {
            this.imageView = imageView;
            this.url = url;
            this.filePath = filePath;
            this.resId = resId;
            this.style = style;
        }
    }

}
