/*
 * Runnable that fetches one image URL over HTTP, decodes the stream into a Bitmap and sends it as
 * msg.obj through the loader's handler.
 */
package com.weltetia.cloud.jbox.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LoadTask implements Runnable {
    private String url;
    private String cacheKey;
    final BitmapLoader loader;

    public LoadTask(BitmapLoader loader, String url, String cacheKey) {
        this.loader = loader;
        this.url = url;
        this.cacheKey = cacheKey;
    }
    
    @Override
    public void run() {
        Log.d(BitmapLoader.TAG,"run()=>>") ;
        HttpURLConnection conn = null;
        Bitmap bitmap = null ;
        try {
            URL tempUrl =  new URL(url) ;
            conn = NetUtils.openConnection(tempUrl);
            conn.setDoInput(true) ;
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
        } catch ( IOException e) {
            e.printStackTrace();
            // On an I/O failure the loader's shared handler is cleared, so no message is sent for
            // this load or for any later load on the same loader.
            loader.handler = null ;
        }finally{
            if(conn != null){
                conn.disconnect() ;
            }
        }
        // A message is still sent when decoding yields null, so the receiver must handle a null
        // obj.
        if(loader.handler != null){
            Message msg = loader.handler.obtainMessage() ;
            msg.obj = bitmap ;
            loader.handler.sendMessage(msg) ;
        }
    }
}
