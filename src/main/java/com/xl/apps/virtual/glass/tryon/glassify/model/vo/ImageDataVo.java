/*
 * Holds two bitmaps, one resized and one for sharing. The fields are public and the accessors read
 * and write them directly.
 */
package com.xl.apps.virtual.glass.tryon.glassify.model.vo;

import android.graphics.Bitmap;

public class ImageDataVo {
    public Bitmap mBitmapResized;
    public Bitmap mBitmapShare;

    public Bitmap getBitmapResized() {
        return mBitmapResized;
    }

    public Bitmap getBitmapShare() {
        return mBitmapShare;
    }

    public void setBitmapResized(Bitmap mBitmapResized) {
        this.mBitmapResized = mBitmapResized;
    }

    public void setBitmapShare(Bitmap mBitmapShare) {
        this.mBitmapShare = mBitmapShare;
    }
}
