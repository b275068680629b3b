/*
 * Stores bitmaps as files in one directory and keeps their total size under a byte limit;
 * openCache is the only way to get an instance. put(key, Bitmap) compresses the image to a file
 * named from the key's MD5, then registers it through put(key, path). That updates the byte count
 * and calls flushCache, which evicts from the least recently accessed end of an access-ordered
 * LinkedHashMap. On a miss, get adopts a file already on disk under the expected name. The public
 * instance methods are synchronized, so the map and the counter change together.
 */
package com.fenvetix.hicard.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 图片的磁盘缓存：每个 url 存成缓存目录下的一个文件，文件名由 url 的 MD5 得出。
 * 文件总大小超过上限时，最久没有用到的文件先被删除。
 */
public class DiskLruCache {
    private static final String TAG = "DiskLruCache";

    /** 本缓存写下的文件都以此开头，clearCache 只删除这些文件 */
    private static final String CACHE_FILENAME_PREFIX = "cache_";

    private final File mCacheDir;
    private final long mMaxCacheByteSize;
    /**
     * The sum of the file lengths in the map, each measured when the file was registered.
     */
    private long cacheByteSize = 0;

    /** key(url) -> 缓存文件路径，按访问顺序排列，最前面的是最久没用到的 */
    private final Map<String, String> mLinkedHashMap = new LinkedHashMap<String, String>(32, 0.75f, true);

    /**
     * PNG is lossless, so the quality value has no effect on it.
     */
    private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.PNG;
    private int mCompressQuality = 100;

    /**
     * 打开（必要时建立）缓存目录；目录不能建立或不可写时返回 null
     */
    public static DiskLruCache openCache(Context context, File cacheDir, long maxByteSize) {
        // A failed mkdirs is not checked here; the isDirectory and canWrite test below catches it.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        if (cacheDir.isDirectory() && cacheDir.canWrite()) {
            return new DiskLruCache(cacheDir, maxByteSize);
        }

        return null;
    }

    private DiskLruCache(File cacheDir, long maxByteSize) {
        mCacheDir = cacheDir;
        mMaxCacheByteSize = maxByteSize;
    }

    /**
     * 取缓存目录：有外部存储时用外部存储的应用缓存目录，否则用内部缓存目录
     *
     * @param uniqueName 缓存目录下的子目录名
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        File baseDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            baseDir = context.getExternalCacheDir();
        }
        // getExternalCacheDir can return null even when storage is mounted, so the internal
        // directory is the fallback in either case.
        if (baseDir == null) {
            baseDir = context.getCacheDir();
        }
        return new File(baseDir, uniqueName);
    }

    /**
     * 取 key 在缓存目录中对应的文件路径（文件不一定存在）
     */
    public static String createFilePath(File cacheDir, String key) {
        // The name is "cache_" plus 32 hex characters, so the same key maps to the same file
        // across runs.
        return cacheDir.getAbsolutePath() + File.separator + CACHE_FILENAME_PREFIX + MD5.Md5(key);
    }

    /**
     * 把图片压缩写入 key 对应的文件并记入缓存
     */
    public synchronized void put(String key, Bitmap data) {
        if (key == null || data == null) {
            return;
        }
        // A key already in the map is not written again, even if the new bitmap differs.
        if (mLinkedHashMap.get(key) != null) {
            return;
        }
        String file = createFilePath(mCacheDir, key);
        if (writeBitmapToFile(data, file)) {
            put(key, file);
        }
    }

    /**
     * 把已经写好的缓存文件记入缓存；文件不存在时不记
     */
    public synchronized void put(String key, String filePath) {
        if (key == null || filePath == null) {
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        // For a key registered again, the old file's current length is subtracted before the new
        // length is added, so the file is not counted twice.
        String old = mLinkedHashMap.put(key, filePath);
        if (old != null) {
            cacheByteSize -= new File(old).length();
        }
        cacheByteSize += file.length();
        flushCache();
    }

    /**
     * 删除最久没有用到的文件，直到总大小不超过上限
     */
    private void flushCache() {
        Iterator<Map.Entry<String, String>> iterator = mLinkedHashMap.entrySet().iterator();
        // Evicts from the head until under the limit or the map is empty. For example, with a 10
        // MB limit and 10.5 MB total, removing a 0.8 MB file ends at 9.7 MB.
        while (cacheByteSize > mMaxCacheByteSize && iterator.hasNext()) {
            Map.Entry<String, String> eldest = iterator.next();
            File eldestFile = new File(eldest.getValue());
            // The length is read before the delete, because a deleted file reports a length of 0.
            long eldestFileSize = eldestFile.length();
            iterator.remove();
            eldestFile.delete();
            cacheByteSize -= eldestFileSize;
        }
    }

    /**
     * 从磁盘缓存读出 key 的图片；没有缓存或读不出时返回 null
     */
    public synchronized Bitmap get(String key) {
        if (key == null) {
            return null;
        }
        String file = mLinkedHashMap.get(key);
        if (file == null) {
            // 上次运行时写下的文件也可以用
            String existingFile = createFilePath(mCacheDir, key);
            if (new File(existingFile).exists()) {
                put(key, existingFile);
                file = existingFile;
            }
        }
        // A registered file may since have been removed from disk by something other than this
        // cache.
        if (file == null || !new File(file).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file);
    }

    /**
     * 删除缓存目录下本缓存写下的所有文件
     */
    public synchronized void clearCache() {
        File[] files = mCacheDir.listFiles();
        // listFiles returns null if the directory is missing or cannot be read.
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith(CACHE_FILENAME_PREFIX)) {
                    file.delete();
                }
            }
        }
        mLinkedHashMap.clear();
        cacheByteSize = 0;
    }

    private boolean writeBitmapToFile(Bitmap bitmap, String file) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress reports whether the write succeeded; on false the file is not registered.
            return bitmap.compress(mCompressFormat, mCompressQuality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
