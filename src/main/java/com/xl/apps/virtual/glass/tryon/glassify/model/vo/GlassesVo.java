/*
 * Describes one glasses item in the catalog through public fields and matching accessors.
 * getBitmap builds the path APP_FILE_DIR_PATH/IMAGE_DIR/glassType/name, stores it in glassPath,
 * then decodes and copies the image. getGlassAbsolutPath only returns glassPath, so it is null
 * until getBitmap has run at least once. getThumbnail goes through getBitmap as well.
 */
package com.xl.apps.virtual.glass.tryon.glassify.model.vo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.xl.apps.virtual.glass.tryon.glassify.AppManager;
import com.xl.apps.virtual.glass.tryon.glassify.model.enums.Category;
import com.xl.apps.virtual.glass.tryon.glassify.utils.GlassUtils;
import com.xl.libs.crosspromo.common.util.Logger;

import java.io.File;

public class GlassesVo {
    public String name;
    public boolean isStared;
    public Category category;
    /**
     * Written only by getBitmap, never by a setter.
     */
    public String glassPath;
    public String glassType;
    public int glassResourceId;

    public Bitmap getBitmap(Context context) {

        try {
            // The path is saved before decoding, so a failed load still updates glassPath.
            glassPath = AppManager.APP_FILE_DIR_PATH + File.separator + GlassUtils.IMAGE_DIR + File.separator + glassType + File.separator + name;
            Logger.print(glassPath);
            // If the file is missing this returns null, the getWidth call below throws, and the
            // method returns null through the catch.
            Bitmap glassBitmap = BitmapFactory.decodeFile(glassPath);

            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setFilterBitmap(true);
            // The copy is always ARGB_8888 at the source size, drawn with bitmap filtering.
            Bitmap bmOverlay = Bitmap.createBitmap(glassBitmap.getWidth(), glassBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmOverlay);
            canvas.drawBitmap(glassBitmap, 0, 0, paint);
            return bmOverlay;
        } catch (Exception e) {
            Logger.print(e);
        }
        return null;
    }

    public Category getCategory() {
        return category;
    }

    public String getGlassAbsolutPath() {
        return glassPath;
    }

    public int getGlassResourceId() {
        return glassResourceId;
    }

    public String getGlassType() {
        return glassType;
    }

    public String getName() {
        return name;
    }

    /**
     * Does no scaling: each call decodes and copies the full-size image again.
     */
    public Bitmap getThumbnail(Context context) {
        return getBitmap(context);
    }

    public boolean isStared() {
        return isStared;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public void setGlassResourceId(int glassResourceId) {
        this.glassResourceId = glassResourceId;
    }

    public void setGlassType(String glassType) {
        this.glassType = glassType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStared(boolean stared) {
        isStared = stared;
    }
}
