/*
 * Supplies images for Html text by reading each image source string as a numeric drawable resource
 * id of the upload manager activity.
 */
package com.weltetia.cloud.jbox.activity;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.weltetia.cloud.jbox.log.Logger;

class DrawableImageGetter implements Html.ImageGetter
{
    DrawableImageGetter(UploadManagerActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
	public Drawable getDrawable(final String imageId)
    {
        Drawable drawable = null;
        Logger.d(this.activity.className, "source = " + imageId);
        // A source that is not a number, or an id the resources cannot resolve, ends in the catch
        // and returns null.
        try {
            final int id = Integer.parseInt(imageId);
            drawable = this.activity.getResources().getDrawable(id);
        }
        catch (Exception ex) {
            return drawable;
        }
        // Bounds are half the intrinsic size, so a 48 by 32 drawable is drawn at 24 by 16.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
        return drawable;
    }

    final UploadManagerActivity activity;
}
