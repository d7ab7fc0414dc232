/*
 * Base data for a photo, extended by FavoriteVo and GridVo: its bitmap, file name and path, the
 * two eye points, a rotation in degrees, x and y offsets, and a scale. FavoriteVo builds its photo
 * path from fileName, so that field must be set before FavoriteVo loads the photo. Members only
 * store values.
 */
package com.xl.apps.virtual.glass.tryon.glassify.model.vo;

import android.graphics.Bitmap;
import android.graphics.Point;

public class PhotoVo {

    private Bitmap bitmap;
    private String fileName;
    private String filePath;
    private float degree;
    /**
     * Both eye points are null until set, and the getters return the stored objects themselves.
     */
    private Point leftEye;
    private Point rightEye;
    private float offsetX;
    private float offsetY;
    /**
     * Kept as a double, unlike degree and the offsets, which are floats.
     */
    private double scale;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getDegree() {
        return degree;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public Point getLeftEye() {
        return leftEye;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public Point getRightEye() {
        return rightEye;
    }

    public double getScale() {
        return scale;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setDegree(float degree) {
        this.degree = degree;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setLeftEye(Point leftEye) {
        this.leftEye = leftEye;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void setRightEye(Point rightEye) {
        this.rightEye = rightEye;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }
}
