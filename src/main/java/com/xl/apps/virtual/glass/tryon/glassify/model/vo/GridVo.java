/*
 * Carries one grid item on top of PhotoVo: the photo's file name and two path forms, the glass
 * name, file and absolute path, its placement in glassPropertyVo, a rendered image and a bitmap
 * for sharing, star and favorite-enable flags, a category, and a favorite id. Every member but
 * setFavoriteId is plain storage with no checks. setFavoriteId also derives thumbnailPath with the
 * same scheme FavoriteVo.setId uses, so both classes point to the same thumbnail file for the same
 * id.
 */
package com.xl.apps.virtual.glass.tryon.glassify.model.vo;

import android.graphics.Bitmap;

import com.xl.apps.virtual.glass.tryon.glassify.AppManager;
import com.xl.apps.virtual.glass.tryon.glassify.model.enums.Category;
import com.xl.apps.virtual.glass.tryon.glassify.model.proxy.FavoriteProxy;

import java.io.File;

public class GridVo extends PhotoVo {

    /**
     * Set separately from photoAbsolutePath; neither is derived from the other or from
     * photoFileName.
     */
    private String photoFilePath;

    private String photoAbsolutePath;

    private String glassAbsolutePath;

    /**
     * This class only holds the two bitmaps and never recycles them; whoever sets them controls
     * when they are released.
     */
    private Bitmap renderedImage;

    private Bitmap bitmapForShare;

    private GlassPropertyVo glassPropertyVo;

    private String photoFileName;

    private String glassName;

    private String glassFileName;

    private boolean isStared;

    /**
     * Separate from isStared; the class keeps the two flags independent.
     */
    private boolean isEnableFavorite;

    /**
     * Defaults to 0, and thumbnailPath stays null until setFavoriteId runs.
     */
    private long favoriteId;

    private String thumbnailPath;

    private Category category;

    public Bitmap getBitmapForShare() {
        return bitmapForShare;
    }

    public Category getCategory() {
        return category;
    }

    public long getFavoriteId() {
        return favoriteId;
    }

    public String getGlassAbsolutePath() {
        return glassAbsolutePath;
    }

    public String getGlassFileName() {
        return glassFileName;
    }

    public String getGlassName() {
        return glassName;
    }

    public GlassPropertyVo getGlassPropertyVo() {
        return glassPropertyVo;
    }

    public String getPhotoAbsolutePath() {
        return photoAbsolutePath;
    }

    public String getPhotoFileName() {
        return photoFileName;
    }

    public String getPhotoFilePath() {
        return photoFilePath;
    }

    public Bitmap getRenderedImage() {
        return renderedImage;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public boolean isEnableFavorite() {
        return isEnableFavorite;
    }


    public void setBitmapForShare(Bitmap bitmapForShare) {
        this.bitmapForShare = bitmapForShare;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public void setEnableFavorite(boolean isEnableFavorite) {
        this.isEnableFavorite = isEnableFavorite;
    }

    /**
     * For example, favoriteId 42 gives APP_FILE_DIR_PATH/FAVORITE_THUMBNAIL_DIR/42.jpg. Setting a
     * new id replaces the path.
     */
    public void setFavoriteId(long favoriteId) {
        this.favoriteId = favoriteId;
        thumbnailPath = AppManager.APP_FILE_DIR_PATH + File.separator + FavoriteProxy.FAVORITE_THUMBNAIL_DIR + File.separator + favoriteId + ".jpg";
    }

    public void setGlassAbsolutePath(String glassAbsolutePath) {
        this.glassAbsolutePath = glassAbsolutePath;
    }

    public void setGlassFileName(String glassFileName) {
        this.glassFileName = glassFileName;
    }

    public void setGlassName(String glassName) {
        this.glassName = glassName;
    }

    public void setGlassPropertyVo(GlassPropertyVo glassPropertyVo) {
        this.glassPropertyVo = glassPropertyVo;
    }

    public void setPhotoAbsolutePath(String photoAbsolutePath) {
        this.photoAbsolutePath = photoAbsolutePath;
    }

    public void setPhotoFileName(String photoFileName) {
        this.photoFileName = photoFileName;
    }

    public void setPhotoFilePath(String photoFilePath) {
        this.photoFilePath = photoFilePath;
    }

    public void setRenderedImage(Bitmap renderedImage) {
        this.renderedImage = renderedImage;
    }

    public void setStared(boolean stared) {
        isStared = stared;
    }

    public boolean isStared() {
        return isStared;
    }
}
