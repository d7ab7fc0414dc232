// Stand-in for Mobile Vision's face API that detects with OpenCV: a frame is just the bitmap to search.
package com.google.android.gms.vision;

import android.graphics.Bitmap;

public class Frame {

    private Bitmap bitmap;

    private Frame(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public static class Builder {

        private Bitmap bitmap;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        /**
         * A missing bitmap is not checked here; Mobile Vision throws instead.
         */
        public Frame build() {
            return new Frame(bitmap);
        }
    }
}
