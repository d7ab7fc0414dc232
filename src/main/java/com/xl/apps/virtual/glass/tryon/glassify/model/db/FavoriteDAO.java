/*
 * Reads and writes saved try-on favorites in a favorite table inside the shared glasses.db, each
 * row tying a photo (path and file name) to a glass, eye points, offsets and an optional glass
 * placement. The constructor opens the database through DBManager and creates the table if absent,
 * and every method relies on the mDatabase set there. Points are stored as comma-joined text on
 * insert and update and split back in parseCursor, so both sides must keep the same x,y format.
 * One instance is shared through getInstance.
 */
package com.xl.apps.virtual.glass.tryon.glassify.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.graphics.PointF;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xl.apps.virtual.glass.tryon.glassify.model.vo.FavoriteVo;
import com.xl.apps.virtual.glass.tryon.glassify.model.vo.GlassPropertyVo;
import com.xl.libs.crosspromo.common.util.Logger;

import java.util.ArrayList;

public class FavoriteDAO {

    private static final String TABLE_NAME = "favorite";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_FILE_NAME = "photoFileName";
    private static final String COLUMN_FILE_PATH = "photoFilePath";
    private static final String COLUMN_CATEGORY = "category";
    private static final String COLUMN_GLASS_NAME = "glassFileName";
    private static final String COLUMN_GLASS_TYPE = "glassType";
    private static final String COLUMN_LEFT_EYE = "leftEye";
    private static final String COLUMN_RIGHT_EYE = "rightEye";
    private static final String COLUMN_GENDER = "gender";
    private static final String COLUMN_IS_LOCKED = "isLocked";
    private static final String COLUMN_SCALE = "scale";
    private static final String COLUMN_OFFSET_X = "offsetX";
    private static final String COLUMN_OFFSET_Y = "offsetY";

    private static final String COLUMN_GLASS_SCALE = "scaleGlass";
    private static final String COLUMN_GLASS_DEGREE = "degree";
    private static final String COLUMN_GLASS_WIDTH = "width";
    private static final String COLUMN_GLASS_HEIGHT = "height";
    private static final String COLUMN_GLASS_CENTER_X_Y = "centerXY";

    /**
     * IF NOT EXISTS lets construction run repeatedly; eye and center points are TEXT columns
     * holding "x,y" strings, and the glass placement columns may stay null.
     */
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " " +
            "(" +
            COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            COLUMN_FILE_NAME + " TEXT(255)," +
            COLUMN_FILE_PATH + " TEXT(255)," +
            COLUMN_CATEGORY + " TEXT(255)," +
            COLUMN_GLASS_NAME + " TEXT(255)," +
            COLUMN_GLASS_TYPE + " TEXT(255)," +
            COLUMN_LEFT_EYE + " TEXT(255)," +
            COLUMN_RIGHT_EYE + " TEXT(255)," +
            COLUMN_GENDER + " INTEGER," +
            COLUMN_IS_LOCKED + " BOOLEAN," +
            COLUMN_SCALE + " FLOAT," +
            COLUMN_OFFSET_X + " INTEGER," +
            COLUMN_OFFSET_Y + " INTEGER," +

            //GlassVo
            COLUMN_GLASS_SCALE + " FLOAT," +
            COLUMN_GLASS_DEGREE + " FLOAT," +
            COLUMN_GLASS_WIDTH + " INTEGER," +
            COLUMN_GLASS_HEIGHT + " INTEGER," +
            COLUMN_GLASS_CENTER_X_Y + " TEXT(255)" +
            ")";

    // Select All
    private static final String SELECT_TABLE = "SELECT * FROM " + TABLE_NAME;

    // Check is bookmarked or not
    private static final String CHECK_BOOKMARKED = "SELECT COUNT(" + COLUMN_ID + ") as count FROM " + TABLE_NAME
            + " WHERE " + COLUMN_FILE_PATH + "=? AND " + COLUMN_FILE_NAME + "=? AND " + COLUMN_GLASS_NAME + "=?";

