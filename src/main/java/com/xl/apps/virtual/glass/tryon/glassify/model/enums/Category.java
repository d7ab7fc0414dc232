/*
 * Defines the glasses frame categories. Each one carries a display name, a description string
 * resource, a category drawable, an icon drawable and five face-shape flags. The display name is
 * the text GlassDAO matches against the glass table's category column. Static helpers list all
 * constants, test a category against a FaceShape through the matching flag, check list membership,
 * and look a category up by display name. With the flags as declared, oblong, round and square are
 * false on every constant. Heart and oval are true together on thirteen constants and false on
 * four.
 */
package com.xl.apps.virtual.glass.tryon.glassify.model.enums;

import android.content.Context;
import android.text.TextUtils;

import com.xl.apps.virtual.glass.tryon.glassify.R;

import java.util.ArrayList;

/**
 * For Category that compatible with Glasses
 */
public enum Category {
    /**
     * Argument order: display name, description string id, category drawable, icon drawable, then
     * heart, oblong, oval, round and square flags. A display name must equal the trimmed text
     * stored in the glass table's category column, since GlassDAO compares them with equals.
     */
    AVIATOR("Aviator", R.string.cat_aviator, R.drawable.glass_category_aviator, R.drawable.icon_glass_category_aviator, true, false, true, false, false),
    BROWLINE("Browline", R.string.cat_browline, R.drawable.glass_category_browline, R.drawable.icon_glass_category_browline, true, false, true, false, false),
    BUTTERFLY("Butterfly", R.string.cat_butterfly, R.drawable.glass_category_butterfly, R.drawable.icon_glass_category_butterfly, true, false, true, false, false),
    CAT_EYE("Cat Eye", R.string.cat_cat_eye, R.drawable.glass_category_cat_eye, R.drawable.icon_glass_category_cat_eye, true, false, true, false, false),
    CIRCLE("Circle", R.string.cat_circle, R.drawable.glass_category_circle, R.drawable.icon_glass_category_circle, true, false, true, false, false),
    FANCY_HEART("Fancy Heart", R.string.fancy_heart, R.drawable.glass_category_heart, R.drawable.icon_glass_category_heart, true, false, true, false, false),
    FLAT_TOP("Flat Top", R.string.cat_flat_top, R.drawable.glass_category_flat_top, R.drawable.icon_glass_category_flat_top, true, false, true, false, false),
    GEEK("Geek", R.string.cat_geek, R.drawable.glass_category_geek, R.drawable.icon_glass_category_geek, true, false, true, false, false),
    /**
     * All flags false, so isFallUnderThis rejects this category for every face shape; the same
     * holds for RETRO_SQUARE, SEMI_RIMLESS and SPORT.
     */
    PILLOWED_RECTANGLE("Pillowed Rectangle", R.string.cat_pillowed_rectangle, R.drawable.glass_category_pillowed_rectangle, R.drawable.icon_glass_category_pillowed_rectangle, false, false, false, false, false),
    RECTANGLE("Rectangle", R.string.cat_rectangle, R.drawable.glass_category_rectangle, R.drawable.icon_glass_category_rectangle, true, false, true, false, false),
    RETRO_SQUARE("Retro Square", R.string.cat_retro_square, R.drawable.glass_category_retro_square, R.drawable.icon_glass_category_retro_square, false, false, false, false, false),
    RIMLESS("Rimless", R.string.cat_rimless, R.drawable.glass_category_rimless, R.drawable.icon_glass_category_rimless, true, false, true, false, false),
    ROUND("Round", R.string.cat_round, R.drawable.glass_category_round, R.drawable.icon_glass_category_round, true, false, true, false, false),
    SEMI_RIMLESS("Semi Rimless", R.string.cat_semi_rimless, R.drawable.glass_category_semi_rimless, R.drawable.icon_glass_category_semi_rimless, false, false, false, false, false),
    SPORT("Sport", R.string.cat_sport, R.drawable.glass_category_sport, R.drawable.icon_glass_category_sport, false, false, false, false, false),
    SQUARE("Square", R.string.cat_square, R.drawable.glass_category_square, R.drawable.icon_glass_category_square, true, false, true, false, false),
    WAYFARER("Wayfarer", R.string.cat_wayfarer, R.drawable.glass_category_wayfarer, R.drawable.icon_glass_category_wayfarer, true, false, true, false, false);

