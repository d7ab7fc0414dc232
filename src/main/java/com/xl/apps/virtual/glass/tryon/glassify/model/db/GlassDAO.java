/*
 * Reads glasses and their categories from the "glass" SQLite table, using the readable database
 * that DBManager opens once in the constructor. getGlasses returns rows of one glass type whose
 * category column contains a category name. getUniqueCategory splits each row's comma-separated
 * category list and maps the distinct names back onto Category constants. Both queries add a
 * gender = 2 condition only when isFemale is false, so female requests see rows of every gender.
 */
package com.xl.apps.virtual.glass.tryon.glassify.model.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xl.apps.virtual.glass.tryon.glassify.model.enums.Category;
import com.xl.apps.virtual.glass.tryon.glassify.model.enums.GlassTypes;
import com.xl.apps.virtual.glass.tryon.glassify.model.vo.GlassesVo;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

public class GlassDAO {

    /**
     * Readable database obtained once in the constructor; every query in this class runs against
     * it.
     */
    public SQLiteDatabase mDatabase;

    private static GlassDAO _instance;

    private static final String TABLE_NAME = "glass";

    private static final String COLUMN_ID = "id";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_GENDER = "gender";
    private static final String COLUMN_CATEGORY = "category";
    private static final String COLUMN_TYPE = "type";

    private GlassDAO(Context context) {
        DBManager dbHelper = DBManager.getInstance(context);
        mDatabase = dbHelper.getReadableDatabase();
    }

    /**
     * Lazily creates the single instance, so only the first caller's context reaches DBManager and
     * later context arguments are ignored.
     */
    public static GlassDAO getInstance(Context context) {
        if (_instance == null) {
            _instance = new GlassDAO(context);
        }

        return _instance;
    }

    /**
     * For Validate category
     *
     * @param category
     * @param glassCategory
     * @return
     */
    private boolean isValid(Category category, String glassCategory) {
        // The query's LIKE '%name%' is a substring match, so a shorter name can hit a longer one:
        // SQUARE matches "Retro Square, Rimless". For the six listed categories, this method
        // splits the row's list and requires an exact trimmed element, so that row gives "Retro
        // Square" and "Rimless", neither equals "Square", and it returns false. Every other
        // category accepts the row as is.
        switch (category) {
            case RETRO_SQUARE:
            case RECTANGLE:
            case RIMLESS:
            case SQUARE:
            case PILLOWED_RECTANGLE:
            case SEMI_RIMLESS:
                String[] arr = glassCategory.split(",");
                for (int i = 0; i < arr.length; i++) {
                    String tmp = arr[i].trim();
                    if (category.getCategoryName().equals(tmp)) {
                        return true;
                    }
                }
                return false;

            default:
                return true;
        }
    }

    public ArrayList<GlassesVo> getGlasses(Category category, GlassTypes type, boolean isFemale) {
        ArrayList<GlassesVo> mList = new ArrayList<>();

        // Builds the query by concatenation, e.g. CAT_EYE with SUNGLASSES gives "... category like
        // '%Cat Eye%' AND type = 'sunglasses'", so type values in the table must be the lowercased
        // enum names.
        String where = "SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_CATEGORY + " like '%" + category.getCategoryName() + "%' AND " + COLUMN_TYPE + " = '" + type.name().toLowerCase() + "'";

        // The men's list sees only rows whose gender column equals 2.
        if (!isFemale) {
            where = where + " AND " + COLUMN_GENDER + " = 2";
        }

        Cursor cursor = mDatabase.rawQuery(where, null);
        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            GlassesVo vo = new GlassesVo();
            vo.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
            vo.setGlassType(cursor.getString(cursor.getColumnIndex(COLUMN_TYPE)));
            // The category is the requested one, not parsed from the row, whose column may list
            // several categories.
            vo.setCategory(category);
            String glasscat = cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORY));
            if (isValid(category, glasscat)) {
                mList.add(vo);
            }
            cursor.moveToNext();
        }
        cursor.close();

        return mList;
    }

    public ArrayList<Category> getUniqueCategory(GlassTypes glassType, boolean isFemale) {


        // DISTINCT applies to the whole column string, so a name appearing in different
        // combinations comes back more than once and is de-duplicated below.
        String where = "SELECT DISTINCT " + COLUMN_CATEGORY + " FROM " + TABLE_NAME + " WHERE " + COLUMN_TYPE + " = '" + glassType.name().toLowerCase() + "'";

        if (!isFemale) {
            where = where + " AND " + COLUMN_GENDER + " = 2";
        }

        Cursor cursor = mDatabase.rawQuery(where, null);

        ArrayList<String> mList = new ArrayList<>();
        // The cursor starts before the first row, so moveToNext visits each row and stops on an
        // empty result.
        while (cursor.moveToNext()) {
            String glasscat = cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORY));
            String[] arr = glasscat.split(",");
            for (int i = 0; i < arr.length; i++) {
                String tmp = arr[i].trim();
                mList.add(tmp);
            }
        }
        cursor.close();


        // The TreeSet removes repeated names; the returned order comes from the enum loop below,
        // not from this sort.
        Set<String> s = new TreeSet<>(mList);
        Object[] arr = s.toArray();


        ArrayList<Category> mListToReturn = new ArrayList<>();

        Category[] categories = Category.values();
        // The result follows enum declaration order, and names matching no constant are dropped.
        // For example, rows "Round, Aviator" and "Aviator" give {Aviator, Round} and then
        // [AVIATOR, ROUND].
        for (int j = 0; j < categories.length; j++) {
            Category tmp = categories[j];
            String catName = tmp.getCategoryName();
            for (int k = 0; k < arr.length; k++) {
                if (catName.equals(arr[k])) {
                    mListToReturn.add(tmp);
                    // Clears the matched slot so later constants skip it; catName.equals(null) is
                    // simply false.
                    arr[k] = null;
                    break;
                }
            }
        }

        return mListToReturn;
    }

}
