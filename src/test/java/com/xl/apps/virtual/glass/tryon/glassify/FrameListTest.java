/*
 * Robolectric tests for the screens after face detection. The first is the face-shape pager, which
 * lays an outline over the detected eyes and lists the categories suited to each shape. The second
 * is the eyeglass or sunglass choice, and the third is the tabbed category list that opens the
 * try-on. Screens pass their state through AppManager statics and BaseSharedPreference. The tests
 * therefore set those values before calling start and read them back afterwards. The AppTestBase
 * helpers (usePhoto, start, waitForBackgroundTasks, launchFirstTime) prepare the photo, the
 * activity and the catalogue.
 */
package com.xl.apps.virtual.glass.tryon.glassify;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.xl.apps.virtual.glass.tryon.glassify.model.enums.Category;
import com.xl.apps.virtual.glass.tryon.glassify.model.enums.FaceShape;
import com.xl.apps.virtual.glass.tryon.glassify.model.enums.GlassTypes;
import com.xl.apps.virtual.glass.tryon.glassify.view.adapters.CategoryAdapter;
import com.xl.apps.virtual.glass.tryon.glassify.view.fragments.CategoryFragment;
import com.xl.libs.crosspromo.common.util.BaseSharedPreference;

import org.junit.Test;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FrameListTest extends AppTestBase {

    @Test
    public void faceShapeOutlinesSitOnTheEyesAndListTheSuitedCategories() throws Exception {
        usePhoto(facePhoto());
        FaceShapeNewActivity shapes = start(FaceShapeNewActivity.class);
        // Face detection runs off the main thread, so the eye points below are read only after
        // background work has finished.
        waitForBackgroundTasks();

        // The loop below selects pages by FaceShape ordinal, so page index and ordinal must line
        // up.
        assertEquals(5, shapes.mViewPager.getAdapter().getCount());
        int left = shapes.mFaceOverlayView.getLeftEye().x, right = shapes.mFaceOverlayView.getRightEye().x;
        for (FaceShape shape : FaceShape.values()) {
            shapes.mViewPager.setCurrentItem(shape.ordinal(), false);
            // Switching without smooth scroll and idling briefly lets the pager lay out the
            // selected page before its outline is measured.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            // the shape's outline is centred between the eyes, wider than them, from above them
            ImageView outline = null;
            // ViewPager children are not ordered by position, so the page is found by its left
            // edge. For an unscrolled layout that edge is ordinal times pager width; for example,
            // ordinal 2 in a 1080-pixel pager starts at 2160.
            for (int i = 0; i < shapes.mViewPager.getChildCount(); i++) {
                View page = shapes.mViewPager.getChildAt(i);
                if (page.getLeft() == shape.ordinal() * shapes.mViewPager.getWidth()) {
                    outline = (ImageView) page.findViewById(R.id.face_shape_image);
                }
            }
            FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) outline.getLayoutParams();
            int outlineWidth = outline.getDrawable().getIntrinsicWidth();
            // The left margin plus half the drawable width is the outline's centre, which must be
            // within 3 pixels of the eye midpoint. With eyes at x 200 and 300, a 240-wide outline
            // needs a margin of about 130.
            assertEquals((left + right) / 2f, place.leftMargin + outlineWidth / 2f, 3);
            assertTrue(outlineWidth > 2 * (right - left));
            assertTrue(place.topMargin < shapes.mFaceOverlayView.getLeftEye().y);

            // The expected list is rebuilt in enum order with isFallUnderThis, so the adapter must
            // keep that order and drop nothing.
            ArrayList<Category> suited = new ArrayList<>();
            for (Category category : Category.values()) {
                if (Category.isFallUnderThis(category, shape)) suited.add(category);
            }
            assertEquals(suited, ((CategoryAdapter) shapes.mCategoryList.getAdapter()).mData);
            assertEquals(shape, ((CategoryAdapter) shapes.mCategoryList.getAdapter()).mFaceShape);
        }
        // The loop finished on the last FaceShape and already matched its list, so this holds only
        // if no category falls under that shape.
        assertTrue(((CategoryAdapter) shapes.mCategoryList.getAdapter()).mData.isEmpty());

        shapes.findViewById(R.id.next_btn).performClick();
        assertEquals(GlassOptionChooseActivity.class.getName(), shadowOf(shapes).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void glassTypeIsDrawnAsChosenRememberedAndNextOpensTheFrameList() {
        GlassOptionChooseActivity option = start(GlassOptionChooseActivity.class);
        assertEquals(R.drawable.glass_category_pillowed_rectangle_selected, shadowOf(option.mImgEyeGlass.getDrawable()).getCreatedFromResId());
        option.findViewById(R.id.sunglass_container).performClick();
        assertEquals(R.drawable.glass_category_aviator_selected, shadowOf(option.mImgSunGlass.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.glass_category_pillowed_rectangle, shadowOf(option.mImgEyeGlass.getDrawable()).getCreatedFromResId());

        // A fresh instance must show the choice read back from storage. The preference is read
        // with a default of true, so a missing key fails the check.
        GlassOptionChooseActivity again = start(GlassOptionChooseActivity.class);
        assertEquals(GlassTypes.SUNGLASSES, AppManager.mGlassType);
        assertFalse(BaseSharedPreference.getBoolean(app, "IS_EYE_GLASS_SELECTED", true));
        again.findViewById(R.id.next_btn).performClick();
        assertEquals(GlassCategoryActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns the categories behind tab 0 (eyeglasses) or, for any other tab, sunglasses, after
     * checking that the grid shows exactly as many items.
     */
    private static ArrayList<Category> listed(GlassCategoryActivity screen, int tab) {
        GlassCategoryActivity.CategoryPagerAdapter pages = (GlassCategoryActivity.CategoryPagerAdapter) screen.mViewPager.getAdapter();
        CategoryFragment fragment = tab == 0 ? pages.mEyeGlass : pages.mSunGlass;
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.grid_recycler_view);
        assertEquals(fragment.mCategories.size(), list.getAdapter().getItemCount());
        return fragment.mCategories;
    }

    @Test
    public void frameListShowsEachTypesCategoriesForTheGenderAndOpensTheTryOn() throws Exception {
        // Runs the first launch, which extracts the catalogue these lists are built from.
        launchFirstTime();
        // The gender is set on the static before start because the screen reads it when it is
        // created.
        AppManager.isFemaleSelected = false;
        GlassCategoryActivity men = start(GlassCategoryActivity.class);
        TabLayout tabs = (TabLayout) men.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals(Arrays.asList(Category.PILLOWED_RECTANGLE, Category.RECTANGLE, Category.RETRO_SQUARE, Category.ROUND, Category.SQUARE), listed(men, 0));
        assertEquals(Arrays.asList(Category.AVIATOR, Category.FLAT_TOP, Category.ROUND, Category.SPORT, Category.WAYFARER), listed(men, 1));

        AppManager.isFemaleSelected = true;
        GlassCategoryActivity women = start(GlassCategoryActivity.class);
        assertEquals(Arrays.asList(Category.BROWLINE, Category.CAT_EYE, Category.PILLOWED_RECTANGLE, Category.RECTANGLE,
                Category.RETRO_SQUARE, Category.ROUND, Category.SQUARE), listed(women, 0));
        // Seven sunglass categories for women, so adapter position 6 below is the last one,
        // Wayfarer.
        assertEquals(7, listed(women, 1).size());

        GlassCategoryActivity.CategoryPagerAdapter pages = (GlassCategoryActivity.CategoryPagerAdapter) women.mViewPager.getAdapter();
        RecyclerView sunglasses = (RecyclerView) pages.mSunGlass.getView().findViewById(R.id.grid_recycler_view);
        // findViewHolderForAdapterPosition returns null for rows not laid out, so this relies on
        // the grid having laid out all seven.
        View wayfarer = sunglasses.findViewHolderForAdapterPosition(6).itemView;
        wayfarer.performClick();
        // Tapping a category opens the try-on and records type, category and index in AppManager,
        // with no placement carried over.
        Intent next = shadowOf(women).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Category.WAYFARER, AppManager.mSelectedCategory);
        assertEquals(GlassTypes.SUNGLASSES, AppManager.mGlassType);
        assertEquals(6, AppManager.mCategoryCurrentIndex);
        assertNull(AppManager.mGlassPropertyVo);

        // A later launch brings the choice back.
        File photo = savePhoto(facePhoto(), "IMG_saved.jpg");
        BaseSharedPreference.putString(app, "PHOTO_PATH", photo.getAbsolutePath());
        // The statics are reset to other values first, so the asserts below prove the splash
        // screen restored the choice from storage and not from memory.
        AppManager.mSelectedCategory = null;
        AppManager.mGlassType = GlassTypes.EYEGLASSES;
        waitForNextStarted(start(SplashScreenActivity.class));
        assertEquals(Category.WAYFARER, AppManager.mSelectedCategory);
        assertEquals(GlassTypes.SUNGLASSES, AppManager.mGlassType);
        assertEquals(6, AppManager.mCategoryCurrentIndex);
    }
}
