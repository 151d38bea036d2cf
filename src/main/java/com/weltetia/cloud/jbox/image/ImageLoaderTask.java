/*
 * Downloads one image on a background thread, saves it under a file path derived from the cache
 * key, and decodes it scaled to the target ImageView's current size. On the UI thread it then
 * shows the bitmap and stores it in ThumbnailCache. The view is held only weakly, so if it has
 * gone by decode time no bitmap is produced and nothing is cached. Any exception or
 * OutOfMemoryError is logged and yields a null result. The URL comes from the constructor, and the
 * execute arguments are ignored.
 */
package com.weltetia.cloud.jbox.image;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.http.CommonHttpUtils;
import com.weltetia.cloud.jbox.util.FileUtils;
import com.weltetia.cloud.jbox.util.ImageUtil;
import com.weltetia.cloud.jbox.util.NetUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片加载器
 *
 */
public class ImageLoaderTask extends AsyncTask<String, Integer, Bitmap> {

    /**
     * A weak reference, so a pending download does not keep a discarded view alive.
     */
    private WeakReference<ImageView> imageRef = null;

    /**
     * The same key names the file on disk and the entry in ThumbnailCache.
     */
    private String cacheKey = null;

    private String url;

    public ImageLoaderTask(String cacheKey, String url, WeakReference<ImageView> widgetRef) {
        this.cacheKey = cacheKey;
        this.imageRef = widgetRef;
        this.url = url;
    }

    @Override
    protected synchronized Bitmap doInBackground(String... params) {

        Logger.debug("ImageLoaderTask", "doInBackground() url= " + this.url);

        Bitmap bitmap = null;

        HttpURLConnection conn = null;
        InputStream inStream = null;
        try {
            conn = NetUtils.openConnection(new URL(this.url));
            // If NetUtils returns no connection, the method skips straight to returning null.
            if (conn != null) {
                // Connect and read timeouts are each 30 seconds.
                conn.setConnectTimeout(30 * 1000);
                conn.setReadTimeout(30 * 1000);

                // The static cookie is fetched once when empty and then stored back, so later
                // tasks reuse it without another lookup.
                String cookie = CommonHttpUtils.cookie;
                if (TextUtils.isEmpty(cookie)) {
                    cookie = CommonHttpUtils.getCookie();
                    CommonHttpUtils.cookie = cookie;
                }

                if (cookie != null) {
                    conn.setRequestProperty("Cookie", cookie);
                }

                conn.connect();
                // The status code is only logged. For a status of 400 or more, getInputStream
                // throws, and the catch below turns that into a null result.
                Logger.debug("ImageLoaderTask", "doInBackground() code= " + conn.getResponseCode());

                inStream = conn.getInputStream();
                String savePath = FileUtils.getImageCachePath(this.cacheKey);
                Logger.debug("ImageLoaderTask", "doInBackground() savePath= " + savePath);

                // An existing file with this key is deleted first so the new download fully
                // replaces it.
                if (FileUtils.fileExists(savePath)) {
                    FileUtils.deleteFile(new File(savePath));
                }

                FileUtils.saveStream(savePath, inStream);

                if (imageRef != null && imageRef.get() != null) {
                    // Decoding uses the view's size at this moment. The file stays saved on disk
                    // even when decoding is skipped.
                    bitmap = ImageUtil.decodeBitmapFromFile(savePath, imageRef.get().getWidth(), imageRef.get().getHeight());
                } else {
                    Logger.debug("ImageLoaderTask", "widgetRef == null");
                }
                
            }
        } catch (Exception e) {
            Logger.debug("ImageLoaderTask", "doInBackground() Exception ");
            e.printStackTrace();
        }  catch (OutOfMemoryError e) {
            Logger.debug("ImageLoaderTask", "doInBackground() OutOfMemoryError ");
            e.printStackTrace();
        } finally {
            // Runs on every path, disconnecting and closing the stream whether the download
            // succeeded or not.
            if (conn != null) {
                conn.disconnect();
            }
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Runs on the UI thread with the result of doInBackground. A null result leaves both the view
     * and the cache untouched.
     */
    protected synchronized void onPostExecute(Bitmap result) {

        if (result == null) {
            Logger.debug("ImageLoaderTask", "onPostExecute() result is null ");
        } else {
            if (this.imageRef != null && this.imageRef.get() != null) {
                this.imageRef.get().setImageBitmap(result);
            }
            // The bitmap is cached under cacheKey even if the view was collected after decoding.
            ThumbnailCache.getInstance().put(this.cacheKey, result);
        }
    }

}