    /**
     * The same count without the glass name, so any favorite on the given photo matches;
     * getFavoriteData uses it when glassName is empty.
     */
    private static final String CHECK_BOOKMARKED_TO_MOVE_FILE = "SELECT COUNT(" + COLUMN_ID + ") as count FROM " + TABLE_NAME + " WHERE " +
            COLUMN_FILE_PATH + "=? AND " + COLUMN_FILE_NAME + "=?";

    private static final String SELECT_TABLE_WITH_PARAM = SELECT_TABLE + " WHERE " + COLUMN_FILE_PATH + "=? AND " + COLUMN_FILE_NAME + "=? AND " + COLUMN_GLASS_NAME + "=?";

    //Get favorite id
    private static final String GET_FAVORITE_ID = "SELECT " + COLUMN_ID + " FROM " + TABLE_NAME + " WHERE " +
            COLUMN_CATEGORY + "=? AND " + COLUMN_FILE_PATH + "=? AND " + COLUMN_FILE_NAME + "=? AND " + COLUMN_GLASS_NAME + "=?";

    /**
     * Opened once in the constructor and shared by every query; it is public, so callers can reach
     * the same connection.
     */
    public SQLiteDatabase mDatabase;

    private static FavoriteDAO _instance;

    /**
     * The first call builds the instance, and its context is the one passed on to DBManager; later
     * calls return it whatever context they pass.
     */
    public static FavoriteDAO getInstance(Context context) {
        if (_instance == null) {
            _instance = new FavoriteDAO(context);
        }
        return _instance;
    }