    private String mCategoryName;
    /**
     * Holds a string resource id, not text; getDescription resolves it through a Context.
     */
    private int mDescription;
    private int mResourceId;
    private int mResourceIdIcon;

    /***
     * For Matching with face shapes
     ***/
    private boolean isHeart;
    /**
     * Never true on any declared constant, so OBLONG faces match no category; the same is true of
     * isRound and isSquare.
     */
    private boolean isOblong;
    private boolean isOval;
    private boolean isRound;
    private boolean isSquare;

    Category(String categoryName, int description, int resId, int resIdIcon, boolean isHeart, boolean isOblong, boolean isOval, boolean isRound, boolean isSquare) {
        mCategoryName = categoryName;
        mDescription = description;
        mResourceId = resId;
        this.mResourceIdIcon = resIdIcon;

        /** For Matching **/
        this.isHeart = isHeart;
        this.isOblong = isOblong;
        this.isOval = isOval;
        this.isRound = isRound;
        this.isSquare = isSquare;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public String getDescription(Context context) {
        return context.getString(mDescription);
    }

    public int getResourceId() {
        return mResourceId;
    }

    public int getResourceIdIcon() {
        return mResourceIdIcon;
    }

    public boolean isHeart() {
        return isHeart;
    }

    public boolean isOblong() {
        return isOblong;
    }

    public boolean isOval() {
        return isOval;
    }

    public boolean isRound() {
        return isRound;
    }

    public boolean isSquare() {
        return isSquare;
    }

    /**
     * Get the list of categories
     *
     * @return
     */
    public static ArrayList<Category> getCategory() {
        // Builds a new list in declaration order on each call, so callers may change it without
        // affecting the enum.
        Category[] objs = values();
        ArrayList<Category> mList = new ArrayList<>();
        for (int i = 0; i < objs.length; i++) {
            mList.add(objs[i]);
        }
        return mList;
    }

    /**
     * Check whether the category suits the given face shape
     *
     * @param category
     * @param faceShape
     * @return matching or not
     */
    public static boolean isFallUnderThis(Category category, FaceShape faceShape) {
        // Stays false only if no case runs; each of the five FaceShape constants has its own case,
        // and a null faceShape throws when the switch is entered.
        boolean isMatch = false;

        switch (faceShape) {
            case HEART:
                isMatch = category.isHeart();
                break;

            case OBLONG:
                isMatch = category.isOblong();
                break;

            case OVAL:
                isMatch = category.isOval();
                break;

            case ROUND:
                isMatch = category.isRound();
                break;

            case SQUARE:
                isMatch = category.isSquare();
                break;
        }

        return isMatch;
    }

    /**
     * To check given category present in the List
     *
     * @param list
     * @param category
     * @return
     */
    public static boolean isPresent(ArrayList<Category> list, Category category) {
        // A null category is answered before scanning; the loop compares by identity, which is
        // enough for enum constants.
        if (category == null) {
            return false;
        }
        for (Category tmpCategory : list) {
            if (tmpCategory == category) {
                return true;
            }
        }
        return false;
    }

    /**
     * return the category by parsing String
     *
     * @param categoryName
     * @return
     */
    public static Category getCategory(String categoryName) {

        // A null or empty name gives null. Otherwise the match is exact and case-sensitive on the
        // display name: "Cat Eye" returns CAT_EYE, while "cat eye" or "CAT_EYE" returns null.
        if (TextUtils.isEmpty(categoryName)) {
            return null;
        }

        int length = values().length;
        for (int i = 0; i < length; i++) {
            Category category = values()[i];

            if (category.getCategoryName().equals(categoryName)) {
                return category;
            }
        }

        return null;
    }
}
