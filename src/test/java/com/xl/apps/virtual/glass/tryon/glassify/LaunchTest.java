/*
 * Robolectric tests of SplashScreenActivity's launch paths. A first launch extracts the frame
 * database and images while a progress bar fills. Only a complete extraction sets
 * EXTRACT_FINISHED, so a failed one is repeated on the next launch. Later launches show the logo
 * for half a second and then open MainActivity. When a saved photo exists, they instead restore
 * the saved try-on into AppManager and open PreviewActivity. Preferences written directly or by
 * saveTryOn stand for an earlier session.
 */
package com.xl.apps.virtual.glass.tryon.glassify;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.xl.apps.virtual.glass.tryon.glassify.model.enums.Category;
import com.xl.apps.virtual.glass.tryon.glassify.model.enums.GlassTypes;
import com.xl.libs.crosspromo.common.util.BaseSharedPreference;

import org.junit.Test;

import java.io.File;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

    @Test
    public void firstLaunchExtractsTheCatalogueThenOpensMain() throws Exception {
        SplashScreenActivity splash = start(SplashScreenActivity.class);
        Intent next = waitForNextStarted(splash);

        // The bar reaches 100 only once extraction has run to the end.
        assertEquals(100, ((ProgressBar) splash.findViewById(R.id.progres_bar)).getProgress());
        // The database must end up at the app's database path, with no copy left behind in the
        // files folder.
        assertTrue(app.getDatabasePath("glasses.db").length() > 0);
        assertFalse(new File(app.getFilesDir(), "glasses.db").exists());
        assertTrue(new File(app.getFilesDir(), "images/sunglasses/aviator_1.png").exists());
        assertTrue(BaseSharedPreference.getBoolean(app, "EXTRACT_FINISHED", false));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aFailedExtractionRunsAgainOnTheNextLaunch() throws Exception {
        // a file where the frames' folder goes: their images can't be written
        File images = new File(app.getFilesDir(), "images");
        // With images blocked by a plain file, frame images cannot be written. The launch still
        // proceeds to Main, but the finished flag stays false.
        assertTrue(images.createNewFile());
        Intent next = launchFirstTime();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(BaseSharedPreference.getBoolean(app, "EXTRACT_FINISHED", false));

        // Once the blocker is removed, the unset flag makes the next launch extract again, this
        // time completely.
        images.delete();
        launchFirstTime();
        assertTrue(new File(app.getFilesDir(), "images/sunglasses/aviator_1.png").exists());
        assertTrue(BaseSharedPreference.getBoolean(app, "EXTRACT_FINISHED", false));
    }

    @Test
    public void laterLaunchShowsTheLogoForHalfASecond() throws Exception {
        // Setting the flag skips extraction, so only the logo path runs.
        BaseSharedPreference.putBoolean(app, "EXTRACT_FINISHED", true);
        SplashScreenActivity splash = start(SplashScreenActivity.class);

        assertEquals(View.VISIBLE, splash.findViewById(R.id.logo_container).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.info_view).getVisibility());
        // Nothing has started after 400 ms, and Main has started by 500 ms, so the logo delay lies
        // in that window.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterLaunchWithASavedPhotoRestoresTheTryOn() throws Exception {
        launchFirstTime();
        // The JSON uses the placement object's field names and is restored into mGlassPropertyVo:
        // centre (150, 60), scale 1.5, rotation 10.
        File photo = saveTryOn(false, false, "Wayfarer", 4, 1,
                "{\"mCenterPoint\":{\"x\":150.0,\"y\":60.0},\"mScale\":1.5,\"mDegree\":10.0}");

        // A saved, existing photo path sends the launch to the try-on instead of Main.
        Intent next = waitForNextStarted(start(SplashScreenActivity.class));

        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
        // The saved file itself becomes mPhotoFile and is decoded into mBitmapPhoto.
        assertEquals(photo, AppManager.mPhotoFile);
        assertEquals(512, AppManager.mBitmapPhoto.getWidth());
        assertFalse(AppManager.isFemaleSelected);
        assertEquals(GlassTypes.SUNGLASSES, AppManager.mGlassType);
        assertEquals(Category.WAYFARER, AppManager.mSelectedCategory);
        assertEquals(4, AppManager.mCategoryCurrentIndex);
        assertEquals(1, AppManager.mGlassIndex);
        assertEquals(150f, AppManager.mGlassPropertyVo.getCenterPoint().x, 0);
        assertEquals(1.5f, AppManager.mGlassPropertyVo.getScale(), 0);
    }

    @Test
    public void savedCategoryMissingFromTheListFallsBackToTheFirst() throws Exception {
        launchFirstTime();
        // Cat Eye frames are for women only
        saveTryOn(false, true, "Cat Eye", 3, 2, "{\"mScale\":2.0}");

        waitForNextStarted(start(SplashScreenActivity.class));

        // The saved category is not in this gender's list, so the first entry of the filtered list
        // is used. That fallback is written back to CATEGORY_NAME, and the saved indexes and
        // placement are dropped because they belonged to the missing category.
        assertEquals(AppManager.mFilterCategoryByGlassType.get(0), AppManager.mSelectedCategory);
        assertEquals(AppManager.mSelectedCategory.getCategoryName(), BaseSharedPreference.getString(app, "CATEGORY_NAME", null));
        assertEquals(0, AppManager.mCategoryCurrentIndex);
        assertEquals(0, AppManager.mGlassIndex);
        assertNull(AppManager.mGlassPropertyVo);
    }

    @Test
    public void aSavedPhotoThatIsGoneOpensMain() throws Exception {
        launchFirstTime();
        // The path names a file that was never created, so the restore is abandoned and the launch
        // opens Main.
        BaseSharedPreference.putString(app, "PHOTO_PATH", new File(app.getFilesDir(), "gone.jpg").getAbsolutePath());
        Intent next = waitForNextStarted(start(SplashScreenActivity.class));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
