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
     * @param dataSet
     * @param fileName
     * @param packageName
     * @return
     */
    public long getFavoriteId(@NonNull String dataSet, @NonNull String fileName, @NonNull String packageName, @Nullable  String source) {
        return favoriteDAO.getFavoriteId(dataSet, fileName, packageName, source);
    }

    /**
     * Insert Glass image in DataBase
     *
     * @param vo
     */
    public long insertFavoriteData(FavoriteVo vo) {
        // Tracked on every insert attempt, including duplicates.
        GlassUtils.trackEvent(GALog.BOOKMARK);

        // The file path is passed as the dataset argument; the copy is skipped when that file is
        // already recorded as a favorite.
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
     * @param dataset
     * @param fileName
     * @param packageName
     * @return
     */
    public boolean getFavoriteData(@NonNull String dataset, @NonNull String fileName, @Nullable String packageName) {
        return favoriteDAO.getFavoriteData(dataset, fileName, packageName);
    }

    /**
     * Delete a favorite data
     *
     * @param id
     * @param dataSet
     * @param fileName
     * @param packageName
     */
    public int deleteFavoriteData(long id, @NonNull String dataSet, @NonNull String fileName, @NonNull String packageName) {

        // The image file and thumbnail are touched only when at least one row was deleted.
        int mIntVal = favoriteDAO.deleteFavoriteData(dataSet, fileName, packageName);

        /***
         * Remove image from storage
         */

        if (mIntVal > 0) {
            try {
                // The shared copied image is kept while any other favorite still refers to this
                // package name and file name.
                boolean isAvailable = getFavoriteData(packageName, fileName, null);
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

        return mIntVal;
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
