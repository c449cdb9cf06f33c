/*
 * Loads images into memory for the app's views from a soft-reference memory cache, from PNG files
 * under Constants.LOGOS_PATH_SD, or over HTTP, and decodes bundled resources into bitmaps.
 * loadDrawable checks the memory cache, then hands work to a ThreadPool worker that tries the
 * file, then the network. Concurrent network requests for one key share a single download through
 * imageCallbackMap. Results come back to the calling thread through a Handler. filesMap, built
 * lazily by initFiles, maps each file prefix to its current file name, so a new download can
 * replace the older file. OutOfMemoryError paths call clearImage and then System.gc.
 */
package com.zalbera.read.sns.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.StringUtils;
import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.ThreadPool;
import com.zalbera.android.api.common.Util;
import com.zalbera.read.R;
import com.zalbera.read.sns.vo.ImageRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageManager {

    private static final String TAG = "ImageManager";
    /**
     * Values for imageType. TYPE_OTHER is decoded without resizing. TYPE_DRIFT_BOOKCOVER gets a
     * bundled fallback cover on failure, and loadDrawable never puts it in the memory cache.
     */
    public static final int TYPE_BOOKCOVER = 0;
    public static final int TYPE_HEAD = 1;
    public static final int TYPE_OTHER = 2;
    public static final int TYPE_DRIFT_BOOKCOVER = 3;

    /**
     * Target sizes in pixels for loadImageFromUrl. A downloaded image is scaled only when both of
     * its sides exceed them.
     */
    public static final int BOOKCOVER_WIDTH = 120;
    public static final int BOOKCOVER_HEIGHT = 160;
    public static final int HEAD_WIDTH = 96;
    public static final int HEAD_HEIGHT = 96;

    public static final int DRIFT_BOOKCOVER_WIDTH = 85;
    public static final int DRIFT_BOOKCOVER_HEIGHT = 110;

    private static ImageManager instance;
    /**
     * Keyed by the caller's cacheKey. The collector may clear an entry, so a present key can still
     * yield null.
     */
    private HashMap<String, SoftReference<Drawable>> imageCache; //软引用，存放drawable
    /**
     * Keyed by String.valueOf(resource id) in loadBitmapByResourceId, or by any key given to
     * setCache.
     */
    private HashMap<String, SoftReference<Bitmap>> bitmapCache;
    /**
     * Pending requests per queue key (cacheKey, or the URL when cacheKey is empty). The request
     * that creates a list downloads for all of them. Every access locks on this map.
     */
    private HashMap<String, ArrayList<ImageRequest>> imageCallbackMap;
    /**
     * Maps a file-name prefix (the text before the last '_') to the full file name in
     * LOGOS_PATH_SD. Stays null until initFiles runs.
     */
    private HashMap<String, String> filesMap;

    /**
     * Runs on the thread that made the request, through that request's Handler. imageDrawable is
     * null when loading failed.
     */
    public interface ImageCallback {
        public void imageLoaded(Drawable imageDrawable, String viewKey);
    }

    /**
     * filesMap is not created here; initFiles creates it on first use.
     */
    private ImageManager() {
        this.imageCache = new HashMap<String, SoftReference<Drawable>>();
        this.bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
        this.imageCallbackMap = new HashMap<String, ArrayList<ImageRequest>>();
    }

    public static ImageManager getInstance() {
        if (instance == null)
            instance = new ImageManager();
        return instance;
    }

    /**
     * Returns null when the key is absent or its referent has been collected. Cleared entries are
     * left in the map.
     */
    public Drawable loadDrawableFromCache(String cacheKey) {
        Drawable cacheImage = null;
        if (imageCache.containsKey(cacheKey)) {
            SoftReference<Drawable> soft = imageCache.get(cacheKey);
            cacheImage = soft.get();
        }

        return cacheImage;
    }

    public Bitmap loadBitmapFromCache(String cacheKey) {
        Bitmap cacheImage = null;
        if (bitmapCache.containsKey(cacheKey)) {
            SoftReference<Bitmap> soft = bitmapCache.get(cacheKey);
            cacheImage = soft.get();
        }

        return cacheImage;
    }

    /**
     * The first bitmap stored under a key wins; later calls with the same key do nothing. Null and
     * recycled bitmaps are ignored.
     */
    public void setCache(String cacheKey, Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            SoftReference<Bitmap> soft = bitmapCache.get(cacheKey);
            if (soft == null) {
                bitmapCache.put(cacheKey, new SoftReference<Bitmap>(bitmap));
            }
        }
    }

    /**
     * Ends with bitmapCache empty, so loadBitmapFromCache returns null until setCache adds entries
     * again.
     */
    public void clearBitmapCache() {
        for (int i = 0; i < bitmapCache.size(); i++) {
            if (bitmapCache.get(i) != null) {
                bitmapCache.get(i).get().recycle();
                bitmapCache.get(i).clear();
            }
        }
        bitmapCache.clear();
    }

    /**
     * The first drawable stored under a key wins. An entry whose referent was collected is kept as
     * well, which is why loadDrawable removes such entries before it loads again.
     */
    public void setCache(String cacheKey, Drawable draw) {
        if (draw != null) {
            SoftReference<Drawable> soft = imageCache.get(cacheKey);
            if (soft == null) {
                imageCache.put(cacheKey, new SoftReference<Drawable>(draw));
            }
        }
    }

    /**
     * Replaces only an entry that already exists. An absent key or a null drawable leaves the
     * cache unchanged.
     */
    public void refreshCache(String cacheKey, Drawable draw) {
        if (draw == null)
            return;
        SoftReference<Drawable> soft = imageCache.get(cacheKey);
        if (soft != null) {
            imageCache.remove(cacheKey);
            imageCache.put(cacheKey, new SoftReference<Drawable>(draw));
        }
    }

    /**
     * Used by the OutOfMemoryError handlers. Ends with both imageCache and bitmapCache empty.
     */
    public void clearImage() {
        int i = 0;
        for (i = 0; i < imageCache.size(); i++) {
            if (imageCache.get(i) != null) {
                imageCache.get(i).get().setCallback(null);
                imageCache.get(i).clear();
            }
        }
        imageCache.clear();

        for (i = 0; i < bitmapCache.size(); i++) {
            if (bitmapCache.get(i) != null) {
                bitmapCache.get(i).get().recycle();
                bitmapCache.get(i).clear();
            }
        }
        bitmapCache.clear();
    }

    /**
     * 加载图片
     * 
     * @param imageUrl
     * @param imageType 0 封面  1 头像  2 其他  3 漂流模块封面
     * @param viewKey 区分view
     * @return 内存缓存中的图片，没有则返回null并异步加载
     */
    public Drawable loadDrawable(final Context context, final String imageUrl, final int imageType,
            final String cacheKey, final String saveName, final String viewKey,
            final ImageCallback imageCallback) {
        // 如url为空直接返回
        if (imageUrl == null || imageUrl.length() == 0)
            return null;

        // Stays null unless a live cache entry is found, and in that case the method returns at
        // once. So the final return is always null, and the image arrives only through
        // imageCallback.
        Drawable cacheImage = null;

        // 如果内存有直接从内存中取
        if (cacheKey != null && cacheKey.length() > 0) {
            // 如果存在缓存
            if (imageCache.containsKey(cacheKey)) {
                SoftReference<Drawable> soft = imageCache.get(cacheKey);
                cacheImage = soft.get();
                if (cacheImage != null) {
                    TW.log(TAG, "loading from cache " + cacheKey);
                    return cacheImage;
                } else {
                    // 如果使用软引用且已经回收则将其从缓存列表中移除
                    imageCache.remove(cacheKey);
                }
            }
        }

        // 请求队列的键，缓存键为空时按url区分
        final String queueKey = (cacheKey != null && cacheKey.length() > 0) ? cacheKey : imageUrl;
        // 如果内存没有，则从文件或者网络取
        final Handler handler = new Handler() {
            // new Handler() binds to the calling thread's Looper, so loadDrawable must be called
            // on a Looper thread, and these callbacks run there.
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    // Goes only to this call's own callback. It is used for a file hit and for a
                    // failed download.
                    case 0:
                        imageCallback.imageLoaded((Drawable) message.obj, viewKey);
                        break;
                    // Goes to every request queued under queueKey and removes the queue, so a
                    // request that arrives later starts a new load.
                    case 1:
                        try {
                            // 响应请求
                            ArrayList<ImageRequest> callbackList;
                            synchronized (imageCallbackMap) {
                                callbackList = imageCallbackMap.remove(queueKey);
                            }
                            if (callbackList != null) {
                                for (int i = 0; i < callbackList.size(); i++) {
                                    callbackList.get(i).callback.imageLoaded((Drawable) message.obj,
                                            callbackList.get(i).viewKey);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
        // 封面使用线程类型0，其余使用1
        int threadType = imageType == TYPE_BOOKCOVER ? ThreadPool.THREADPOOL_1 : ThreadPool.THREADPOOL_2;

        // 执行本地或网络加载
        ThreadPool.getInstants().doIt(threadType, new Runnable() {
            public void run() {
                // True only in the thread that created the queue for queueKey. The
                // OutOfMemoryError handler uses it to decide whether the waiting requests must be
                // released.
                boolean loading = false;
                try {
                    // Fills filesMap on the first call. The lookup below does not use it, but
                    // loadImageFromUrl needs it to replace older files.
                    initFiles();
                    Drawable drawable = null;

                    // 如果文件有则直接从文件中取
                    if (saveName != null && saveName.length() > 0) {
                        String realName = saveName;
                        // The file name adds the URL text between the last '_' and the last '.'.
                        // For example, saveName "b1" with ".../c_1234.jpg" gives "b1_1234.png".
                        // With no '_' before that dot, plain saveName is used.
                        int end = imageUrl.lastIndexOf(".");
                        int start = imageUrl.lastIndexOf("_");
                        if (start > 0 && start < end) {
                            String stamp = imageUrl.substring(start + 1, end);
                            realName = saveName + "_" + stamp;
                        }

                        File imageFile = new File(Constants.LOGOS_PATH_SD + realName + ".png");
                        if (imageFile.exists()) {
                            drawable = Drawable.createFromPath(Constants.LOGOS_PATH_SD + realName
                                    + ".png");
                            TW.log(TAG, "loading from sdcard " + realName + ".png");
                        }
                    }

                    // 如果文件没有则从网络上下载
                    if (drawable == null) {
                        // 当前请求加入请求队列，队列中尚无请求时由本线程加载
                        loading = enqueueRequest(queueKey, imageCallback, viewKey);
                        // A thread that joined an existing queue does nothing more. Its callback
                        // fires when the first thread posts message 1.
                        if (loading) {
                            drawable = loadImageFromUrl(imageUrl, imageType, saveName);
                            TW.log(TAG, "loading from http " + cacheKey + "_" + imageUrl);

                            // 图片加载失败
                            if (TYPE_DRIFT_BOOKCOVER == imageType && drawable == null) {
                                // A failed drift-cover download is replaced by the bundled small
                                // cover scaled to 85x110. For example, a 170x220 resource is
                                // scaled by 0.5 on each axis.
                                Bitmap mBitmap = BitmapFactory.decodeResource(context.getResources(),
                                        R.drawable.sns_booklist_cover_small);
                                int bmpWidth = mBitmap.getWidth();
                                int bmpHeight = mBitmap.getHeight();
                                float scaleWidht = (float) (DRIFT_BOOKCOVER_WIDTH) / bmpWidth;
                                float scaleHeight = (float) (DRIFT_BOOKCOVER_HEIGHT) / bmpHeight;
                                Matrix matrix = new Matrix();
                                matrix.postScale(scaleWidht, scaleHeight);
                                Bitmap resizedBitmap = Bitmap.createBitmap(mBitmap, 0, 0, bmpWidth,
                                        bmpHeight, matrix, false);
                                mBitmap.recycle();
                                drawable = new BitmapDrawable(resizedBitmap);
                            }

                            // Drift covers are never cached in memory, so each request for one
                            // goes to the file or the network again.
                            if (TYPE_DRIFT_BOOKCOVER != imageType && cacheKey != null && cacheKey.length() > 0
                                    && drawable != null) {
                                // 从网络上加载完毕缓存至内存
                                setCache(cacheKey, drawable);
                                TW.log(TAG, "save cache_" + cacheKey);
                            }

                            // 已有图片时(包括网络加载出错时启用未加载图片)发消息到请求队列
                            if (drawable != null) {
                                Message msg = handler.obtainMessage(1, drawable);
                                handler.sendMessage(msg);
                            } else {
                                // On failure the queue is dropped and null goes through message 0
                                // to this request's callback alone.
                                synchronized (imageCallbackMap) {
                                    imageCallbackMap.remove(queueKey);
                                }
                                Message msg = handler.obtainMessage(0, drawable);
                                handler.sendMessage(msg);
                            }
                        }
                    } else {
                        // 如果是本地加载
                        if (TYPE_DRIFT_BOOKCOVER != imageType && cacheKey != null && cacheKey.length() > 0
                                && drawable != null) {
                            // 从SD卡上加载完毕缓存至内存
                            setCache(cacheKey, drawable);
                            TW.log(TAG, "save cache_" + cacheKey);
                        }

                        // A file hit never joined the queue, so only this caller is answered.
                        Message msg = handler.obtainMessage(0, drawable);
                        handler.sendMessage(msg);
                    }
                } catch (OutOfMemoryError err) {
                    err.printStackTrace();
                    clearImage();
                    System.gc();
                    // If this thread owned the queue, message 1 with null answers all waiting
                    // requests and removes the queue.
                    if (loading) {
                        // 通知队列中的请求并移除该队列
                        Message msg = handler.obtainMessage(1, null);
                        handler.sendMessage(msg);
                    }
                }
            }
        });

        return cacheImage;
    }

    /**
     * 回收指定资源id缓存的bitmap
     * 
     * @param key value of R.drawable.
     */
    public synchronized void recycleById(final int key)
    {
        // Only a live, unrecycled bitmap is recycled and removed. An entry whose referent was
        // collected stays in the map.
        if (bitmapCache.containsKey(String.valueOf(key)))
        {
            final SoftReference<Bitmap> soft = bitmapCache.get(String.valueOf(key));
            if (soft.get() != null && !soft.get().isRecycled())
            {                
                bitmapCache.get(String.valueOf(key)).get().recycle();
                bitmapCache.get(String.valueOf(key)).clear();
                bitmapCache.remove(String.valueOf(key));
            }
        }
    }
    /**
     * Decodes a drawable resource id, reusing bitmapCache under String.valueOf(key). Returns null
     * if decoding runs out of memory, after both caches are cleared.
     */
    public synchronized Bitmap loadBitmapByResourceId(final Context context, final int key)
    {
        Bitmap bitmap = null;
        
        if (bitmapCache.containsKey(String.valueOf(key)))
        {
            final SoftReference<Bitmap> soft = bitmapCache.get(String.valueOf(key));
            if (soft.get() != null)
            {
                if (!soft.get().isRecycled())
                {
                    bitmap = soft.get();
                }
                else
                {
                    // 如果使用软引用且已经回收则将其从缓存列表中移除
                    try
                    {
                        // A cached bitmap that was recycled elsewhere is dropped, and the resource
                        // is decoded again.
                        bitmapCache.get(String.valueOf(key)).get().recycle();
                        bitmapCache.get(String.valueOf(key)).clear();
                        bitmapCache.remove(String.valueOf(key));
                        
                        bitmap = BitmapFactory.decodeResource(context.getResources(), key);
                        setCache(String.valueOf(key), bitmap);
                    }
                    catch (OutOfMemoryError err)
                    {
                        err.printStackTrace();
                        clearImage();
                        System.gc();
                    }
                }
            }
            else
            {
                // The soft reference was cleared by the collector, so the resource is decoded
                // again.
                try
                {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), key);
                    setCache(String.valueOf(key), bitmap);
                }
                catch (OutOfMemoryError err)
                {
                    err.printStackTrace();
                    clearImage();
                    System.gc();
                }
            }
        }
        else
        {
            try
            {
                // First request for this id: decode it and store it.
                bitmap = BitmapFactory.decodeResource(context.getResources(), key);
                setCache(String.valueOf(key), bitmap);
            }
            catch (OutOfMemoryError err)
            {
                err.printStackTrace();
                clearImage();
                System.gc();
            }
        }
        
        return bitmap;
    }

    /**
     * 从内存缓存或本地文件加载图片
     * 
     * @param cacheKey 内存缓存的键
     * @param saveName 本地保存的文件名前缀
     * @param viewKey 区分view
     * @return 内存缓存中的图片，没有则返回null并异步加载
     */
    public Drawable loadDrawableFromLocal(final String cacheKey, final String saveName,
            final String viewKey, final ImageCallback callback) {
        // Returns a live cached drawable at once. Otherwise it returns null, and the callback
        // always fires later, with null when no file is found or reading fails.
        Drawable cacheImage = null;

        // 如果内存有直接从内存中取
        if (cacheKey != null && cacheKey.length() > 0 && imageCache.containsKey(cacheKey)) {
            SoftReference<Drawable> soft = imageCache.get(cacheKey);
            cacheImage = soft.get();
            if (cacheImage != null) {
                TW.log(TAG, "loading from cache " + cacheKey);
                return cacheImage;
            }
        }

        // Bound to the calling thread's Looper, like the Handler in loadDrawable.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                callback.imageLoaded((Drawable) message.obj, viewKey);
            }
        };

        ThreadPool.getInstants().doIt(ThreadPool.THREADPOOL_LOCAL, new Runnable() {
            public void run() {
                initFiles();
                Drawable drawable = null;
                try {
                    // filesMap keys are file prefixes, so saveName must equal the text before the
                    // last '_' of the stored name. For example, "b1" finds "b1_1234.png".
                    if (filesMap != null && filesMap.get(saveName) != null) {
                        drawable = Drawable.createFromPath(Constants.LOGOS_PATH_SD + filesMap.get(saveName));
                        TW.log(TAG, "loading from sdcard " + filesMap.get(saveName));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError err) {
                    err.printStackTrace();
                    clearImage();
                    System.gc();
                }
                // Only a drawable read from a file is cached, and only when a cacheKey was given.
                if (cacheKey != null && cacheKey.length() > 0 && drawable != null) {
                    setCache(cacheKey, drawable);
                }

                Message msg = handler.obtainMessage(0, drawable);
                handler.sendMessage(msg);
            }
        });

        return null;
    }

    // 将图片从网络下载保存到本地或者直接返回
    public Drawable loadImageFromUrl(String url, int imageType, String saveName) {
        // Downloads one image, decodes it, resizes it, and saves it as PNG when saveName is given.
        // Returns null if decoding fails, or if an exception or OutOfMemoryError occurs before the
        // drawable is built.
        HttpURLConnection conn = null;
        Drawable d = null;
        try {
            String newurl = StringUtils.encodeChinese(url);
            URL aURL = new URL(newurl);
            conn = (HttpURLConnection) aURL.openConnection();
            // Only the connect phase is limited, to 2000 ms.
            conn.setConnectTimeout(2000);
            // HttpURLConnection reports -1 when the server sends no content length.
            int length = conn.getContentLength();

            InputStream is = conn.getInputStream();
            if (-1 == length) { // 未返回长度时先读取全部数据
                byte[] allData = readFully(is);
                is.close();
                is = new ByteArrayInputStream(allData);
                length = allData.length;
            }
            // After the buffering above, length is never -1, so this block always runs.
            if (-1 != length) {
                byte[] temp = new byte[512];
                byte[] imgData = new byte[length];
                int readLen = 0, destPos = 0;
                // Copies at most length bytes in 512-byte chunks. If the stream ends early, the
                // rest of imgData stays zero and decoding still reads length bytes.
                while (destPos < length
                        && (readLen = is.read(temp, 0, Math.min(temp.length, length - destPos))) > 0) {
                    System.arraycopy(temp, 0, imgData, destPos, readLen);
                    destPos += readLen;
                }

                Bitmap mBitmap = null;
                if (TYPE_OTHER == imageType) { // 如果不需要缩放
                    mBitmap = BitmapFactory.decodeByteArray(imgData, 0, length, null);
                    if (mBitmap == null) return null;
                } else {
                    int resizeWidth = 0;
                    int resizeHeight = 0;
                    if (imageType == TYPE_BOOKCOVER) { //封面
                        resizeWidth = BOOKCOVER_WIDTH;
                        resizeHeight = BOOKCOVER_HEIGHT;
                    } else if (imageType == TYPE_HEAD) { //头像
                        resizeWidth = HEAD_WIDTH;
                        resizeHeight = HEAD_HEIGHT;
                    } else {
                        // Any imageType other than cover, head or TYPE_OTHER, including
                        // TYPE_DRIFT_BOOKCOVER, uses the drift-cover size.
                        resizeWidth = DRIFT_BOOKCOVER_WIDTH;
                        resizeHeight = DRIFT_BOOKCOVER_HEIGHT;
                    }

                    BitmapFactory.Options imageOpt = new BitmapFactory.Options();
                    mBitmap = BitmapFactory.decodeByteArray(imgData, 0, length, imageOpt);
                    if (mBitmap == null) return null;

                    int bmpWidth = mBitmap.getWidth();
                    int bmpHeight = mBitmap.getHeight();
                    // The axes are scaled separately, so the aspect ratio can change. A 240x320
                    // cover scales by 0.5 to 120x160. A 300x200 head scales by 0.32 and 0.48 to
                    // 96x96. A 200x100 cover stays as it is, because its height is below 160.
                    if (bmpWidth > resizeWidth && bmpHeight > resizeHeight) {
                        float scaleWidht = (float) resizeWidth / bmpWidth;
                        float scaleHeight = (float) resizeHeight / bmpHeight;
                        Matrix matrix = new Matrix();
                        matrix.postScale(scaleWidht, scaleHeight);
                        Bitmap resizedBitmap = Bitmap.createBitmap(mBitmap, 0, 0, bmpWidth,
                                bmpHeight, matrix, false);
                        mBitmap.recycle();
                        mBitmap = resizedBitmap;
                    }
                }
                // For these saveName prefixes the bitmap is replaced by
                // Util.toRoundCorner(mBitmap, 8), and the source is recycled.
                if(saveName!=null && (saveName.startsWith("bookCatogry")||saveName.startsWith("special")
                        ||saveName.startsWith("hot_book")||saveName.startsWith("head")||saveName.startsWith("publisher_")||saveName.startsWith("publisher_logo"))){
                    Bitmap roundtemp = Util.toRoundCorner(mBitmap, 8);
                    mBitmap.recycle();
                    mBitmap = roundtemp;
                }
                BitmapDrawable bd = new BitmapDrawable(mBitmap);
                // d is set before saving, so a failure while writing the file still returns the
                // drawable.
                d = bd;

                if (saveName != null && saveName.length() > 0) {
                    FileOutputStream outStream = null;
                    boolean saved = false;
                    String realName = saveName + ".png";

                    // Unless the URL contains "catalog", the name adds the 13 characters before
                    // the last '.'. For example, saveName "b1" with ".../x_1234567890123.jpg"
                    // gives "b1_1234567890123.png". When that dot is within the first 13
                    // characters, the name stays saveName.png.
                    if (!url.contains("catalog")) {
                        int end = url.lastIndexOf(".");
                        int start = end - 13;
                        if (start > 0 && start < end) {
                            String stamp = url.substring(start, end);
                            realName = saveName + "_" + stamp + ".png";
                        }
                    }

                    File fileFolder = new File(Constants.LOGOS_PATH_SD);
                    if (!fileFolder.exists()) {
                        fileFolder.mkdirs(); // 创建图片存放目录
                    }

                    File fileImage = new File(Constants.LOGOS_PATH_SD, realName);
                    try {
                        outStream = new FileOutputStream(fileImage);
                        saved = mBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    } finally {
                        if (outStream != null) {
                            outStream.flush();
                            outStream.close();
                        }
                    }
                    // 更新filesMap中的文件名，并删除旧文件
                    if (filesMap != null && saved) {
                        try {
                            // The old file is deleted only when the stored name differs, as when
                            // b1_111.png gives way to b1_222.png. A failed save leaves both the
                            // map and the old file as they were.
                            if (filesMap.get(saveName) != null && !filesMap.get(saveName).equals(realName)) {
                                new File(Constants.LOGOS_PATH_SD, filesMap.get(saveName)).delete();
                                TW.log(TAG, "delete from sdcard " + filesMap.get(saveName));
                            }
                            Log.i("abc","saveName = " + saveName);
                            filesMap.put(saveName, realName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError err) {
            err.printStackTrace();
            clearImage();
            System.gc();
        } finally {
            // Runs on the early null returns too, so the connection is always disconnected.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return d;
    }
    
    /**
     * Adds the request to the list for key, creating the list when absent. Returns true only for
     * the request that created it, which makes that caller responsible for loading and for posting
     * message 1. The same callback added twice is notified twice.
     */
    private boolean enqueueRequest(String key, ImageCallback callback, String viewKey) {
        synchronized (imageCallbackMap) {
            ArrayList<ImageRequest> callbackList = imageCallbackMap.get(key);
            boolean first = callbackList == null;
            if (first) {
                callbackList = new ArrayList<ImageRequest>();
                imageCallbackMap.put(key, callbackList);
            }
            callbackList.add(new ImageRequest(callback, viewKey));
            return first;
        }
    }

    /**
     * Used when the content length is unknown. Reads until the stream reports -1.
     */
    private static byte[] readFully(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[512];
        int readLen;
        while ((readLen = is.read(buf)) != -1) {
            out.write(buf, 0, readLen);
        }
        return out.toByteArray();
    }

    /**
     * Runs its body only while filesMap is null. It maps each file's name before its last '_' to
     * the full name, so "b1_1234.png" is stored under "b1". Names with no '_', or starting with
     * '_', are skipped. A later file with the same prefix overwrites an earlier one.
     */
    protected void initFiles()
    {
        if (filesMap == null)
        {
            long start = System.currentTimeMillis();
            filesMap = new HashMap<String, String>();
            File fileFolder = new File(Constants.LOGOS_PATH_SD);
            if (!fileFolder.exists())
            {
                // A new directory has no files, so filesMap stays empty.
                fileFolder.mkdirs(); // 创建图片存放目录
            }
            else if (fileFolder.list() != null && fileFolder.list().length > 0)
            {
                String[] list = fileFolder.list();
                int size = list.length;
                int p;
                for (int i = 0; i < size; i++)
                {
                    String key = list[i];
                    p = key.lastIndexOf("_");
                    if (p > 0)
                    {
                        String value = key.substring(0, p);
                        filesMap.put(value, key);
                    }
                }
            }
            long end = System.currentTimeMillis();
            TW.log("initFiles", (end - start) + "ms");
        }
    }
}
