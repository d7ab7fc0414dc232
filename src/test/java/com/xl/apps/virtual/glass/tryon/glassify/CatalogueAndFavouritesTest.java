/*
 * Tests the catalogue queries, the geometry that fits a frame to two eyes and scales a try-on
 * image, and how favourites are stored and shown. Catalogue tests call launchFirstTime first so
 * the catalogue has been extracted before GlassDAO reads it. Favourite tests point
 * AppManager.APP_FILE_DIR_PATH at the app's files folder. The tests then look there for photo
 * copies under favorite/ and for thumbnails under fav_thumbnail/, named by favourite id.
 * GlassUtils tests run on bitmaps built in place and need no setup.
 */
package com.xl.apps.virtual.glass.tryon.glassify;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;

import com.xl.apps.virtual.glass.tryon.glassify.model.db.GlassDAO;
import com.xl.apps.virtual.glass.tryon.glassify.model.enums.Category;
import com.xl.apps.virtual.glass.tryon.glassify.model.enums.GlassTypes;
import com.xl.apps.virtual.glass.tryon.glassify.model.proxy.FavoriteProxy;
import com.xl.apps.virtual.glass.tryon.glassify.model.vo.FavoriteVo;
import com.xl.apps.virtual.glass.tryon.glassify.model.vo.GlassPropertyVo;
import com.xl.apps.virtual.glass.tryon.glassify.model.vo.GlassViewVo;
import com.xl.apps.virtual.glass.tryon.glassify.model.vo.GlassesVo;
import com.xl.apps.virtual.glass.tryon.glassify.model.vo.GridVo;
import com.xl.apps.virtual.glass.tryon.glassify.model.vo.ImageDataVo;
import com.xl.apps.virtual.glass.tryon.glassify.model.vo.PhotoVo;
import com.xl.apps.virtual.glass.tryon.glassify.utils.GlassUtils;
import com.xl.apps.virtual.glass.tryon.glassify.view.adapters.FavoriteAdapter;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class CatalogueAndFavouritesTest extends AppTestBase {

    /**
     * Keeps the returned order, so the list assertions check order as well as content.
     */
    private static ArrayList<String> names(ArrayList<GlassesVo> glasses) {
        ArrayList<String> names = new ArrayList<>();
        for (GlassesVo glass : glasses) names.add(glass.getName());
        return names;
    }

    @Test
    public void categoriesMatchWholeNamesAndMenSeeOnlyFramesForEveryone() throws Exception {
        launchFirstTime();
        GlassDAO catalogue = GlassDAO.getInstance(app);

        // "Square" is inside "Retro Square", "Rectangle" inside "Pillowed Rectangle"
        assertEquals(Arrays.asList("square_1.png", "square_2.png"), names(catalogue.getGlasses(Category.SQUARE, GlassTypes.EYEGLASSES, false)));
        // The true and false third arguments differ only by rectangle_3, which the false query
        // leaves out.
        assertEquals(Arrays.asList("rectangle_1.png", "rectangle_2.png", "rectangle_3.png"), names(catalogue.getGlasses(Category.RECTANGLE, GlassTypes.EYEGLASSES, true)));
        assertEquals(Arrays.asList("rectangle_1.png", "rectangle_2.png"), names(catalogue.getGlasses(Category.RECTANGLE, GlassTypes.EYEGLASSES, false)));
        // a frame of two categories is in both
        assertTrue(names(catalogue.getGlasses(Category.ROUND, GlassTypes.SUNGLASSES, true)).contains("aviator_3.png"));
        // The first item reports ROUND, the category that was asked for.
        assertEquals(Category.ROUND, catalogue.getGlasses(Category.ROUND, GlassTypes.SUNGLASSES, true).get(0).getCategory());
        // With false, the unique sunglasses categories include ROUND but not BUTTERFLY.
        assertTrue(catalogue.getUniqueCategory(GlassTypes.SUNGLASSES, false).contains(Category.ROUND));
        assertFalse(catalogue.getUniqueCategory(GlassTypes.SUNGLASSES, false).contains(Category.BUTTERFLY));
    }

    @Test
    public void aFrameIsFittedFromTheEyeDistanceAndNeedsTwoApartEyes() {
        // A 400x100 transparent frame, of which only the size matters.
        Bitmap frame = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
        // The eye midpoint is (150, 205) and the fit is centred on it: x = 150 - 210/2 = 45, and y
        // = 205 - 26 = 179, with 26 as half the height.
        GlassViewVo fit = GlassUtils.getGlassPoint(frame, new Point(100, 210), new Point(200, 200));
        // eyes 100 apart on a frame whose lens span is 200: half size plus 110 px margin
        assertEquals(210, fit.getGlass().getWidth());
        // The height keeps the frame's aspect: 100 * 210 / 400 = 52.5, which becomes 53.
        assertEquals(53, fit.getGlass().getHeight());
        // the left eye 10 px lower: the frame sits between the two heights
        assertEquals(new Point(45, 210 - 26 - 5), fit.getPosition());

        // A missing eye gives no fit.
        assertNull(GlassUtils.getGlassPoint(frame, null, new Point(200, 200)));
        // Eyes that share x = 100 also give none, even though they are 50 px apart vertically.
        assertNull(GlassUtils.getGlassPoint(frame, new Point(100, 200), new Point(100, 250)));
    }

    @Test
    public void aTryOnIsScaledToTheCellWidthKeepingItsAspect() {
        // A 512x512 face at scale 1, under a 40x10 glass centred at (100,100).
        PhotoVo photo = new PhotoVo();
        photo.setBitmap(facePhoto());
        photo.setScale(1);
        GlassPropertyVo placement = new GlassPropertyVo();
        placement.setGlassBitmap(Bitmap.createBitmap(40, 10, Bitmap.Config.ARGB_8888));
        placement.setBitmapWidth(40);
        placement.setBitmapHeight(10);
        placement.setScale(1);
        placement.setCenterPoint(new PointF(100, 100));

        // The share bitmap takes the first width, 500. The resized one takes the cell width 300
        // and keeps the 500:400 aspect, so its height is 300 * 400 / 500 = 240.
        ImageDataVo wide = GlassUtils.getUserBitmapWithGlass(photo, placement, 500, 400, 300);
        assertEquals(500, wide.getBitmapShare().getWidth());
        assertEquals(300, wide.getBitmapResized().getWidth());
        assertEquals(240, wide.getBitmapResized().getHeight());
        ImageDataVo narrow = GlassUtils.getUserBitmapWithGlass(photo, placement, 200, 100, 300);
        // The same rule for 200x100 gives 300 * 100 / 200 = 150.
        assertEquals(150, narrow.getBitmapResized().getHeight());
    }

    /**
     * Only the photo file and the glass name vary, while the category, eyes, placement and the
     * 40x30 thumbnail are fixed.
     */
    private FavoriteVo favourite(File photo, String glass) {
        FavoriteVo vo = new FavoriteVo();
        vo.setCategory("Aviator");
        vo.setGlassType("sunglasses");
        vo.setFileName(photo.getName());
        vo.setFilePath(photo.getAbsolutePath());
        vo.setGlassFileName(glass);
        vo.setLeftEye(new Point(10, 20));
        vo.setRightEye(new Point(30, 20));
        GlassPropertyVo placement = new GlassPropertyVo();
        placement.setCenterPoint(new PointF(20, 20));
        placement.setScale(1);
        vo.setGlassPropertyVo(placement);
        vo.setThumbnail(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        return vo;
    }

    @Test
    public void thePhotoCopyStaysWhileAFavouriteUsesItAndUpdatesReplaceTheThumbnail() throws Exception {
        AppManager.APP_FILE_DIR_PATH = app.getFilesDir().getAbsolutePath();
        File photo = savePhoto(facePhoto(), "IMG_fav.jpg");
        FavoriteProxy favorites = FavoriteProxy.getInstance(app);
        // Both favourites use one photo, which is kept once as a copy named after it under
        // favorite/.
        long first = favorites.insertFavoriteData(favourite(photo, "aviator_1.png"));
        long second = favorites.insertFavoriteData(favourite(photo, "aviator_2.png"));
        File copy = new File(app.getFilesDir(), "favorite/IMG_fav.jpg");

        // Removing the first keeps the copy, which the second still uses, but deletes the first's
        // thumbnail named by its id.
        favorites.deleteFavoriteData(first, "aviator_1.png", photo.getName(), photo.getAbsolutePath());
        assertTrue(copy.exists());
        assertFalse(new File(app.getFilesDir(), "fav_thumbnail/" + first + ".jpg").exists());

        // Only the second favourite is left, so it is item 0.
        FavoriteVo saved = favorites.getFavoriteData().get(0);
        saved.getGlassPropertyVo().setScale(2.5f);
        saved.setThumbnail(Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888));
        // One row is updated, the new scale reads back, and the thumbnail file is rewritten 60 px
        // wide in place of the 40 px one.
        assertEquals(1, favorites.updateFavoriteData(saved));
        assertEquals(2.5f, favorites.getFavoriteData().get(0).getGlassPropertyVo().getScale(), 0);
        assertEquals(60, BitmapFactory.decodeFile(new File(app.getFilesDir(), "fav_thumbnail/" + second + ".jpg").getAbsolutePath()).getWidth());

        favorites.deleteFavoriteData(second, "aviator_2.png", photo.getName(), photo.getAbsolutePath());
        // With no favourite left using it, the photo copy is deleted.
        assertFalse(copy.exists());
    }

    @Test
    public void aFavouriteWithoutAPlacementIsListedWithoutOneAndHasNothingToUpdate() throws Exception {
        AppManager.APP_FILE_DIR_PATH = app.getFilesDir().getAbsolutePath();
        File photo = savePhoto(facePhoto(), "IMG_fav.jpg");
        FavoriteProxy favorites = FavoriteProxy.getInstance(app);
        FavoriteVo vo = favourite(photo, "aviator_1.png");
        // A favourite with no placement is still stored and gets a positive id.
        vo.setGlassPropertyVo(null);
        assertTrue(favorites.insertFavoriteData(vo) > 0);

        FavoriteVo saved = favorites.getFavoriteData().get(0);
        assertEquals("aviator_1.png", saved.getGlassFileName());
        assertNull(saved.getGlassPropertyVo());
        // The update reports 0 rows for a favourite read back without a placement.
        assertEquals(0, favorites.updateFavoriteData(saved));
        // no glass name, no id
        assertEquals(0, favorites.getFavoriteId("Aviator", photo.getAbsolutePath(), photo.getName(), null));
    }

    @Test
    public void aRecycledFavouriteCellShowsItsNewItemAndNotAnEarlierLoad() throws Exception {
        AppManager.APP_FILE_DIR_PATH = app.getFilesDir().getAbsolutePath();
        File photo = savePhoto(facePhoto(), "IMG_fav.jpg");
        long id = FavoriteProxy.getInstance(app).insertFavoriteData(favourite(photo, "aviator_1.png"));
        // Two cells point to the same favourite and files, and only the second already has a
        // rendered image.
        ArrayList<GridVo> data = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            GridVo cell = new GridVo();
            cell.setFavoriteId(id);
            cell.setPhotoAbsolutePath(photo.getAbsolutePath());
            cell.setGlassAbsolutePath(photo.getAbsolutePath());
            data.add(cell);
        }
        Bitmap shown = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        data.get(1).setRenderedImage(shown);

        FavoriteAdapter adapter = new FavoriteAdapter(app, data, 320, 470);
        FavoriteAdapter.Holder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        // the first item's thumbnail is still loading when the view is bound to the second
        adapter.onBindViewHolder(holder, 0);
        // Rebinding before the first load ends must not let that load overwrite the second item's
        // image.
        adapter.onBindViewHolder(holder, 1);
        waitForBackgroundTasks();
        // The holder shows exactly the second cell's pre-rendered bitmap.
        assertSame(shown, ((BitmapDrawable) holder.userImage.getDrawable()).getBitmap());
    }
}
