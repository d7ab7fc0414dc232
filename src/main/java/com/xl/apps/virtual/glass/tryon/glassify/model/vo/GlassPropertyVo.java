/*
 * Records how a glass image is placed: its name, bitmap, center point, bitmap width and height,
 * scale, and rotation in degrees. Every member is a plain getter or setter with no checks or
 * derived values.
 */
package com.xl.apps.virtual.glass.tryon.glassify.model.vo;

import android.graphics.Bitmap;
import android.graphics.PointF;

public class GlassPropertyVo {

    private String glassName;
    /**
     * transient keeps the bitmap out of Java serialization and out of any serializer that honors
     * the modifier, so a restored copy has a null bitmap.
     */
    private transient Bitmap glassBitmap;
    /**
     * Starts as a point at (0, 0) rather than null. The getter hands out this same object, so a
     * caller that changes it changes the stored center too.
     */
    private PointF mCenterPoint = new PointF();
    private int mBitmapWidth, mBitmapHeight;
    private float mScale;
    private float mDegree;

    public int getBitmapHeight() {
        return mBitmapHeight;
    }

    public int getBitmapWidth() {
        return mBitmapWidth;
    }

    public PointF getCenterPoint() {
        return mCenterPoint;
    }

    public float getDegree() {
        return mDegree;
    }

    public Bitmap getGlassBitmap() {
        return glassBitmap;
    }

    public String getGlassName() {
        return glassName;
    }

    public float getScale() {
        return mScale;
    }

    public void setBitmapHeight(int mBitmapHeight) {
        this.mBitmapHeight = mBitmapHeight;
    }

    public void setBitmapWidth(int mBitmapWidth) {
        this.mBitmapWidth = mBitmapWidth;
    }

    public void setCenterPoint(PointF mCenterPoint) {
        this.mCenterPoint = mCenterPoint;
    }

    public void setDegree(float mDegree) {
        this.mDegree = mDegree;
    }

    public void setGlassBitmap(Bitmap glassBitmap) {
        this.glassBitmap = glassBitmap;
    }

    public void setGlassName(String glassName) {
        this.glassName = glassName;
    }

    public void setScale(float mScale) {
        this.mScale = mScale;
    }
}
