// Stand-in for Mobile Vision's face API that detects with OpenCV: an eye centre found by the eye cascade.
package com.google.android.gms.vision.face;

import android.graphics.PointF;

public class Landmark {

    // The subject's left eye: on the image's right side (larger x).
    public static final int LEFT_EYE = 4;
    // The subject's right eye: on the image's left side (smaller x).
    public static final int RIGHT_EYE = 10;

    private PointF position;
    private int type;

    Landmark(PointF position, int type) {
        this.position = position;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    // The eye centre in bitmap pixels.
    public PointF getPosition() {
        return position;
    }
}
