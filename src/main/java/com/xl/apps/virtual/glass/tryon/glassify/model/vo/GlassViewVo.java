/*
 * Pairs a glass bitmap with a Point position; both are null until set, and nothing is computed.
 */
package com.xl.apps.virtual.glass.tryon.glassify.model.vo;

import android.graphics.Bitmap;
import android.graphics.Point;

public class GlassViewVo {

    private Bitmap mGlass;
    private Point mPosition;

    public Bitmap getGlass() {
        return mGlass;
    }

    public Point getPosition() {
        return mPosition;
    }

    public void setGlass(Bitmap mGlass) {
        this.mGlass = mGlass;
    }

    public void setPosition(Point mPosition) {
        this.mPosition = mPosition;
    }
}