    public FavoriteDAO(Context context) {
        try {
            DBManager dbManager = DBManager.getInstance(context);
            // With SQLiteOpenHelper, getReadableDatabase normally returns the same writable
            // connection, which the inserts, updates and deletes below rely on.
            mDatabase = dbManager.getReadableDatabase();
            mDatabase.execSQL(CREATE_TABLE);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Delete matching records
     *
     * @return delete count
     */
    public int deleteFavoriteData(@NonNull String glassName, @NonNull String fileName, @NonNull String filePath) {
        // Argument order matches the placeholders in where: glass name, file name, then file path;
        // the result is the number of rows removed, 0 when nothing matched.
        String[] args = {glassName, fileName, filePath};
        String where = COLUMN_GLASS_NAME + "=? AND " + COLUMN_FILE_NAME + "=? AND " + COLUMN_FILE_PATH + "=?";
        return mDatabase.delete(TABLE_NAME, where, args);
    }

    /**
     * Return favorite list
     *
     * @return favorite list
     */
    public ArrayList<FavoriteVo> getFavoriteData() {
        // Every row in table order, parsed by parseCursor, which also closes the cursor.
        Cursor cursor = mDatabase.rawQuery(SELECT_TABLE, null);
        return parseCursor(cursor);
    }

    /**
     * Returns favorite id
     *
     * @return > 0 for success, otherwise 0
     */
    public long getFavoriteId(@NonNull String category, @NonNull String filePath, @NonNull String fileName, @Nullable String glassName) {
        long id = 0;
        // A null glassName never matches "=?", so there is no id to find. Only the last matching id
        // is kept.
        if (glassName == null) {
            return id;
        }
        // Category narrows the match too, so the same photo and glass saved under another category
        // yields 0.
        Cursor cursor = mDatabase.rawQuery(GET_FAVORITE_ID, new String[]{category, filePath, fileName, glassName});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            id = cursor.getLong(cursor.getColumnIndex(COLUMN_ID));
            cursor.moveToNext();
        }
        cursor.close();
        return id;
    }

    /**
     * Insert single record
     *
     * @param favoriteVo Favorite obj as param.
     * @return > 0 for success, otherwise 0 or -1
     */
    public long insertFavoriteData(FavoriteVo favoriteVo) {
        if (favoriteVo == null) {
            return 0;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_FILE_NAME, favoriteVo.getFileName());
            values.put(COLUMN_FILE_PATH, favoriteVo.getFilePath());

            values.put(COLUMN_CATEGORY, favoriteVo.getCategory());
            values.put(COLUMN_GLASS_TYPE, favoriteVo.getGlassType());
            values.put(COLUMN_GLASS_NAME, favoriteVo.getGlassFileName());

            // Each eye Point is flattened to "x,y", so a left eye at (120, 340) is stored as
            // "120,340", the form parseCursor splits on the comma; a null eye point throws, is
            // caught below and returns 0.
            Point leftPoint = favoriteVo.getLeftEye();
            String leftEye = leftPoint.x + "," + leftPoint.y;
            values.put(COLUMN_LEFT_EYE, leftEye);

            Point rightPoint = favoriteVo.getRightEye();
            String rightEye = rightPoint.x + "," + rightPoint.y;
            values.put(COLUMN_RIGHT_EYE, rightEye);

            values.put(COLUMN_GENDER, favoriteVo.getGender());
            values.put(COLUMN_SCALE, favoriteVo.getScale());
            values.put(COLUMN_OFFSET_X, favoriteVo.getOffsetX());
            values.put(COLUMN_OFFSET_Y, favoriteVo.getOffsetY());

            // Without a GlassPropertyVo the five glass columns stay null, and parseCursor then
            // leaves the favorite without a placement; a center of PointF(540, 960) is written as
            // "540.0,960.0".
            GlassPropertyVo propertyVo = favoriteVo.getGlassPropertyVo();
            if (propertyVo != null) {
                values.put(COLUMN_GLASS_SCALE, propertyVo.getScale());
                values.put(COLUMN_GLASS_DEGREE, propertyVo.getDegree());
                values.put(COLUMN_GLASS_WIDTH, propertyVo.getBitmapWidth());
                values.put(COLUMN_GLASS_HEIGHT, propertyVo.getBitmapHeight());
                String centerPoint = propertyVo.getCenterPoint().x + "," + propertyVo.getCenterPoint().y;
                values.put(COLUMN_GLASS_CENTER_X_Y, centerPoint);
            }

            // insert returns the new row id, or -1 when SQLite rejects the row; an exception while
            // building the values ends in 0 instead.
            long rowId = mDatabase.insert(TABLE_NAME, null, values);
            if (rowId > 0) {
                Logger.print("Insert Success on Favorite Table");
            }
            return rowId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Update single record
     *
     * @param favoriteVo Favorite obj as param.
     * @return > 0 for success, otherwise 0
     */
    public int updateFavoriteData(FavoriteVo favoriteVo) {
        // Only the five glass placement columns change; photo, glass and eye data from insert are
        // left as they were. Rows are matched on getId, so the favorite must come from parseCursor
        // or carry its inserted id.
        ContentValues values = new ContentValues();
        GlassPropertyVo propertyVo = favoriteVo.getGlassPropertyVo();
        if (propertyVo != null) {
            values.put(COLUMN_GLASS_SCALE, propertyVo.getScale());
            values.put(COLUMN_GLASS_DEGREE, propertyVo.getDegree());
            values.put(COLUMN_GLASS_WIDTH, propertyVo.getBitmapWidth());
            values.put(COLUMN_GLASS_HEIGHT, propertyVo.getBitmapHeight());
            String centerPoint = propertyVo.getCenterPoint().x + "," + propertyVo.getCenterPoint().y;
            values.put(COLUMN_GLASS_CENTER_X_Y, centerPoint);
        } else {
            // Without a placement there is nothing to update.
            return 0;
        }

        // update returns the number of rows changed, so 0 means no row has that id.
        int rowId = mDatabase.update(TABLE_NAME, values, COLUMN_ID + " = ?", new String[]{String.valueOf(favoriteVo.getId())});
        if (rowId > 0) {
            Logger.print("Update Success on Favorite Table");
        }
        return rowId;
    }

    /**
     * Tells whether a favorite exists: an empty or null glassName counts any row for the photo,
     * otherwise only rows for that photo and glass. A query error is printed and reported as
     * false.
     */
    public boolean getFavoriteData(@NonNull String filePath, @NonNull String fileName, @Nullable String glassName) {
        int count = 0;
        try {
            Cursor cursor;
            if (TextUtils.isEmpty(glassName)) {
                cursor = mDatabase.rawQuery(CHECK_BOOKMARKED_TO_MOVE_FILE, new String[]{filePath, fileName});
            } else {
                cursor = mDatabase.rawQuery(CHECK_BOOKMARKED, new String[]{filePath, fileName, glassName});
            }

            cursor.moveToFirst();
            // COUNT returns exactly one row, so the loop reads it once and breaks.
            while (!cursor.isAfterLast()) {
                count = cursor.getInt(cursor.getColumnIndex("count"));
                break;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A count of 2 or more, from duplicate favorites, still yields true.
        return count <= 0 ? false : true;
    }

    /**
     * Extract all records
     *
     * @param cursor Cursor obj as param
     * @return ArrayList<FavoriteVo>
     */
    private ArrayList<FavoriteVo> parseCursor(Cursor cursor) {
        ArrayList<FavoriteVo> list = new ArrayList<>();
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            FavoriteVo favoriteVo = new FavoriteVo();
            favoriteVo.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
            favoriteVo.setFileName(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_NAME)));
            favoriteVo.setFilePath(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_PATH)));

            favoriteVo.setCategory(cursor.getString(cursor.getColumnIndex(COLUMN_CATEGORY)));
            favoriteVo.setGlassFileName(cursor.getString(cursor.getColumnIndex(COLUMN_GLASS_NAME)));
            favoriteVo.setGlassType(cursor.getString(cursor.getColumnIndex(COLUMN_GLASS_TYPE)));
            favoriteVo.setScale(cursor.getFloat(cursor.getColumnIndex(COLUMN_SCALE)));
            favoriteVo.setOffsetX(cursor.getInt(cursor.getColumnIndex(COLUMN_OFFSET_X)));
            favoriteVo.setOffsetY(cursor.getInt(cursor.getColumnIndex(COLUMN_OFFSET_Y)));
            favoriteVo.setGender(cursor.getInt(cursor.getColumnIndex(COLUMN_GENDER)));

            // Eye columns are split on the comma, so "120,340" becomes Point(120, 340); a null or
            // malformed value throws here, and this method does not catch it.
            String leftEye = cursor.getString(cursor.getColumnIndex(COLUMN_LEFT_EYE));
            String[] leftList = leftEye.split(",");
            Point leftPoint = new Point(Integer.valueOf(leftList[0]), Integer.valueOf(leftList[1]));
            favoriteVo.setLeftEye(leftPoint);

            String rightEye = cursor.getString(cursor.getColumnIndex(COLUMN_RIGHT_EYE));
            String[] rightList = rightEye.split(",");
            Point rightPoint = new Point(Integer.valueOf(rightList[0]), Integer.valueOf(rightList[1]));
            favoriteVo.setRightEye(rightPoint);

            //Glass property vo
            GlassPropertyVo vo = new GlassPropertyVo();
            // These values are set on vo for every row, but vo reaches the favorite only through
            // the centerXY branch below.
            vo.setScale(cursor.getFloat(cursor.getColumnIndex(COLUMN_GLASS_SCALE)));
            vo.setBitmapWidth(cursor.getInt(cursor.getColumnIndex(COLUMN_GLASS_WIDTH)));
            vo.setBitmapHeight(cursor.getInt(cursor.getColumnIndex(COLUMN_GLASS_HEIGHT)));
            vo.setDegree(cursor.getFloat(cursor.getColumnIndex(COLUMN_GLASS_DEGREE)));
            // Rows inserted without a GlassPropertyVo have a null centerXY, and are read back
            // without one.
            String str = cursor.getString(cursor.getColumnIndex(COLUMN_GLASS_CENTER_X_Y));
            if (str != null) {
                String[] centerList = str.split(",");
                // The center is parsed as floats, so "540.0,960.0" becomes PointF(540.0, 960.0).
                PointF pointF = new PointF(Float.valueOf(centerList[0]), Float.valueOf(centerList[1]));
                vo.setCenterPoint(pointF);
                favoriteVo.setGlassPropertyVo(vo);
            }

            list.add(favoriteVo);
            cursor.moveToNext();
        }
        // The cursor is closed here, so callers must not use it after parsing.
        cursor.close();
        return list;
    }
}
