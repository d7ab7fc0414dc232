/*
 * Robolectric tests of PreviewActivity, the try-on screen. They cover fitting a frame to the eyes,
 * swiping between frames, and dragging, pinching and turning the frame. They also cover changing
 * categories, starring try-ons into FavoriteProxy with a photo copy and thumbnail, the grid of
 * renders, sharing to DCIM/Glassify, retaking the photo and leaving with a double back press.
 * openTryOn opens the screen for a photo on a category page, and awaitGlass waits for the frame to
 * load. The helpers here build touch events, swipes and a search of the view tree for shown text.
 * Checks read activity fields, AppManager statics and preferences.
 */
package com.xl.apps.virtual.glass.tryon.glassify;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xl.apps.virtual.glass.tryon.glassify.model.enums.Category;
import com.xl.apps.virtual.glass.tryon.glassify.model.proxy.FavoriteProxy;
import com.xl.apps.virtual.glass.tryon.glassify.model.vo.GlassPropertyVo;
import com.xl.apps.virtual.glass.tryon.glassify.model.vo.GlassViewVo;
import com.xl.apps.virtual.glass.tryon.glassify.utils.GlassUtils;
import com.xl.apps.virtual.glass.tryon.glassify.view.components.GlassView;
import com.xl.libs.crosspromo.common.util.BaseSharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PreviewTest extends AppTestBase {

    /**
     * Recomputes the fit from the same frame and eye points and returns the centre of the fitted
     * frame: its position plus half its size. For example, position (100, 200) with a 300 by 120
     * frame gives (250, 260).
     */
    private static PointF fittedCentre(PreviewActivity preview) {
        GlassViewVo fit = GlassUtils.getGlassPoint(preview.mSelectedGlass, preview.mLeftEye, preview.mRightEye);
        return new PointF(fit.getPosition().x + fit.getGlass().getWidth() / 2, fit.getPosition().y + fit.getGlass().getHeight() / 2);
    }

    /**
     * Builds a touch event with one finger pointer per x,y pair, with ids 0, 1 and so on. An odd
     * trailing value is dropped, so three values give one pointer. The action is used as given, so
     * callers add pointer-index bits themselves.
     */
    private static MotionEvent touch(long time, int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The down time is 0 for every event, and time sets the event time. Precision is 1, there
        // are no meta or button states, and the source is the touch screen.
        return MotionEvent.obtain(0, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    /**
     * Drags horizontally 20 pixels above the container's bottom edge: down, a move through the
     * midpoint, then up, 30 ms apart.
     */
    private static void swipe(PreviewActivity preview, float fromX, float toX) {
        ViewGroup container = preview.mFaceOverlayContainer;
        float y = container.getHeight() - 20;
        container.dispatchTouchEvent(touch(0, MotionEvent.ACTION_DOWN, fromX, y));
        container.dispatchTouchEvent(touch(30, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y));
        container.dispatchTouchEvent(touch(60, MotionEvent.ACTION_UP, toX, y));
    }

    /**
     * Searches depth first through the view tree for a TextView whose text equals the given
     * string.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void theCategorysFramesAreListedAndTheChosenOneSitsOnTheEyes() throws Exception {
        // Page 0 opens Aviator, which has three frames.
        PreviewActivity preview = openTryOn(facePhoto(), 0);

        assertEquals(3, preview.mGlassAdapter.getItemCount());
        assertEquals("Aviator", preview.mCategoryName.getText().toString());
        assertTrue(preview.mLeftEye.x < preview.mRightEye.x);
        assertTrue(preview.mFaceOverlayContainer.getChildAt(1) instanceof GlassView);
        GlassPropertyVo placed = preview.mGlassView.getGlassData();
        // Without a saved placement, the frame sits at the fitted centre with scale 1.
        assertEquals(fittedCentre(preview), placed.getCenterPoint());
        assertEquals(1f, placed.getScale(), 0);

        preview.mRecyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("aviator_3.png", preview.mGlassesVo.getName());
        // Tapping a frame also stores its index in GLASS_INDEX.
        assertEquals(2, BaseSharedPreference.getInt(app, "GLASS_INDEX", 0));
        // A swipe from right to left on the last frame stays there. Swipes from left to right step
        // back, and at index 0 they stop, so the index is clamped at both ends.
        swipe(preview, 250, 50);
        assertEquals(2, AppManager.mGlassIndex);
        swipe(preview, 50, 250);
        assertEquals(1, AppManager.mGlassIndex);
        assertEquals("aviator_2.png", preview.mGlassesVo.getName());
        swipe(preview, 50, 250);
        swipe(preview, 50, 250);
        assertEquals(0, AppManager.mGlassIndex);
        swipe(preview, 250, 50);
        assertEquals("aviator_2.png", preview.mGlassesVo.getName());
        // Changing frames keeps the placement's centre where the first fit put it.
        assertEquals(placed.getCenterPoint(), preview.mGlassView.getGlassData().getCenterPoint());
    }

    @Test
    public void withoutADetectorTheFrameSitsOnFixedEyePoints() throws Exception {
        System.setProperty("vision.haarcascades.dir", "/nonexistent");
        PreviewActivity preview = openTryOn(facePhoto(), 0);

        assertFalse(preview.isVisionApiPresent);
        // Without a detector, the eyes are fixed at (125, 250) and (250, 250), and the frame is
        // fitted to those points.
        assertEquals(new Point(125, 250), preview.mLeftEye);
        assertEquals(new Point(250, 250), preview.mRightEye);
        assertEquals(fittedCentre(preview), preview.mGlassView.getGlassData().getCenterPoint());
        assertTrue(preview.mRadioGrid.isEnabled());
        assertEquals(1f, preview.mStar.getAlpha(), 0);
    }

    @Test
    public void aSavedPlacementIsRestoredOnTheNextLaunch() throws Exception {
        launchFirstTime();
        saveTryOn(true, false, "Round", 4, 0, "{\"mCenterPoint\":{\"x\":150.0,\"y\":60.0},\"mScale\":1.5,\"mDegree\":10.0}");
        Intent next = waitForNextStarted(start(SplashScreenActivity.class));

        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, next).setup().get();
        // The frame bitmap is loaded off the main thread, so placement is read only once it has
        // arrived.
        awaitGlass();

        GlassPropertyVo placed = preview.mGlassView.getGlassData();
        // The saved placement overrides the fit. The bitmap width is filled in from the loaded
        // frame.
        assertEquals(new PointF(150, 60), placed.getCenterPoint());
        assertEquals(1.5f, placed.getScale(), 0);
        assertEquals(10f, placed.getDegree(), 0);
        assertEquals(preview.mSelectedGlass.getWidth() > 0, placed.getBitmapWidth() > 0);
    }

    @Test
    public void theFrameIsDraggedScaledAndTurned() throws Exception {
        PreviewActivity preview = openTryOn(facePhoto(), 0);
        ViewGroup container = preview.mFaceOverlayContainer;
        PointF centre = preview.mGlassView.getGlassData().getCenterPoint();

        container.dispatchTouchEvent(touch(0, MotionEvent.ACTION_DOWN, centre.x, centre.y));
        // A touch that lands on the frame puts it into edit mode.
        assertTrue(preview.mGlassView.getEditable());
        container.dispatchTouchEvent(touch(10, MotionEvent.ACTION_MOVE, centre.x + 30, centre.y + 20));
        container.dispatchTouchEvent(touch(20, MotionEvent.ACTION_UP, centre.x + 30, centre.y + 20));
        // A move of (30, 20) drags the centre by exactly that amount.
        assertEquals(new PointF(centre.x + 30, centre.y + 20), preview.mGlassView.getGlassData().getCenterPoint());

        float x = centre.x + 30, y = centre.y + 20;
        container.dispatchTouchEvent(touch(30, MotionEvent.ACTION_DOWN, x, y));
        // A second pointer goes down 40 pixels to the right of the first; the pointer index is
        // shifted into the action.
        container.dispatchTouchEvent(touch(40, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x + 40, y));
        // The second pointer moves to 80 pixels straight below the first. The distance doubles
        // from 40 to 80, giving scale 2. The angle goes from level to pointing down, which is 90
        // degrees with y growing downward. The first pointer did not move, so the centre stays
        // put.
        container.dispatchTouchEvent(touch(50, MotionEvent.ACTION_MOVE, x, y, x, y + 80));
        GlassPropertyVo turned = preview.mGlassView.getGlassData();
        assertEquals(2f, turned.getScale(), 0.001);
        assertEquals(90f, turned.getDegree(), 0.001);
        assertEquals(new PointF(x, y), turned.getCenterPoint());

        // a touch off the frame is left to the photo's swipe
        assertFalse(preview.mGlassView.dispatchTouchEvent(touch(60, MotionEvent.ACTION_DOWN, 2, 2)));
    }

    @Test
    public void categoriesChangeWithTheArrowsAndTheDrawerHidesTheList() throws Exception {
        PreviewActivity preview = openTryOn(facePhoto(), 0);
        // The previous arrow is dimmed to 0.3 on the first category.
        assertEquals(0.3f, preview.mPreviousCategory.getAlpha(), 0);

        preview.findViewById(R.id.next_category).performClick();
        assertEquals("Butterfly", preview.mCategoryName.getText().toString());
        assertEquals("butterfly_1.png", preview.mGlassesList.get(0).getName());
        assertEquals(2, preview.mGlassAdapter.getItemCount());
        assertEquals("Butterfly", BaseSharedPreference.getString(app, "CATEGORY_NAME", null));
        assertEquals(1f, preview.mPreviousCategory.getAlpha(), 0);
        // Six more clicks reach index 6, Wayfarer, where the next arrow is dimmed, so it is the
        // last category.
        for (int i = 0; i < 6; i++) {
            preview.findViewById(R.id.next_category).performClick();
        }
        assertEquals("Wayfarer", preview.mCategoryName.getText().toString());
        assertEquals(6, BaseSharedPreference.getInt(app, "CATEGORY_INDEX", 0));
        assertEquals(0.3f, preview.mNextCategory.getAlpha(), 0);
        preview.findViewById(R.id.previous_category).performClick();
        assertEquals("Sport", preview.mCategoryName.getText().toString());

        // The drawer button toggles the frame list between hidden and shown.
        preview.findViewById(R.id.btn_drawer_up).performClick();
        assertEquals(View.GONE, preview.mRecyclerView.getVisibility());
        preview.findViewById(R.id.btn_drawer_up).performClick();
        assertEquals(View.VISIBLE, preview.mRecyclerView.getVisibility());
    }

    @Test
    public void theStarSavesTheTryOnAndUnstarringRemovesIt() throws Exception {
        PreviewActivity preview = openTryOn(facePhoto(), 0);
        String photo = AppManager.mPhotoFile.getAbsolutePath(), name = AppManager.mPhotoFile.getName();

        preview.mStar.performClick();
        // Idling runs the work the star posts to the main looper before the stored favourite is
        // checked.
        shadowOf(getMainLooper()).idle();
        FavoriteProxy favorites = FavoriteProxy.getInstance(app);
        assertTrue(favorites.getFavoriteData(photo, name, "aviator_1.png"));
        // The thumbnail file is named by the favourite's row id, and the photo copy keeps the
        // photo's name.
        long id = favorites.getFavoriteId("Aviator", photo, name, "aviator_1.png");
        File copy = new File(app.getFilesDir(), "favorite/" + name);
        File thumbnail = new File(app.getFilesDir(), "fav_thumbnail/" + id + ".jpg");
        assertTrue(copy.exists());
        assertEquals(AppManager.ITEM_GRID_WIDTH, BitmapFactory.decodeFile(thumbnail.getAbsolutePath()).getWidth());
        // The bookmarked message is found by searching the window's view tree for its text.
        assertTrue(shows(preview.getWindow().getDecorView(), app.getString(R.string.bookmarked)));

        // Unstarring deletes the row, the photo copy and the thumbnail.
        preview.mStar.performClick();
        assertFalse(favorites.getFavoriteData(photo, name, "aviator_1.png"));
        assertFalse(copy.exists());
        assertFalse(thumbnail.exists());
    }

    @Test
    public void theGridDrawsEveryFrameOnThePhotoAndATapSelectsOne() throws Exception {
        PreviewActivity preview = openTryOn(facePhoto(), 0);
        GlassPropertyVo placed = preview.mGlassView.getGlassData();
        // the photo area is the window's content area, which the renders assume
        int contentHeight = preview.findViewById(android.R.id.content).getHeight();
        assertEquals(contentHeight, preview.mFaceOverlayContainer.getHeight());
        assertEquals(contentHeight, preview.mFaceOverlayView.getHeight());
        // The on-screen image is captured before the grid replaces it, for comparison with the
        // shared file.
        Bitmap shown = GlassUtils.getBitmapFromView(preview.mFaceOverlayContainer);
        preview.mRadioGrid.setChecked(true);
        waitForBackgroundTasks();

        assertNotNull(preview.mFragmentGrid);
        assertEquals(View.VISIBLE, preview.mGridViewContainer.getVisibility());
        // There is one render per Aviator frame.
        assertEquals(3, preview.mFragmentGrid.mData.size());
        Bitmap cell = preview.mFragmentGrid.mData.get(1).getRenderedImage();
        assertEquals(AppManager.ITEM_GRID_WIDTH, cell.getWidth());
        // the left lens, a quarter of the frame from its centre, in the cell's scale
        float ratio = (float) AppManager.ITEM_GRID_WIDTH / preview.getResources().getDisplayMetrics().widthPixels;
        float lensX = placed.getCenterPoint().x - placed.getBitmapWidth() / 4f;
        Bitmap frame = preview.mGlassesList.get(1).getBitmap(preview);
        // The frame's own pixel at a quarter of its width and half its height is the colour
        // expected at the lens. Red and blue are compared with a tolerance of 40.
        int expected = frame.getPixel(frame.getWidth() / 4, frame.getHeight() / 2);
        int actual = cell.getPixel(Math.round(lensX * ratio), Math.round(placed.getCenterPoint().y * ratio));
        assertEquals(Color.red(expected), Color.red(actual), 40);
        assertEquals(Color.blue(expected), Color.blue(actual), 40);

        RecyclerView grid = (RecyclerView) preview.mFragmentGrid.getView().findViewById(R.id.grid_recycler_view);
        View second = grid.findViewHolderForAdapterPosition(1).itemView;
        second.findViewById(R.id.favorite).performClick();
        // The star in a cell saves a favourite for that cell's frame, aviator_2.
        long id = FavoriteProxy.getInstance(app).getFavoriteId("Aviator", AppManager.mPhotoFile.getAbsolutePath(), AppManager.mPhotoFile.getName(), "aviator_2.png");
        assertTrue(id > 0);
        second.findViewById(R.id.btn_share).performClick();
        waitForBackgroundTasks();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(preview).getNextStartedActivity().getAction());
        // the shared try-on shows the photo in the middle as the single view does, the frame on the eyes
        Bitmap shared = BitmapFactory.decodeFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Glassify").listFiles()[0].getAbsolutePath());
        float photoMiddle = preview.mFaceOverlayView.getOffsetY() + AppManager.mBitmapPhoto.getHeight() * preview.mFaceOverlayView.getScale() / 2;
        // The photo's middle in the shared file matches where the single view draws it: offset
        // plus half the scaled photo height, within the status bar's height.
        assertEquals(shared.getHeight() / 2f, photoMiddle, GlassUtils.getStatusBarHeight(preview));
        int middle = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2), sharedMiddle = shared.getPixel(shared.getWidth() / 2, shared.getHeight() / 2);
        assertEquals(Color.red(middle), Color.red(sharedMiddle), 30);
        assertEquals(Color.green(middle), Color.green(sharedMiddle), 30);
        // The shared file is full size, so the lens is looked up at the unscaled screen point.
        int lens = shared.getPixel(Math.round(lensX), Math.round(placed.getCenterPoint().y));
        assertEquals(Color.red(expected), Color.red(lens), 40);
        assertEquals(Color.blue(expected), Color.blue(lens), 40);

        // Tapping a render returns to the single view, drops the grid and selects that frame,
        // whose star is checked because it was just saved.
        second.findViewById(R.id.grid_user_image).performClick();
        assertTrue(preview.mRadioSingle.isChecked());
        assertNull(preview.mFragmentGrid);
        assertEquals("aviator_2.png", preview.mGlassesVo.getName());
        assertTrue(preview.mStar.isChecked());
    }

    @Test
    public void aFrameThatCannotBeDrawnIsLeftOutOfTheGridAndATapOpensTheTappedFrame() throws Exception {
        PreviewActivity preview = openTryOn(facePhoto(), 0);
        // With aviator_2's image gone, only two cells are built. Tapping the second one opens
        // aviator_3 at index 2, so a cell keeps its frame's own index rather than its position.
        new File(app.getFilesDir(), "images/sunglasses/aviator_2.png").delete();
        preview.mRadioGrid.setChecked(true);
        waitForBackgroundTasks();
        assertEquals(2, preview.mFragmentGrid.mData.size());

        RecyclerView grid = (RecyclerView) preview.mFragmentGrid.getView().findViewById(R.id.grid_recycler_view);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.grid_user_image).performClick();
        assertEquals("aviator_3.png", preview.mGlassesVo.getName());
        assertEquals(2, AppManager.mGlassIndex);
    }

    @Test
    public void aCategoryWithoutFramesSaysSoAndItsPanelsStillOpenAndClose() throws Exception {
        launchFirstTime();
        usePhoto(facePhoto());
        // the first page, Aviator, has no eyeglasses
        TypesOfGlassesActivity types = start(TypesOfGlassesActivity.class);
        types.findViewById(R.id.btn_next).performClick();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, shadowOf(types).getNextStartedActivity()).setup().get();
        // A category with no frames of the chosen type reports so with a toast instead of failing.
        assertEquals("No glasses Found", ShadowToast.getTextOfLatestToast());
        awaitGlass();

        preview.mRadioStar.setChecked(true);
        assertNotNull(preview.mFragmentFavorite);
        // Back first closes the open favourites panel and returns to the single view.
        preview.onBackPressed();
        assertTrue(preview.mRadioSingle.isChecked());
        assertNull(preview.mFragmentFavorite);
    }

    private void takePhoto(PreviewActivity preview, Bitmap photo) throws Exception {
        // Granting the camera permission first makes the button go straight to the camera. The
        // JPEG is then written to the URI it was given, the result delivered and the frame
        // awaited.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        preview.findViewById(R.id.preview_camera_btn).performClick();
        ShadowActivity screen = shadowOf(preview);
        ShadowActivity.IntentForResult camera = screen.getNextStartedActivityForResult();
        screen.clearNextStartedActivities();
        OutputStream out = app.getContentResolver().openOutputStream((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        screen.receiveResult(camera.intent, Activity.RESULT_OK, null);
        awaitGlass();
    }

    @Test
    public void theFavouritesListEveryPhotosSavedTryOns() throws Exception {
        PreviewActivity preview = openTryOn(facePhoto(), 0);
        preview.mStar.performClick();
        takePhoto(preview, facePhoto());
        preview.mStar.performClick();

        preview.mRadioStar.setChecked(true);
        waitForBackgroundTasks();
        RecyclerView list = (RecyclerView) preview.mFragmentFavorite.getView().findViewById(R.id.grid_recycler_view);
        // Each photo's starred try-on is listed, two in all.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, FavoriteProxy.getInstance(app).getFavoriteData().size());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Aviator", ((TextView) first.findViewById(R.id.grid_category_name)).getText().toString());
        assertNotNull(preview.mFragmentFavorite.mData.get(0).getRenderedImage());

        first.findViewById(R.id.btn_share).performClick();
        waitForBackgroundTasks();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(preview).getNextStartedActivity().getAction());

        // Unstarring from the list removes both the row shown and the stored favourite.
        first.findViewById(R.id.favorite).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, FavoriteProxy.getInstance(app).getFavoriteData().size());
    }

    @Test
    public void shareSavesAWatermarkedJpegAndOpensTheChooser() throws Exception {
        PreviewActivity preview = openTryOn(facePhoto(), 0);
        Bitmap shown = GlassUtils.getBitmapFromView(preview.mFaceOverlayContainer);
        preview.findViewById(R.id.btn_share).performClick();
        waitForBackgroundTasks();

        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Glassify").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpeg"));
        Bitmap shared = BitmapFactory.decodeFile(saved[0].getAbsolutePath());
        int x = shared.getWidth() - 40, y = shared.getHeight() - 10;
        // The bottom-right corner is markedly greener in the shared file than on screen, which is
        // where the watermark is drawn.
        assertTrue(Color.green(shared.getPixel(x, y)) > Color.green(shown.getPixel(x, y)) + 40);

        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose stream URI comes from the app's file provider
        // authority.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getString(R.string.file_provider_authority), stream.getAuthority());

        // Sharing with no image shows a prompt instead.
        preview.onImageShare(null);
        waitForBackgroundTasks();
        assertEquals("Please choose image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewPhotoFromThePreviewGetsTheFrameFittedAgainAndBackTwiceLeaves() throws Exception {
        PreviewActivity preview = openTryOn(facePhoto(), 0);
        Point before = preview.mLeftEye;
        Bitmap moved = Bitmap.createBitmap(1024, 512, Bitmap.Config.ARGB_8888);
        moved.eraseColor(Color.GRAY);
        new Canvas(moved).drawBitmap(facePhoto(), 512, 0, null);
        // The face sits 512 pixels to the right on a grey background, so new eye points must move
        // right and the frame must be fitted again.
        takePhoto(preview, moved);

        assertTrue(preview.mLeftEye.x > before.x + 50);
        assertEquals(fittedCentre(preview), preview.mGlassView.getGlassData().getCenterPoint());
        assertEquals(preview.mGlassView, preview.mFaceOverlayContainer.getChildAt(1));

        // After 2.1 seconds the first back press no longer counts. The next press only arms the
        // exit, and the press after it finishes.
        preview.onBackPressed();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        preview.onBackPressed();
        assertFalse(preview.isFinishing());
        preview.onBackPressed();
        assertTrue(preview.isFinishing());
        String saved = BaseSharedPreference.getString(app, "GLASS_PROPERTY", null);
        // Leaving saves the current placement JSON to GLASS_PROPERTY.
        assertTrue(saved, saved.contains("\"x\":" + preview.mGlassView.getGlassData().getCenterPoint().x));
    }
}
