/*
 * Launches the camera app to take a photo written to a URI made by FileUtils.
 */
package com.weltetia.cloud.jbox.util;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.weltetia.cloud.jbox.BaseActivity;

public class CameraUtils {

    public static void startCamera(BaseActivity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = FileUtils.createPhotoUri();
        if (uri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Request code 2 marks this result in the activity's onActivityResult; when no URI can
            // be made, the camera is not started.
            activity.startActivityForResult(intent, 2);
        }
    }
}
