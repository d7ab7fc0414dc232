/*
 * Lists the five face shapes, each with a drawable resource id from getResource;
 * Category.isFallUnderThis maps each shape to one of its flags.
 */
package com.xl.apps.virtual.glass.tryon.glassify.model.enums;

import com.xl.apps.virtual.glass.tryon.glassify.R;

/**
 * Enum to list Face shapes
 */

public enum FaceShape {
    HEART(R.drawable.face_shape_heart),
    OBLONG(R.drawable.face_shape_oblong),
    OVAL(R.drawable.face_shape_oval),
    ROUND(R.drawable.face_shape_round),
    SQUARE(R.drawable.face_shape_square);

    private int mResource;

    FaceShape(int value) {
        mResource = value;
    }

    public int getResource() {
        return mResource;
    }
}
