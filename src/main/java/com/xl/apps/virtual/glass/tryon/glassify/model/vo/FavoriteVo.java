/*
 * Holds one saved try-on entry on top of the photo data from PhotoVo: its id, lock flag, category,
 * gender, and where its glass image lives with its placement in glassPropertyVo. File paths are
 * built on demand under AppManager.APP_FILE_DIR_PATH. The glass image is at
 * IMAGE_DIR/glassType/glassFileName, the user photo at FAVORITE_DIR_NAME/getFileName(), and the
 * thumbnail at FAVORITE_THUMBNAIL_DIR/<id>.jpg. So glassType, glassFileName and the inherited file
 * name must be set before the loaders run, and setId must run before getThumbnailPath returns
 * anything but null.
 */
package com.xl.apps.virtual.glass.tryon.glassify.model.vo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.xl.apps.virtual.glass.tryon.glassify.AppManager;
import com.xl.apps.virtual.glass.tryon.glassify.model.proxy.FavoriteProxy;
import com.xl.apps.virtual.glass.tryon.glassify.utils.GlassUtils;
import com.xl.libs.crosspromo.common.util.Logger;

import java.io.File;

public class FavoriteVo extends PhotoVo {

    /**
     * Stored as long, but setId takes an int, so every id set through this class fits the int
     * range.
     */
    private long id;

    private boolean isLocked;

    private String category;

    private int gender;

    private Bitmap thumbnail;

    /**
     * Only setId fills this; it stays null until then, and setThumbnail does not touch it.
     */
    private String thumbnailPath;

    /**
     * Holds whatever the last getPhotoPath call built; the getUserBitmap path is built separately
     * and never stored here.
     */
    private String photoPath;

    /**
     * Overwritten by each getGlassAbsolutePath call; getGlassBitmap uses its own local copy and
     * leaves this as it was.
     */
    private String glassPath;

    private String glassFileName;

    private String glassType;

    private GlassPropertyVo glassPropertyVo;

    public String getCategory() {
        return category;
    }

    public int getGender() {
        return gender;
    }

    public String getGlassAbsolutePath(Context context) {
        // The Context argument is unused. String concatenation turns an unset glassType or
        // glassFileName into the text "null" inside the path rather than throwing.
        glassPath = AppManager.APP_FILE_DIR_PATH + File.separator + GlassUtils.IMAGE_DIR + File.separator + glassType + File.separator + glassFileName;
        return glassPath;
    }

    /**
     * Draws the decoded file onto a new ARGB_8888 bitmap of the same size with filtering, so
     * callers get that config and a bitmap separate from the decoded one. A missing file makes
     * decodeFile return null, the getWidth call then throws, and the catch returns null.
     */
    public Bitmap getGlassBitmap(Context context) {
        try {
            String glassPath = AppManager.APP_FILE_DIR_PATH + File.separator + GlassUtils.IMAGE_DIR + File.separator + glassType + File.separator + glassFileName;
            Logger.print(glassPath);
            Bitmap glassBitmap = BitmapFactory.decodeFile(glassPath);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setFilterBitmap(true);
            Bitmap tempGlassBitmap = Bitmap.createBitmap(glassBitmap.getWidth(), glassBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(tempGlassBitmap);
            canvas.drawBitmap(glassBitmap, 0, 0, paint);
            return tempGlassBitmap;
        } catch (Exception e) {
            Logger.print(e);
        }
        return null;
    }

    public String getGlassFileName() {
        return glassFileName;
    }

    public GlassPropertyVo getGlassPropertyVo() {
        return glassPropertyVo;
    }

    public String getGlassType() {
        return glassType;
    }

    public long getId() {
        return id;
    }

    public String getPhotoPath(Context context) {
        photoPath = AppManager.APP_FILE_DIR_PATH + File.separator + FavoriteProxy.FAVORITE_DIR_NAME + File.separator + getFileName();
        return photoPath;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    /**
     * Loads through GlassUtils.checkAndRotateImage, returns null early when that yields null, then
     * makes the same ARGB_8888 copy as getGlassBitmap; any exception also ends in null.
     */
    public Bitmap getUserBitmap(Context context) {
        try {
            String userPhotoPath = AppManager.APP_FILE_DIR_PATH + File.separator + FavoriteProxy.FAVORITE_DIR_NAME + File.separator + getFileName();
            Logger.print(userPhotoPath);
            Bitmap userPhoto = GlassUtils.checkAndRotateImage(userPhotoPath);
            if (userPhoto == null) return null;
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setFilterBitmap(true);
            Bitmap tempPhotoBitmap = Bitmap.createBitmap(userPhoto.getWidth(), userPhoto.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(tempPhotoBitmap);
            canvas.drawBitmap(userPhoto, 0, 0, paint);
            return tempPhotoBitmap;
        } catch (Exception e) {
            Logger.print(e);
        }
        return null;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setGlassFileName(String glassFileName) {
        this.glassFileName = glassFileName;
    }

    public void setGlassPropertyVo(GlassPropertyVo glassPropertyVo) {
        this.glassPropertyVo = glassPropertyVo;
    }

    public void setGlassType(String glassType) {
        this.glassType = glassType;
    }

    /**
     * Also rebuilds thumbnailPath from the id. For example, id 7 gives
     * APP_FILE_DIR_PATH/FAVORITE_THUMBNAIL_DIR/7.jpg.
     */
    public void setId(int id) {
        this.id = id;
        thumbnailPath = AppManager.APP_FILE_DIR_PATH + File.separator + FavoriteProxy.FAVORITE_THUMBNAIL_DIR + File.separator + id + ".jpg";
    }

    public void setLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }
}
