package com.xl.apps.virtual.glass.tryon.glassify;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.xl.apps.virtual.glass.tryon.glassify.model.enums.Category;
import com.xl.apps.virtual.glass.tryon.glassify.model.enums.GlassTypes;
import com.xl.apps.virtual.glass.tryon.glassify.model.vo.GlassPropertyVo;

import java.io.File;
import java.util.ArrayList;

/**
 * The state the screens share: the photo, the gender, the glass type, the category and the glass
 * chosen, and the sizes of the grids.
 */
public class AppManager {

    /**
     * The folder the catalogue is extracted to (getFilesDir()); set when the app starts.
     */
    public static String APP_FILE_DIR_PATH;

    /**
     * Width of a grid cell in pixels, in step with getSpan(false); set when the app starts.
     */
    public static int ITEM_GRID_WIDTH;

    /**
     * These are static, so every screen reads and writes the same values for the life of the
     * process.
     */
    public static File mPhotoFile;
    public static Bitmap mBitmapPhoto;
    public static boolean isFemaleSelected = true;
    public static GlassTypes mGlassType = GlassTypes.EYEGLASSES;
    public static ArrayList<Category> mFilterCategoryByGlassType;
    public static Category mSelectedCategory;
    public static int mCategoryCurrentIndex;
    public static int mGlassIndex;
    public static GlassPropertyVo mGlassPropertyVo;

    /**
     * The writable folder where taken and picked photos are kept.
     */
    public static File getGalleryFileLocation() {
        // Depends on AppBaseActivity.onCreate having set APP_FILE_DIR_PATH.
        File dir = new File(APP_FILE_DIR_PATH, "photos");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Width of one cell when the screen width is shared by getSpan(isCategory) cells, with a
     * margin in dp on each side of every cell.
     */
    public static int getItemSize(Context context, float marginDp, boolean isCategory) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int span = getSpan(isCategory);
        // dp to px: 4 dp at density 2.5 is 10 px.
        float margin = marginDp * metrics.density;
        // Each cell loses a margin on both sides. With 1080 px, 10 px margins and span 3: (1080 -
        // 60) / 3 = 340, truncated to an int.
        return (int) ((metrics.widthPixels - 2 * margin * span) / span);
    }

    /**
     * Columns of the category list and of the try-on grid.
     */
    public static int getSpan(boolean isCategory) {
        // ITEM_GRID_WIDTH is computed with span 2, so changing it here changes that width at the
        // next start.
        return isCategory ? 3 : 2;
    }
}
