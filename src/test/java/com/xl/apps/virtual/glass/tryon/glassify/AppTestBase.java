package com.xl.apps.virtual.glass.tryon.glassify;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.xl.apps.virtual.glass.tryon.glassify.model.db.DBManager;
import com.xl.apps.virtual.glass.tryon.glassify.model.db.FavoriteDAO;
import com.xl.apps.virtual.glass.tryon.glassify.model.db.GlassDAO;
import com.xl.apps.virtual.glass.tryon.glassify.model.enums.GlassTypes;
import com.xl.apps.virtual.glass.tryon.glassify.model.proxy.FavoriteProxy;
import com.xl.libs.ads.AdManager;
import com.xl.libs.crosspromo.common.util.BaseSharedPreference;
import com.xl.libs.crosspromo.updatechecker.UpdateChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test on a fresh phone: the app's singletons and shared state are cleared, as a new
 * process would have them. Every test shares one Robolectric configuration (one sandbox), so the
 * face detector's native library loads once.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;

    @Before
    public void freshProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Nulling the singletons makes getInstance build new ones for this test's Application, not
        // keep those of an earlier test.
        setStatic(DBManager.class, "_instance", null);
        setStatic(GlassDAO.class, "_instance", null);
        setStatic(FavoriteDAO.class, "_instance", null);
        setStatic(FavoriteProxy.class, "ourInstance", null);
        // Without this reset AdManager would count as initialized from an earlier test, and the
        // "First call init()" check could not fire.
        setStatic(AdManager.class, "_isInitialized", false);
        // Lets the update check run again, as on a first start.
        setStatic(UpdateChecker.class, "isAlreadyRan", false);
        // one shared storage, as on a phone (Robolectric puts its root and public folders apart)
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
        // FileProvider keeps the folders of the first phone it met
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static map. Clearing it makes FileProvider build its paths again for
        // this test's storage root.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // The AppManager statics hold the try-on state. These are the values of a fresh start:
        // female, eyeglasses, first category and glass.
        AppManager.mPhotoFile = null;
        AppManager.mBitmapPhoto = null;
        AppManager.isFemaleSelected = true;
        AppManager.mGlassType = GlassTypes.EYEGLASSES;
        AppManager.mFilterCategoryByGlassType = null;
        AppManager.mSelectedCategory = null;
        AppManager.mCategoryCurrentIndex = 0;
        AppManager.mGlassIndex = 0;
        AppManager.mGlassPropertyVo = null;
        // System properties outlive a test in the shared JVM, so one set by an earlier test is
        // removed.
        System.clearProperty("vision.haarcascades.dir");
    }

    /**
     * Lets what a test started in the background end within the test.
     */
    @After
    public void finishBackgroundTasks() throws Exception {
        waitForBackgroundTasks();
    }

    /**
     * Sets a static by name through reflection. Renaming the field in the app class makes this
     * throw NoSuchFieldException.
     */
    protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Runs the main looper, its clock going on with the real time that background tasks take,
     * until the condition holds.
     */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds: 10 s of looper clock (500 x 20 ms) and at least 10 s of real sleep
        // before the final check.
        for (int i = 0; i < 500; i++) {
            // Moves the paused looper clock on, so delayed posts come due.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // One more check, so a condition met during the last sleep still passes. Otherwise it
        // fails with "timed out".
        assertTrue("timed out", condition.call());
    }

    /**
     * Waits for the app's background tasks (AsyncTask's pool) to end, then runs what they posted
     * and draws a frame. The pool hands a task to a worker thread without a queue, so it has to
     * stay idle for a few checks in a row.
     */
    protected static void waitForBackgroundTasks() throws Exception {
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        final int[] idleChecks = {0};
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A busy check resets the count. Idle, busy, idle gives 1, not 2, so three idle
                // checks in a row are needed.
                idleChecks[0] = pool.getActiveCount() == 0 ? idleChecks[0] + 1 : 0;
                return idleChecks[0] >= 3;
            }
        });
        // 50 ms more looper time runs what the tasks posted with short delays and draws a frame.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    protected static Intent waitForNextStarted(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so it is kept in next[0]
                // and not read again.
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        // setup() drives the activity through create, start, resume and visible, so it is on
        // screen when returned.
        return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /**
     * First launch from the launcher: extracts the catalogue and returns the intent of the screen
     * it opens.
     */
    protected Intent launchFirstTime() throws Exception {
        // The splash screen starts its next screen only after the catalogue is extracted.
        return waitForNextStarted(start(SplashScreenActivity.class));
    }

    /**
     * A public-domain photo of a face (NASA, via Debian's python3-skimage): eyes about (201,100)
     * and (246,102) on 512x512.
     */
    protected static Bitmap facePhoto() {
        // Read from the test resources root. Returns null if astronaut.jpg is not on the
        // classpath.
        return BitmapFactory.decodeStream(AppTestBase.class.getResourceAsStream("/astronaut.jpg"));
    }

    protected File savePhoto(Bitmap bitmap, String name) throws Exception {
        // mkdirs returns false when the folder already exists, so its result is ignored.
        File dir = new File(app.getFilesDir(), "photos");
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        // The file is written as JPEG at quality 90, so a decoded copy has the same size but may
        // differ in pixels.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /**
     * Leaves what a try-on saves for the next launch: its photo and the choices made.
     */
    protected File saveTryOn(boolean female, boolean eyeGlass, String category, int categoryIndex,
                             int glassIndex, String glassProperty) throws Exception {
        File photo = savePhoto(facePhoto(), "IMG_saved.jpg");
        BaseSharedPreference.putString(app, "PHOTO_PATH", photo.getAbsolutePath());
        BaseSharedPreference.putBoolean(app, "IS_FEMALE_SELECTED", female);
        BaseSharedPreference.putBoolean(app, "IS_EYE_GLASS_SELECTED", eyeGlass);
        BaseSharedPreference.putString(app, "CATEGORY_NAME", category);
        BaseSharedPreference.putInt(app, "CATEGORY_INDEX", categoryIndex);
        BaseSharedPreference.putInt(app, "GLASS_INDEX", glassIndex);
        BaseSharedPreference.putString(app, "GLASS_PROPERTY", glassProperty);
        return photo;
    }

    /**
     * Makes the photo the current one, as the camera screen leaves it.
     */
    protected File usePhoto(Bitmap bitmap) throws Exception {
        File file = savePhoto(bitmap, "IMG_test.jpg");
        AppManager.mPhotoFile = file;
        // Decoded back from the file, so the bitmap is what the saved JPEG holds.
        AppManager.mBitmapPhoto = BitmapFactory.decodeFile(file.getAbsolutePath());
        return file;
    }

    /**
     * Opens the try-on as the app does: the photo is taken, then a category chosen in the frame
     * list (women's sunglasses: Aviator, Butterfly, Fancy Heart, Flat Top, Round, Sport, Wayfarer).
     */
    protected PreviewActivity openTryOn(Bitmap photo, int categoryPosition) throws Exception {
        launchFirstTime();
        usePhoto(photo);
        GlassCategoryActivity frameList = start(GlassCategoryActivity.class);
        GlassCategoryActivity.CategoryPagerAdapter pages = (GlassCategoryActivity.CategoryPagerAdapter) frameList.mViewPager.getAdapter();
        RecyclerView sunglasses = (RecyclerView) pages.mSunGlass.getView().findViewById(R.id.grid_recycler_view);
        // findViewHolderForAdapterPosition returns null for a position with no bound view, and
        // this line then throws.
        sunglasses.findViewHolderForAdapterPosition(categoryPosition).itemView.performClick();
        // Robolectric does not launch started activities, so the preview is built from the intent
        // the frame list started.
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, shadowOf(frameList).getNextStartedActivity()).setup().get();
        awaitGlass();
        return preview;
    }

    /**
     * The face is found in the background; the glass is put on it a second later.
     */
    protected static void awaitGlass() throws Exception {
        waitForBackgroundTasks();
        // 1100 ms covers the one-second delay with 100 ms to spare.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
    }
}
