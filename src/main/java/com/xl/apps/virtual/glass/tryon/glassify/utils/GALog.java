/*
 * Holds fixed event-name strings for screens and actions, glass kinds, gender, image sources and
 * one error. GlassUtils.checkAndRotateImage(String) passes FAV_OUT_OF_MEMORY when decoding or
 * rotating a photo runs out of memory.
 */
package com.xl.apps.virtual.glass.tryon.glassify.utils;

/**
 * String keys for analytics events, passed to GlassUtils.trackEvent, which currently does
 * nothing.
 */
public class GALog {

    public static final String CATEGORY = "Category";
    public static final String BOOKMARK = "Bookmark";
    public static final String BOOKMARK_VIEW = "BookmarkView";
    public static final String INSTALL = "Install";
    public static final String LAUNCH = "Launch";

    public static final String EYE_GLASSES = "EyeGlasses";
    public static final String SUN_GLASSES = "SunGlasses";

    public static final String MALE = "Male";
    public static final String FEMALE = "Female";
    public static final String CAMERA = "Camera";
    public static final String GALLERY = "Gallery";
    public static final String GRID_VIEW = "GridView";
    public static final String SHARE = "Share";

    /**
     * The field name and its string value differ; the string ErrOutOfMemory is what gets sent.
     */
    public static final String FAV_OUT_OF_MEMORY = "ErrOutOfMemory";
}
