/*
 * Loads a picture into an ImageView. loadBitmapIntoView waits until the view has a size.
 * loadBitmapFromFileOrServer then decodes the local file scaled to that size. When decoding gives
 * null, it starts an ImageLoaderTask to fetch the image from the server. A decoded bitmap is shown
 * and also stored in ThumbnailCache under the tag. The view is held only weakly, so each step
 * first checks that it still exists.
 */
package com.weltetia.cloud.jbox.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.image.ImageLoaderTask;
import com.weltetia.cloud.jbox.image.ThumbnailCache;
import com.weltetia.cloud.jbox.log.Logger;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.RejectedExecutionException;

public class ImageUtil {

    /**
     * Decodes in two passes, bounds first and then pixels with an integer inSampleSize. It returns
     * null when the file is missing, decoding fails or memory runs out.
     */
    public static Bitmap decodeBitmapFromFile(String imageFilePath, int viewWidth, int viewHeight) {
        Logger.info("ImageUtil", "Enter getBitmapFromFile absolutePath = " + imageFilePath + " viewWidth = " + viewWidth + " viewHeight = " + viewHeight);
        Bitmap bitmap = null;

        if (!FileUtils.fileExists(imageFilePath)) { // 不存在则返回null
            Logger.info("ImageUtil", "File does not exist");
        }
        else {
            BitmapFactory.Options options = new BitmapFactory.Options();

            // Without a view size, the screen limits the image: the longer image side is divided
            // by the matching screen side. For example, a 4000x3000 image on a 1080-wide screen
            // gets inSampleSize 4000/1080 = 3.
            if (viewWidth == 0 || viewHeight == 0) { // 视图长或宽至少一个为0
                File file = new File(imageFilePath);
                if (file != null && file.exists()) {

                    BitmapFactory.Options option = options;
                    //这个isjustdecodebounds很重要
                    option.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imageFilePath, option);
                    int imageWidth = option.outWidth;   
                    int imageHeight = option.outHeight;   

                    int screenWidth = ScreenUtil.getScreenWidth();
                    int screenHeight = ScreenUtil.getScreenHeight();
                    boolean flag = imageWidth > imageHeight;
                    if (flag) {
                        if (imageWidth > screenWidth) {
                            option.inSampleSize = imageWidth / screenWidth;
                        }
                        else {
                            option.inSampleSize = 1;
                        }
                    }
                    else {
                        if (imageHeight > screenHeight) {
                            option.inSampleSize = imageHeight / screenHeight;
                        }
                        else {
                            option.inSampleSize = 1;
                        }
                    }
                    option.inJustDecodeBounds = false;
                    // RGB_565 uses two bytes per pixel, half of ARGB_8888, and drops alpha.
                    option.inPreferredConfig = Bitmap.Config.RGB_565;
                    options = option;
                } else {
                    options.inSampleSize = 2;
                }

            }
            else {  // 计算缩放比
                // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and
                // allocates no pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imageFilePath, options);
                options.inJustDecodeBounds = false;
                boolean imageHorizontal = options.outHeight < options.outWidth ? true : false; // 图像是否宽屏

                Logger.info("ImageUtil", "absolutePath = " + imageFilePath + " viewWidth = " + viewWidth + " viewHeight = " + viewHeight +
                                      " options.outHeight = " + options.outHeight + " options.outWidth = " + options.outWidth);

                // The ratio is an integer quotient, rounded down before ceil sees it. A wide image
                // is scaled by its height and a tall one by its width. For example, a 3000x2000
                // image in a 400x300 view gives 2000/300 = 6.
                int orientation = imageHorizontal ? (int) Math.ceil(options.outHeight / viewHeight)
                        : (int) Math.ceil(options.outWidth / viewWidth);
                // A ratio of 0, meaning the image is smaller than the view, becomes 1 so the image
                // decodes at full size.
                options.inSampleSize = orientation >= 1 ? orientation : 1;
            }

            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch to turn
            // into a null result.
            try {
                bitmap = BitmapFactory.decodeFile(imageFilePath, options);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                Logger.info("ImageUtil", e.getMessage());
                bitmap = null;
            } catch (Exception e) {
                e.printStackTrace();
                Logger.info("ImageUtil", e.getMessage());
                bitmap = null;
            }

        }

        return bitmap;
    }

    /**
     * A view not yet laid out has zero width or height, so the load is retried once after 300 ms
     * through the UI handler. The retry does not check the size again. If the size is still zero,
     * decodeBitmapFromFile falls back to screen-based scaling.
     */
    public static void loadBitmapIntoView(String cacheFilePath, WeakReference imageViewRef, String tag, String serverKey) {
        Logger.info("ImageUtil", "Enter setBitmapForView absolutePath = " + cacheFilePath + " cacheKey = " + tag);
        if (imageViewRef == null || imageViewRef.get() == null) {
            Logger.info("ImageUtil", "image == null || image.get() == null");
        }
        else {
            ImageView imageView = (ImageView) imageViewRef.get();
            if (imageView.getWidth() == 0 || imageView.getHeight() == 0) {
                Logger.info("ImageUtil", "setBitmapForView delay 300 ms");
                // 由于加载视图，此时视图获取不到宽度，推后执行
                BaseActivity.uiHandler.postDelayed(new BitmapLoadRunnable(cacheFilePath, imageViewRef, tag, serverKey), 300);
            }
            else {
                Logger.info("ImageUtil", "setBitmapForView no delay");
                loadBitmapFromFileOrServer(cacheFilePath, imageViewRef, tag, serverKey);
            }
        }
    }

    /**
     * Package-private so that BitmapLoadRunnable can call it after the delay.
     */
    static void loadBitmapFromFileOrServer(String imageFilePath, WeakReference imageViewRef, String tag, String serverKey) {
        Logger.info("ImageUtil", "Enter getBitmapFromFileOrServer absolutePath = " + imageFilePath + " cacheKey = " + tag);
        if (imageViewRef == null || imageViewRef.get() == null) {
            Logger.info("ImageUtil", "image == null || image.get() == null");
        }
        else {
            ImageView imageView = (ImageView) imageViewRef.get();
            Bitmap bitmap = ImageUtil.decodeBitmapFromFile(imageFilePath, imageView.getWidth(), imageView.getHeight());

            try {
                // A null bitmap, from a missing file or a failed decode, starts a server fetch
                // instead.
                if (bitmap == null) { // TODO: 没SD卡或文件不存在
                    Logger.debug("ImageUtil", "get from remote server");
                    new ImageLoaderTask(tag, serverKey, imageViewRef).execute();
                }
                else {
                    Logger.debug("ImageUtil", "get from local file system");
                    imageView.setImageBitmap(bitmap);
                    ThumbnailCache.getInstance().put(tag, bitmap);
                }
            } catch (RejectedExecutionException e) {
                e.printStackTrace();
            }

        }
    }
}
