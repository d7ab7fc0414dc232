package com.xl.apps.virtual.glass.tryon.glassify.model.proxy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.xl.apps.virtual.glass.tryon.glassify.AppManager;
import com.xl.apps.virtual.glass.tryon.glassify.model.db.FavoriteDAO;
import com.xl.apps.virtual.glass.tryon.glassify.model.vo.FavoriteVo;
import com.xl.apps.virtual.glass.tryon.glassify.utils.GALog;
import com.xl.apps.virtual.glass.tryon.glassify.utils.GlassUtils;
import com.xl.libs.crosspromo.common.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;
import org.jetbrains.annotations.Nullable;

/**
 * Proxy Class
 * to delegate all the action of UI and data
 */

public class FavoriteProxy {

    public static final String FAVORITE_DIR_NAME = "favorite";
    public static final String FAVORITE_THUMBNAIL_DIR = "fav_thumbnail";


    private static FavoriteDAO favoriteDAO;
    private static FavoriteProxy ourInstance = null;
    private Context mContext;

    /**
     * The DAO is bound to the first context only; the stored context is replaced on every call.
     */
    public static FavoriteProxy getInstance(Context context) {
        if (ourInstance == null) {
            ourInstance = new FavoriteProxy();
            favoriteDAO = FavoriteDAO.getInstance(context);
        }
        ourInstance.mContext = context;
        return ourInstance;
    }

    /**
     * Get favorite data
     *
     * @return
     */
    public ArrayList<FavoriteVo> getFavoriteData() {
        return favoriteDAO.getFavoriteData();
    }

    /**
     * Get favorite Id
     *
     * @param category
     * @param filePath
     * @param fileName
     * @return
     */
    public long getFavoriteId(@NonNull String category, @NonNull String filePath, @NonNull String fileName, @Nullable  String glassName) {
        return favoriteDAO.getFavoriteId(category, filePath, fileName, glassName);
    }

    /**
     * Insert Glass image in DataBase
     *
     * @param vo
     */
    public long insertFavoriteData(FavoriteVo vo) {
        // Tracked on every insert attempt, including duplicates.
        GlassUtils.trackEvent(GALog.BOOKMARK);

        // The copy is skipped when that photo file is already recorded as a favorite.
        boolean isAlreadyExist = getFavoriteData(vo.getFilePath(), vo.getFileName(), null);

        if (!isAlreadyExist) {

            File mInputFile = null;
            File mOutputDir = null;
            try {
                mInputFile = new File(vo.getFilePath());
                mOutputDir = new File(mContext.getFilesDir(), FAVORITE_DIR_NAME);

                if (!mOutputDir.exists()) {
                    mOutputDir.mkdir();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // the copy is attempted even when preparing the files failed
            doCopyFile(mInputFile, mOutputDir, vo.getFileName());
        }

        // The row is inserted even when the file was already present; a positive result is the new
        // row id.
        long mResult = favoriteDAO.insertFavoriteData(vo);

        if (mResult > 0) {
            // The thumbnail is named after the row id, such as "42.jpg", which deleteFavoriteData
            // relies on to find it.
            GlassUtils.saveThumbnail(AppManager.APP_FILE_DIR_PATH + File.separator + FAVORITE_THUMBNAIL_DIR, mResult + ".jpg", vo.getThumbnail());
        }

        return mResult;
    }

    /**
     * Update a favorite data and replace its thumbnail
     *
     * @param vo
     * @return
     */
    public int updateFavoriteData(FavoriteVo vo) {
        int updatedValue = favoriteDAO.updateFavoriteData(vo);
        // The old thumbnail is removed before a new one is written under the same id-based name.
        if (updatedValue > 0 && vo.getId() > 0) {
            File file = new File(vo.getThumbnailPath());
            if (file.exists()) {
                file.delete();
            }
            if (!file.exists()) {
                Logger.print("File Deleted");
            }
            GlassUtils.saveThumbnail(AppManager.APP_FILE_DIR_PATH + File.separator + FAVORITE_THUMBNAIL_DIR, vo.getId() + ".jpg", vo.getThumbnail());
        }
        return updatedValue;
    }

    /**
     * Check particular item has a data or not
     *
     * @param filePath
     * @param fileName
     * @param glassName
     * @return
     */
    public boolean getFavoriteData(@NonNull String filePath, @NonNull String fileName, @Nullable String glassName) {
        return favoriteDAO.getFavoriteData(filePath, fileName, glassName);
    }

    /**
     * Delete a favorite data
     *
     * @param id
     * @param glassName
     * @param fileName
     * @param filePath
     */
    public int deleteFavoriteData(long id, @NonNull String glassName, @NonNull String fileName, @NonNull String filePath) {

        // The image file and thumbnail are touched only when at least one row was deleted.
        int mDeletedCount = favoriteDAO.deleteFavoriteData(glassName, fileName, filePath);

        /***
         * Remove image from storage
         */

        if (mDeletedCount > 0) {
            try {
                // The shared copied image is kept while any other favorite still refers to this
                // photo path and file name.
                boolean isAvailable = getFavoriteData(filePath, fileName, null);
                if (!isAvailable) {
                    File mOutputDir = new File(mContext.getFilesDir(), FAVORITE_DIR_NAME);
                    File mFile = new File(mOutputDir, fileName);

                    if (mFile.exists()) {
                        mFile.delete();
                    }
                }

                if (id > 0) {

                    // The path must match the id-based name used when the thumbnail was saved.
                    File file = new File(AppManager.APP_FILE_DIR_PATH + File.separator + FAVORITE_THUMBNAIL_DIR + File.separator + id + ".jpg");
                    if (file.exists()) {
                        file.delete();
                    }
                    if (!file.exists()){
                        Logger.print("File Deleted");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return mDeletedCount;
    }

    /**
     * Copy failures, including a missing copy library class, are swallowed, so callers cannot tell
     * whether the copy happened.
     */
    private void doCopyFile(File inputFile, File outputDir, String fileName) {
        try {
            FileUtils.copyFile(inputFile, new File(outputDir, fileName));
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e) {
        }
    }
}
