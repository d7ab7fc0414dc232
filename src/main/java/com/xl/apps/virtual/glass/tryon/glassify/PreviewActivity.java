/*
 * Shows the user's photo with a chosen pair of glasses drawn over the face, and lets the user swap
 * glasses, move between categories, bookmark a result, share it and switch between single, grid
 * and favorites views. onCreate loads the glasses of AppManager's selected category from GlassDAO,
 * restores the saved glass index and hands the photo to the FaceOverlayView, which answers through
 * onFaceDetectionSuccess or onVisionApiNotPresent; both lead to addGlass, which places or reuses a
 * GlassView at child index 1 of the overlay container. List clicks, grid clicks and horizontal
 * flings all select a glass through assignGlass, which keeps AppManager.mGlassIndex,
 * GlassesAdapter.mSelectedIndex and the stored "GLASS_INDEX" equal. The three radio buttons swap a
 * GridFragment or FavoriteFragment in and out of one container, and much of the state (category,
 * index, photo, glass placement) lives in static AppManager fields shared with other screens.
 */
package com.xl.apps.virtual.glass.tryon.glassify;

import android.app.TaskStackBuilder;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NavUtils;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.xl.apps.virtual.glass.tryon.glassify.model.db.GlassDAO;
import com.xl.apps.virtual.glass.tryon.glassify.model.enums.Category;
import com.xl.apps.virtual.glass.tryon.glassify.model.proxy.FavoriteProxy;
import com.xl.apps.virtual.glass.tryon.glassify.model.vo.FavoriteVo;
import com.xl.apps.virtual.glass.tryon.glassify.model.vo.GlassPropertyVo;
import com.xl.apps.virtual.glass.tryon.glassify.model.vo.GlassViewVo;
import com.xl.apps.virtual.glass.tryon.glassify.model.vo.GlassesVo;
import com.xl.apps.virtual.glass.tryon.glassify.model.vo.GridVo;
import com.xl.apps.virtual.glass.tryon.glassify.model.vo.PhotoVo;
import com.xl.apps.virtual.glass.tryon.glassify.utils.GALog;
import com.xl.apps.virtual.glass.tryon.glassify.utils.GlassUtils;
import com.xl.apps.virtual.glass.tryon.glassify.view.adapters.GlassesAdapter;
import com.xl.apps.virtual.glass.tryon.glassify.view.components.FaceOverlayView;
import com.xl.apps.virtual.glass.tryon.glassify.view.components.GlassView;
import com.xl.apps.virtual.glass.tryon.glassify.view.fragments.FavoriteFragment;
import com.xl.apps.virtual.glass.tryon.glassify.view.fragments.GridFragment;
import com.xl.libs.ads.AdManager;
import com.xl.libs.crosspromo.common.util.BaseSharedPreference;

import java.util.ArrayList;

/**
 * This class provide Function to user for preview photo with  glasses based on face detection.
 */
public class PreviewActivity extends AppBaseActivity implements
        AdapterView.OnItemClickListener,
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        GridFragment.GridListener,
        FaceOverlayView.FaceOverlayListener,
        GlassView.OnEditableChange,
        View.OnTouchListener {

    /**
     * Used as the prefix of the debug log tags written in onActivityResult.
     */
    private static final String TAG = PreviewActivity.class.getSimpleName();
    public CheckBox mStar;
    public TextView mCategoryName;
    public ImageButton mBtnCamera, mBtnGallery, mShare, mPreviousCategory, mNextCategory, mPreviousCategoryTop, mNextCategoryTop;
    public ImageView mBtnDrawer, mIconCategory;
    public ViewGroup mFaceOverlayContainer;
    /**
     * Set to true by onFaceDetectionSuccess and to false by onVisionApiNotPresent; addGlass and
     * addDummyData read it to decide whether a failed detection still gets a glass.
     */
    public boolean isVisionApiPresent;
    /**
     * Eye points handed to GlassUtils.getGlassPoint; they come from face detection or from the
     * fixed points in addDummyData.
     */
    public Point mLeftEye;
    public Point mRightEye;
    public float mDegree;
    public FaceOverlayView mFaceOverlayView;
    public RadioButton mRadioSingle, mRadioGrid, mRadioStar;
    public View mBottomContainer;
    public ArrayList<GlassesVo> mGlassesList;
    public GlassesVo mGlassesVo;
    /**
     * Bitmap of the currently selected glasses, loaded through GlassesVo.getBitmap in onCreate and
     * assignGlass.
     */
    public Bitmap mSelectedGlass;
    public GlassesAdapter mGlassAdapter;
    public RecyclerView.LayoutManager mLayoutManager;
    public GridFragment mFragmentGrid;
    public FavoriteFragment mFragmentFavorite;
    public View mGridViewContainer, mTopCategoryNavigationContainer;
    /**
     * The glass overlay, expected at child index 1 of mFaceOverlayContainer; stays null until
     * addGlass first runs, so callers guard or catch around it.
     */
    public GlassView mGlassView = null;
    /**
     * Starts true so addGlass is not blocked before any detection result arrives.
     */
    public boolean isFaceDetectionSuccess = true;
    /**
     * Armed by the first back press and cleared by a runnable 2000 ms later; a second press while
     * it is set closes the screen.
     */
    public boolean doubleBackToExitPressedOnce = false;
    public boolean isFlag = false;
    /**
     * True while a camera capture is in progress; set before takePhoto, cleared before the gallery
     * opens and after a detected face gets its glass.
     */
    public boolean isTakePhoto = false;
    public RecyclerView mRecyclerView;
    /**
     * Row id of the favorite matching the current photo and glass, kept current by checkBookMark
     * and bookMarkHandler so that unchecking the star deletes that row.
     */
    private long mFavoriteId = 0;
    public FavoriteProxy mFavoriteProxy;
    /**
     * The three limits work together in onFling: a fling counts only if it drifts at most 250 px
     * vertically, travels more than 120 px horizontally and moves faster than 200 px/s
     * horizontally.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    public GestureDetectorCompat mGestureDetector;
    /**
     * Tick counter shared by every blinkBorder runnable; only onActivityResult resets it to zero.
     */
    private int blinkCallCount = 0;
    private Handler refreshNativeAdHandler = new Handler();
    public MyGestureDetector myGestureDetector;
    private boolean isKill;

    private void addDummyData() {

        // Reached after detection failed or when no vision API exists; with the API present this
        // disables the controls and shows no glass, while without it the controls stay usable and
        // a glass is placed at fixed points.
        if (isVisionApiPresent) {
            onDisableEnable(false);
            return;
        } else {
            onDisableEnable(true);
        }
        // The two fixed points lie on the same row 125 px apart, so the placed glass is level.
        mLeftEye = new Point(125, 250);
        mRightEye = new Point(250, 250);
        addGlass();
    }

    /**
     * This method add glass over detected face.
     */
    private void addGlass() {

        // When the vision API is missing the failure flag is ignored, which is what lets
        // addDummyData's fixed points produce a glass.
        if (!isFaceDetectionSuccess && isVisionApiPresent) {
            return;
        }

        // Check glass book mark
        try {
            // checkBookMark catches its own exceptions, so this catch only fires when mGlassesVo
            // is null, as in a category with no glasses, and then nothing is placed.
            checkBookMark(mGlassesVo.getName());
        } catch (Exception e) {
            return;
        }

        try {
            // getChildAt returns null when the container has no second child, which leaves
            // mGlassView null; the first call on it below then throws and the catch there builds a
            // fresh view. A cast failure here builds one directly.
            mGlassView = (GlassView) mFaceOverlayContainer.getChildAt(1);
        } catch (Exception e) {
            mGlassView = new GlassView(this);
            mGlassView.setId(R.id.glass_view_id);
            mGlassView.setListener(this);
        }

        // Computes a sized glass bitmap and its top-left position from the selected glass and the
        // two eye points; null means there is nothing to place.
        GlassViewVo glassPoint = GlassUtils.getGlassPoint(mSelectedGlass, mLeftEye, mRightEye);

        if (glassPoint == null) {
            return;
        }

        try {
            // A reused view only gets its bitmap swapped and keeps its current placement; the
            // catch handles the null view left when no glass view was found.
            mGlassView.setImageBitamp(glassPoint.getGlass());
        } catch (Exception e) {

            mGlassView = new GlassView(this);
            mGlassView.setId(R.id.glass_view_id);
            mGlassView.setListener(this);

            // A placement saved by updateGlassProperty wins over the detected position, so the
            // user's last move, scale or rotation carries over and only the glass bitmap changes.
            if (AppManager.mGlassPropertyVo != null) {

                PointF centerPoint = AppManager.mGlassPropertyVo.getCenterPoint();

                AppManager.mGlassPropertyVo.setGlassBitmap(glassPoint.getGlass());
                glassPoint.setPosition(new Point(Math.round(centerPoint.x), Math.round(centerPoint.y)));
                mGlassView.setGlassProperty(AppManager.mGlassPropertyVo);

            } else {

                Bitmap glass = glassPoint.getGlass();

                // The centre is the top-left position plus half the glass size, with integer
                // halves: position (100, 200) and a 300x120 glass give centre (250, 260).
                PointF centerPoint = new PointF(glassPoint.getPosition().x + (glass.getWidth() / 2), glassPoint.getPosition().y
                        + (glass.getHeight() / 2));
                mGlassView.setCenterPoint(centerPoint);
                mGlassView.setImageBitamp(glass);
            }
        }

        FrameLayout.LayoutParams params = null;
        try {
            params = (FrameLayout.LayoutParams) mGlassView.getLayoutParams();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        try {
            // A GlassView built just above has no layout params yet, so this branch adds only new
            // views, at index 1 where the reuse lookup reads it back, and starts the blink that
            // shows it is movable.
            if (params == null) {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                mFaceOverlayContainer.addView(mGlassView, 1);
                blinkBorder();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Assign selected glass to mSelectedGlass and show it over the photo.
     */
    private void assignGlass(GlassesVo mGlassesVo, int mGlassIndex) {

        try {
            // The parameter shadows the field, hence the explicit this.
            this.mGlassesVo = mGlassesVo;
            this.mSelectedGlass = mGlassesVo.getBitmap(this);
            AppManager.mGlassIndex = mGlassIndex;
            // The adapter's static index and AppManager.mGlassIndex are set together so the
            // highlighted item and the starting point of swipes stay in step.
            GlassesAdapter.mSelectedIndex = mGlassIndex;
            mGlassAdapter.notifyDataSetChanged();
            mLayoutManager.scrollToPosition(mGlassIndex);
            addGlass();

            if (mGlassView != null) {
                // Clears the edit border that a new glass or earlier edit may have left on.
                mGlassView.setEditable(false);
            }

            // Increase click counter
            int mGlassClickCount = BaseSharedPreference.getInt(PreviewActivity.this, "GLASS_CLICK_COUNT", 0);
            ++mGlassClickCount;

            // if click count reaches interstitial ad show count then make it zero
            if (mGlassClickCount >= AppConstants.GLASS_CLICK_INTERSTITIAL_AD_SHOW_COUNT) {
                mGlassClickCount = 0;
            }

            BaseSharedPreference.putInt(PreviewActivity.this, "GLASS_CLICK_COUNT", mGlassClickCount);

            // onCreate reads this value back to restore the selection.
            BaseSharedPreference.putInt(PreviewActivity.this, "GLASS_INDEX", GlassesAdapter.mSelectedIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back Care
     */
    private void backToParentActivity() {

        // With no fragment open this leaves the screen by navigating up to the parent activity
        // declared for it; otherwise it only returns to the single view.
        if (mFragmentGrid == null && mFragmentFavorite == null) {

            Intent upIntent = NavUtils.getParentActivityIntent(this);
            // When the parent is not in the current task, a fresh task is built with the parent's
            // own parent stack so back navigation still works.
            if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                TaskStackBuilder.create(this)
                        // Add all of this activity's parents to the back stack
                        .addNextIntentWithParentStack(upIntent)
                        // Navigate up to the closest parent
                        .startActivities();
            } else {
                NavUtils.navigateUpTo(this, upIntent);
            }
        } else {
            // Checking the single radio runs onCheckedChanged, which removes whichever fragment is
            // open.
            mRadioSingle.setChecked(true);
        }
    }


    /**
     * This method is used to blink border selected glass view
     */
    private void blinkBorder() {

        try {
            // Each run posts one runnable 400 ms later that flips the glass view's edit border and
            // calls blinkBorder again, so the border blinks until the shared counter passes 5.
            // From zero, ticks 1 to 5 toggle and repost, and tick 6 toggles once more, then forces
            // the border off and stops, about 2.4 s in all. A call made while the counter is
            // already above 5 stops after its first tick.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    blinkCallCount++;

                    if (mGlassView == null)
                        return;

                    mGlassView.setEditable(!mGlassView.getEditable());

                    if (blinkCallCount > 5) {
                        mGlassView.setEditable(false);
                        return;
                    }

                    blinkBorder();
                }
            }, 400);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handle star event. Bookmark currently selected photo and glass.
     */
    private void bookMarkHandler(CheckBox starCheckBox) {
        // The checkbox has already changed state when the click arrives, so checked means add a
        // bookmark and unchecked means remove it.
        if (starCheckBox.isChecked()) {

            FavoriteVo mFevoriteVo = new FavoriteVo();
            mFevoriteVo.setCategory(AppManager.mSelectedCategory.getCategoryName());
            mFevoriteVo.setGlassType(AppManager.mGlassType.name().toLowerCase());
            // Gender is stored as 0 when female is selected and 1 otherwise.
            mFevoriteVo.setGender(AppManager.isFemaleSelected ? 0 : 1);
            mFevoriteVo.setFileName(AppManager.mPhotoFile.getName());
            mFevoriteVo.setFilePath(AppManager.mPhotoFile.getAbsolutePath());
            mFevoriteVo.setGlassFileName(mGlassesVo.getName());
            // Eye points, scale and offsets are copied from the overlay so the favorite can redraw
            // the photo the same way later.
            mFevoriteVo.setLeftEye(mFaceOverlayView.getLeftEye());
            mFevoriteVo.setRightEye(mFaceOverlayView.getRightEye());
            mFevoriteVo.setScale(mFaceOverlayView.getScale());
            mFevoriteVo.setOffsetX(mFaceOverlayView.getOffsetX());
            mFevoriteVo.setOffsetY(mFaceOverlayView.getOffsetY());

            try {
                // Left empty when there is no glass view; the favorite is still saved without
                // glass placement.
                mFevoriteVo.setGlassPropertyVo(mGlassView.getGlassData());
            } catch (Exception e) {

            }

            try {

                // The thumbnail is a render of the whole overlay container, photo and glass
                // together.
                Bitmap bitmap = GlassUtils.getBitmapFromView(mFaceOverlayContainer);
                // Keeps the capture's aspect: a 1080x1440 capture with a grid width of 300 gives a
                // 300x400 thumbnail.
                float scale = bitmap.getWidth() / (float) AppManager.ITEM_GRID_WIDTH;
                int itemHeight = Math.round(bitmap.getHeight() / scale);

                bitmap = GlassUtils.resizeBitmap(bitmap, AppManager.ITEM_GRID_WIDTH, itemHeight);
                mFevoriteVo.setThumbnail(bitmap);

            } catch (Exception e) {
                e.printStackTrace();
            }

            long mReturnFavoriteId = mFavoriteProxy.insertFavoriteData(mFevoriteVo);

            // Only a positive row id counts as saved; it is kept so unchecking the star can delete
            // this row.
            if (mReturnFavoriteId > 0) {

                mFavoriteId = mReturnFavoriteId;
                Snackbar.make(findViewById(android.R.id.content), R.string.bookmarked, Snackbar.LENGTH_SHORT).show();
            }
        } else {

            // Deletion passes both the stored id and the photo and glass names.
            mFavoriteProxy.deleteFavoriteData(mFavoriteId, mGlassesVo.getName(), AppManager.mPhotoFile.getName(),
                    AppManager.mPhotoFile.getAbsolutePath());
        }
    }

    /**
     * This method check glass stars
     *
     * @param glassFileName
     */
    private void checkBookMark(String glassFileName) {

        try {
            // Looks up whether this photo, by path and name, already has a favorite with this
            // glass, and sets the star to match. The id lookup also uses the current category, so
            // mFavoriteId follows the selection. On an exception the star keeps its previous
            // state.
            boolean isGlassBookmarked = mFavoriteProxy.getFavoriteData(AppManager.mPhotoFile.getAbsolutePath(),
                    AppManager.mPhotoFile.getName(), glassFileName);

            mStar.setChecked(isGlassBookmarked);
            mFavoriteId = mFavoriteProxy.getFavoriteId(AppManager.mSelectedCategory.getCategoryName(),
                    AppManager.mPhotoFile.getAbsolutePath(), AppManager.mPhotoFile.getName(), glassFileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkToShowInterstitialAd() {
        // Category moves are counted in preferences like glass clicks; with a count of 3 the
        // stored values run 1, 2, then the third move shows an interstitial and stores 0.
        int mNavigation = BaseSharedPreference.getInt(PreviewActivity.this, "NAVIGATE_BY_CATEGORY", 0);
        ++mNavigation;

        // if click count reaches interstitial ad show count then make it zero
        if (mNavigation >= AppConstants.NAVIGATE_CLICK_INTERSTITIAL_AD_SHOW_COUNT) {
            mNavigation = 0;

            // Show interstitial Ad
            showInterstitialAd();
        }

        BaseSharedPreference.putInt(PreviewActivity.this, "NAVIGATE_BY_CATEGORY", mNavigation);
    }

    /**
     * Dims the category navigation buttons at the first and the last category.
     */
    private void enableDisableNavigationButton() {

        try {
            // With a single category, index 0 is also the last index, so both directions are
            // dimmed; a null category list is caught below.
            mPreviousCategory.setAlpha(AppManager.mCategoryCurrentIndex == 0 ? 0.3f : 1f);
            mPreviousCategoryTop.setAlpha((AppManager.mCategoryCurrentIndex == 0) ? 0.3f : 1f);
            mNextCategory.setAlpha(AppManager.mCategoryCurrentIndex == AppManager.mFilterCategoryByGlassType.size() - 1 ? 0.3f : 1f);
            mNextCategoryTop.setAlpha(AppManager.mCategoryCurrentIndex == AppManager.mFilterCategoryByGlassType.size() - 1 ? 0.3f : 1f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchCategory() {

        // Runs only after the index has been moved and checked against the list bounds by
        // fetchNextCategory or fetchPrevCategory.
        checkToShowInterstitialAd();
        Category category = AppManager.mFilterCategoryByGlassType.get(AppManager.mCategoryCurrentIndex);
        AppManager.mSelectedCategory = category;

        // Remove list item
        mGlassesList.removeAll(mGlassesList);
        // This local shadows the field; the this. references below mean the field.
        ArrayList<GlassesVo> mGlassesList = GlassDAO.getInstance(PreviewActivity.this).getGlasses(category, AppManager.mGlassType,
                AppManager.isFemaleSelected);
        this.mGlassesList.addAll(mGlassesList);

        mGlassAdapter.notifyDataSetChanged();

        // The first glass of the new category is selected; an empty category keeps the previous
        // mGlassesVo.
        if (this.mGlassesList.size() > 0) {
            assignGlass(this.mGlassesList.get(0), 0);
        }

        if (mFragmentGrid != null) {
            // An open grid is refreshed with the new list and the current glass placement.
            mFragmentGrid.updateDataAndView(this.mGlassesList, mGlassView.getGlassData());
        }

        try {
            mCategoryName.setText(category.getCategoryName());
            mIconCategory.setImageResource(category.getResourceIdIcon());

            // Stored so the chosen category survives a restart.
            BaseSharedPreference.putString(PreviewActivity.this, "CATEGORY_NAME", AppManager.mSelectedCategory.getCategoryName());
            BaseSharedPreference.putInt(PreviewActivity.this, "CATEGORY_INDEX", AppManager.mCategoryCurrentIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method fetches the glasses of the next category.
     */
    private void fetchNextCategory() {

        try {

            // A null category list stops this before the shared index is touched.
            if (AppManager.mFilterCategoryByGlassType == null) {
                return;
            }

            ++AppManager.mCategoryCurrentIndex;

            // Past the end the index is put back on the last category and nothing is fetched: with
            // 4 categories, index 3 becomes 4 and is reset to 3.
            if (AppManager.mCategoryCurrentIndex < AppManager.mFilterCategoryByGlassType.size()) {
                fetchCategory();
            } else {
                AppManager.mCategoryCurrentIndex = AppManager.mFilterCategoryByGlassType.size() - 1;
            }
            enableDisableNavigationButton();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchPrevCategory() {

        if (AppManager.mFilterCategoryByGlassType == null) {
            return;
        }

        // Below zero the index is reset to 0 and nothing is fetched.
        --AppManager.mCategoryCurrentIndex;
        if (AppManager.mCategoryCurrentIndex >= 0) {
            fetchCategory();
        } else {
            AppManager.mCategoryCurrentIndex = 0;
        }
        enableDisableNavigationButton();
    }

    private PhotoVo getPhotoProperty() {

        PhotoVo photo = null;

        try {
            // Runs the same image check as onCreate before AppManager.mBitmapPhoto is read.
            GlassUtils.checkAndRotateImage();

            // Snapshot of the photo and of how the overlay currently shows it, given to the grid
            // fragment. Null is returned if the check above throws, and a partly filled object if
            // a later step throws.
            photo = new PhotoVo();
            photo.setBitmap(AppManager.mBitmapPhoto);
            photo.setFilePath(AppManager.mPhotoFile.getAbsolutePath());
            photo.setFileName(AppManager.mPhotoFile.getName());
            photo.setScale(mFaceOverlayView.getScale());
            photo.setLeftEye(mFaceOverlayView.getLeftEye());
            photo.setRightEye(mFaceOverlayView.getRightEye());
            photo.setOffsetX(mFaceOverlayView.getOffsetX());
            photo.setOffsetY(mFaceOverlayView.getOffsetY());
            photo.setDegree(mFaceOverlayView.getDegree());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return photo;
    }

    private void init() {

        // The grid icon's pixel height is applied to the camera and gallery buttons so they match
        // it.
        int height = BitmapFactory.decodeResource(getResources(), R.drawable.icon_grid_normal).getHeight();

        findViewById(R.id.back_btn).setOnClickListener(this);
        mBtnCamera = (ImageButton) findViewById(R.id.preview_camera_btn);
        mBtnCamera.setOnClickListener(this);
        mBtnCamera.getLayoutParams().height = height;

        mBtnGallery = (ImageButton) findViewById(R.id.preview_gallery_btn);
        mBtnGallery.setOnClickListener(this);
        mBtnGallery.getLayoutParams().height = height;

        mRadioSingle = (RadioButton) findViewById(R.id.radio_sinle);
        mRadioGrid = (RadioButton) findViewById(R.id.radio_grid);
        mRadioStar = (RadioButton) findViewById(R.id.radio_star);
        // Checked before the listeners are attached, so setup does not run onCheckedChanged.
        mRadioSingle.setChecked(true);

        mRadioSingle.setOnCheckedChangeListener(this);
        mRadioGrid.setOnCheckedChangeListener(this);
        mRadioStar.setOnCheckedChangeListener(this);

        mBottomContainer = findViewById(R.id.preview_bottom_container);

        mBtnDrawer = (ImageView) findViewById(R.id.btn_drawer_up);
        mBtnDrawer.setOnClickListener(this);
        mGridViewContainer = findViewById(R.id.grid_container);
        mStar = (CheckBox) findViewById(R.id.favorite);
        mStar.setOnClickListener(this);
        mCategoryName = (TextView) findViewById(R.id.preview_glass_name);

        if (AppManager.mSelectedCategory != null) {
            mCategoryName.setText(AppManager.mSelectedCategory.getCategoryName());
        }

        mShare = (ImageButton) findViewById(R.id.btn_share);
        mShare.setOnClickListener(this);
        mPreviousCategory = (ImageButton) findViewById(R.id.previous_category);
        mPreviousCategory.setOnClickListener(this);
        mIconCategory = (ImageView) findViewById(R.id.icon_category);
        mIconCategory.setOnClickListener(this);
        mNextCategory = (ImageButton) findViewById(R.id.next_category);
        mNextCategory.setOnClickListener(this);

        mPreviousCategoryTop = (ImageButton) findViewById(R.id.previous_category_top);
        mPreviousCategoryTop.setOnClickListener(this);
        mNextCategoryTop = (ImageButton) findViewById(R.id.next_category_top);
        mNextCategoryTop.setOnClickListener(this);
        mTopCategoryNavigationContainer = findViewById(R.id.navigation_btn_container);
        // Top navigation stays hidden until the grid view is opened.
        mTopCategoryNavigationContainer.setVisibility(View.INVISIBLE);

        mIconCategory.setImageResource(AppManager.mSelectedCategory.getResourceIdIcon());
    }

    private void onDisableEnable(boolean isEnable) {

        try {
            // Enables or disables the main controls and dims disabled ones to 30% opacity; the top
            // navigation buttons are left alone.
            mRadioSingle.setEnabled(isEnable);
            mRadioGrid.setEnabled(isEnable);
            mPreviousCategory.setEnabled(isEnable);
            mNextCategory.setEnabled(isEnable);
            mStar.setEnabled(isEnable);
            mShare.setEnabled(isEnable);
            mIconCategory.setEnabled(isEnable);
            mCategoryName.setEnabled(isEnable);
            mRecyclerView.setEnabled(isEnable);
            mRecyclerView.setClickable(isEnable);

            mRadioSingle.setAlpha(isEnable ? 1f : 0.3f);
            mRadioGrid.setAlpha(isEnable ? 1f : 0.3f);
            mPreviousCategory.setAlpha(isEnable ? 1f : 0.3f);
            mNextCategory.setAlpha(isEnable ? 1f : 0.3f);
            mStar.setAlpha(isEnable ? 1f : 0.3f);
            mShare.setAlpha(isEnable ? 1f : 0.3f);
            mIconCategory.setAlpha(isEnable ? 1f : 0.3f);
            mCategoryName.setAlpha(isEnable ? 1f : 0.3f);
            mRecyclerView.setAlpha(isEnable ? 1f : 0.3f);

            // Enabling has just set both bottom arrows to full opacity, so the end-of-range
            // dimming is applied again.
            if (isEnable)
                enableDisableNavigationButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onLeftSwipe() {

        // A left fling moves to the next glass; past the last one the index is put back and
        // nothing changes.
        ++AppManager.mGlassIndex;

        if (AppManager.mGlassIndex < mGlassesList.size()) {
            assignGlass(mGlassesList.get(AppManager.mGlassIndex), AppManager.mGlassIndex);

        } else {
            AppManager.mGlassIndex = mGlassesList.size() - 1;
        }
    }

    private void onRightSwipe() {

        // A right fling moves to the previous glass; below zero the index is reset to 0 and
        // nothing changes.
        --AppManager.mGlassIndex;
        if (AppManager.mGlassIndex >= 0) {
            assignGlass(mGlassesList.get(AppManager.mGlassIndex), AppManager.mGlassIndex);

        } else {
            AppManager.mGlassIndex = 0;
        }
    }

    private void updateGlassProperty() {
        try {

            if (mGlassView != null) {
                // Saves the glass view's current placement as JSON under "GLASS_PROPERTY" and in
                // AppManager.mGlassPropertyVo, which addGlass prefers over the detected position
                // when it builds a new view.
                GlassPropertyVo mGlassPropertyVo = mGlassView.getGlassData();
                Gson g = new Gson();
                String json = g.toJson(mGlassPropertyVo);

                if (TextUtils.isEmpty(json)) {
                    return;
                }

                AppManager.mGlassPropertyVo = mGlassPropertyVo;
                BaseSharedPreference.putString(PreviewActivity.this, "GLASS_PROPERTY", json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result with one of the two request codes handled here, and a photo
        // already loaded into AppManager, replaces the shown photo.
        if ((requestCode == 1000 || requestCode == 1001)
                && resultCode == RESULT_OK) {

            if (AppManager.mBitmapPhoto != null) {

                isFlag = false;
                try {
                    Log.d(TAG + " Image Load", "Preview Activity Result");
                    // The new photo goes to the overlay; addGlass later places a glass for it.
                    mFaceOverlayView.setBitmap(AppManager.mBitmapPhoto, true);
                    Log.d(TAG + " Image Load", "After set bitmap");
                    mRadioSingle.setChecked(true);
                    // Removing the old glass view makes the next addGlass find no child at index 1
                    // and build a new one.
                    mFaceOverlayContainer.removeView(mGlassView);
                    // Resetting the counter gives the new photo a full blink cycle.
                    blinkCallCount = 0;
                    Log.d(TAG + " Image Load", "Before Blink");
                    blinkBorder();
                    Log.d(TAG + " Image Load", "After Blink");
                } catch (Exception e1) {
                    Log.d(TAG + " Image Load", "Exception " + e1.getMessage());
                    e1.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {

        // The double-press exit applies only to the single view; with a fragment open, back
        // returns to the single view.
        if (mFragmentGrid == null && mFragmentFavorite == null) {

            if (doubleBackToExitPressedOnce) {

                // The glass placement is saved before closing so it is restored next time.
                updateGlassProperty();
                finish();
                return;
            }

            this.doubleBackToExitPressedOnce = true;
            // The reminder toast only appears in the paid version; the two-press rule applies
            // either way.
            if (AppConstants.isPaidVersion) {
                Toast.makeText(this, R.string.press_again_to_close, Toast.LENGTH_SHORT).show();
            }

            (new Handler()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);

        } else {
            mRadioSingle.setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Radio groups fire for the button that is being unchecked too; only the newly checked one
        // is handled.
        if (!isChecked) {
            return;
        }

        final FragmentManager fragmentManager = getSupportFragmentManager();
        // All fragment changes for this switch go into one transaction, committed at the end.
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Hidden for every mode here; only the grid branch shows it again.
        mTopCategoryNavigationContainer.setVisibility(View.INVISIBLE);

        switch (buttonView.getId()) {
            case R.id.radio_grid:

                // The grid needs the current glass placement, so it opens only after a glass view
                // exists.
                if (mGlassView != null) {

                    showInterstitialAd();

                    if (mFragmentFavorite != null) {
                        fragmentTransaction.remove(mFragmentFavorite);
                        mFragmentFavorite = null;
                    }

                    mFragmentGrid = new GridFragment();
                    mFragmentGrid.setGridList(this);
                    GlassPropertyVo mGlassPropertyVo = mGlassView.getGlassData();
                    // The grid gets the shared glasses list, a snapshot of the photo and the
                    // current glass placement.
                    mFragmentGrid.setGlassesData(mGlassesList, getPhotoProperty(), mGlassPropertyVo);
                    fragmentTransaction.replace(mGridViewContainer.getId(), mFragmentGrid);
                    mGridViewContainer.setVisibility(View.VISIBLE);
                    mBottomContainer.setVisibility(View.GONE);
                    mTopCategoryNavigationContainer.setVisibility(View.VISIBLE);
                    GlassUtils.trackEvent(GALog.GRID_VIEW);
                }

                break;
            case R.id.radio_sinle:

                // Whichever fragment is open is removed and the single-photo controls come back.
                if (mFragmentGrid != null) {
                    fragmentTransaction.remove(mFragmentGrid);
                    mFragmentGrid = null;
                } else {

                    if (mFragmentFavorite != null) {
                        fragmentTransaction.remove(mFragmentFavorite);
                        mFragmentFavorite = null;
                    }
                }

                mGridViewContainer.setVisibility(View.GONE);
                mBottomContainer.setVisibility(View.VISIBLE);
                // A category without glasses has none selected.
                if (mGlassesVo != null) {
                    // The star is synced again because a bookmark may have changed in the
                    // favorites view.
                    checkBookMark(mGlassesVo.getName());
                }
                break;

            case R.id.radio_star:

                if (mFragmentGrid != null) {
                    fragmentTransaction.remove(mFragmentGrid);
                    mFragmentGrid = null;
                }

                mFragmentFavorite = new FavoriteFragment();
                mFragmentFavorite.setGridList(this);
                fragmentTransaction.replace(mGridViewContainer.getId(), mFragmentFavorite);
                mGridViewContainer.setVisibility(View.VISIBLE);
                mBottomContainer.setVisibility(View.GONE);
                GlassUtils.trackEvent(GALog.BOOKMARK_VIEW);
                break;
        }

        try {
            // Allowing state loss lets the commit go through even after the activity state is
            // saved; the edit border is then cleared, and the call's failure when no glass view
            // exists is swallowed.
            fragmentTransaction.commitAllowingStateLoss();
            mGlassView.setEditable(false);
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {

        try {
            // Every click, including one on the overlay container, whose id has no case below,
            // clears the glass edit border.
            mGlassView.setEditable(false);
        } catch (Exception e) {
        }

        switch (v.getId()) {
            case R.id.btn_drawer_up:

                // Toggles the glasses strip and swaps the arrow icon to match.
                if (mRecyclerView.getVisibility() == View.GONE) {

                    mBtnDrawer.setImageResource(R.drawable.icon_drawer_down);
                    mRecyclerView.setVisibility(View.VISIBLE);

                } else {

                    mBtnDrawer.setImageResource(R.drawable.icon_drawer_up);
                    mRecyclerView.setVisibility(View.GONE);
                }
                break;
            case R.id.preview_camera_btn:

                // The flag records which source is in use before the inherited capture or gallery
                // call.
                isTakePhoto = true;
                takePhoto();
                break;

            case R.id.preview_gallery_btn:

                isTakePhoto = false;
                callGalleryIntent();
                break;
            case R.id.favorite:

                bookMarkHandler((CheckBox) v);
                break;
            case R.id.btn_share:

                // Shares a render of the container as shown on screen, glass included.
                Bitmap bitmap = GlassUtils.getBitmapFromView(mFaceOverlayContainer);
                onImageShare(bitmap);
                break;
            case R.id.previous_category:
                fetchPrevCategory();
                break;
            case R.id.previous_category_top:
                fetchPrevCategory();
                break;
            case R.id.next_category:
                fetchNextCategory();
                break;
            case R.id.next_category_top:
                fetchNextCategory();
                break;
            case R.id.icon_category:
                // The category icon and the back button both leave through the same up-navigation
                // rule.
                backToParentActivity();
                break;
            case R.id.back_btn:
                backToParentActivity();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        // init dereferences AppManager.mSelectedCategory, so a category must already be selected
        // when this screen opens.
        init();

        mFavoriteProxy = FavoriteProxy.getInstance(this);

        mGlassesList = GlassDAO.getInstance(this).getGlasses(AppManager.mSelectedCategory, AppManager.mGlassType, AppManager.isFemaleSelected);

        // The saved index is restored into both the adapter's static index and
        // AppManager.mGlassIndex.
        GlassesAdapter.mSelectedIndex = AppManager.mGlassIndex = BaseSharedPreference.getInt(PreviewActivity.this, "GLASS_INDEX", 0);
        mRecyclerView = (RecyclerView) findViewById(R.id.glasses_recycle_view);
        mGlassAdapter = new GlassesAdapter(PreviewActivity.this, mGlassesList);
        mRecyclerView.setVisibility(View.VISIBLE);
        mLayoutManager = new LinearLayoutManager(PreviewActivity.this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mGlassAdapter);
        mGlassAdapter.notifyDataSetChanged();
        mGlassAdapter.setOnItemClickListener(this);

        mFaceOverlayContainer = (ViewGroup) findViewById(R.id.face_overlay_container);
        // The container gets both a click listener, used to clear the edit border, and a touch
        // listener that feeds fling detection.
        mFaceOverlayContainer.setOnClickListener(this);
        mFaceOverlayContainer.setOnTouchListener(this);

        // With no glasses, mGlassesVo stays null and addGlass later stops at its bookmark check,
        // so no glass is drawn.
        if (mGlassesList.size() == 0) {
            Toast.makeText(PreviewActivity.this, "No glasses Found", Toast.LENGTH_SHORT).show();
        } else {

            try {
                // A saved index that no longer fits the list, such as 7 when the category now
                // holds 5 glasses, falls back to the first glass.
                mGlassesVo = mGlassesList.get(AppManager.mGlassIndex);
            } catch (IndexOutOfBoundsException e) {
                mGlassesVo = mGlassesList.get(0);
            } catch (Exception e) {
                mGlassesVo = mGlassesList.get(0);
            }

            mSelectedGlass = mGlassesVo.getBitmap(this);
        }

        mFaceOverlayView = (FaceOverlayView) findViewById(R.id.face_overlay);
        mFaceOverlayView.setListener(this);

        GlassUtils.checkAndRotateImage();
        // Handing the photo to the overlay leads to one of the FaceOverlayListener callbacks
        // below, which place the glass.
        mFaceOverlayView.setBitmap(AppManager.mBitmapPhoto, true);
        enableDisableNavigationButton();

        myGestureDetector = new MyGestureDetector();
        // The same listener is registered for flings and double taps; only onFling is overridden.
        mGestureDetector = new GestureDetectorCompat(PreviewActivity.this, myGestureDetector);
        mGestureDetector.setOnDoubleTapListener(myGestureDetector);
    }

    @Override
    public void onDestroy() {

        try {
            // Saves the glass placement even when the screen is closed by other means than the
            // double back press.
            updateGlassProperty();
            AdManager.onDestroy();
            refreshNativeAdHandler.removeCallbacks(null);
            isKill = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onEdit(int id) {
        // Editing is only switched on for the glass view's id, which addGlass assigns.
        if (id == R.id.glass_view_id) {
            mGlassView.setEditable(true);
        }
    }

    @Override
    public void onFaceDetectionSuccess(Point mLeftEye, Point mRightEye, float mDegree, boolean isManyFaces) {

        // Any call here means the vision API exists, so a failed detection below leaves controls
        // disabled and no glass.
        isVisionApiPresent = true;

        if (mLeftEye != null && mRightEye != null) {

            // The photo path is saved only after both eyes were found.
            BaseSharedPreference.putString(PreviewActivity.this, "PHOTO_PATH", AppManager.mPhotoFile.getAbsolutePath());

            isFaceDetectionSuccess = true;

            this.mLeftEye = mLeftEye;
            this.mRightEye = mRightEye;
            this.mDegree = mDegree;

            Handler mHandler = new Handler();
            // The glass is placed 1000 ms later, on the main thread, and that is when the capture
            // flag is cleared.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    addGlass();
                    isTakePhoto = false;
                }
            }, 1000);

            onDisableEnable(true);

            if (isManyFaces) {
                Toast.makeText(PreviewActivity.this, R.string.more_than_one_faces_found, Toast.LENGTH_SHORT).show();
            }
        } else {

            // With isVisionApiPresent now true, addDummyData disables the controls instead of
            // placing a glass.
            isFaceDetectionSuccess = false;
            addDummyData();
            Toast.makeText(PreviewActivity.this, R.string.face_detection_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGridItemClick(GlassesVo mGlassesVo, int index) {
        assignGlass(mGlassesVo, index);
        // Returning to the single view removes the grid fragment.
        mRadioSingle.setChecked(true);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        assignGlass(mGlassAdapter.getItem(position), position);
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            refreshNativeAdHandler.removeCallbacks(null);
            isKill = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Re-runs the action that asked for a permission once the first requested permission is
        // granted: 1003 resumes takePhoto and 1001 callGalleryIntent; a denial does nothing.
        switch (requestCode) {

            case 1003:

                // Only an explicit grant counts; an interrupted request delivers an empty array.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                }
                break;

            case 1001:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callGalleryIntent();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (AppConstants.isPaidVersion) return;

        int mAdTypeId = AdManager.getAdType(PreviewActivity.this);

        if (mAdTypeId == 0) {
        }
    }

    @Override
    public void onSocialShare(GridVo gridVo) {

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Usable height is the screen height minus the status bar: a 1080x1920 screen with a 63 px
        // bar gives 1080x1857.
        final int appWidth = metrics.widthPixels;
        final int appHeight = metrics.heightPixels - GlassUtils.getStatusBarHeight(PreviewActivity.this);

        AsyncTask<GridVo, Void, Bitmap> processTask = new AsyncTask<GridVo, Void, Bitmap>() {

            @Override
            public Bitmap doInBackground(GridVo... gridVos) {

                // Both images are loaded from their file paths off the main thread, and the glass
                // bitmap is attached to the saved placement before composing.
                GridVo gridVo = gridVos[0];
                Bitmap photo = GlassUtils.getBitmap(gridVo.getPhotoAbsolutePath());
                gridVo.setBitmap(photo);
                Bitmap glass = GlassUtils.getBitmap(gridVo.getGlassAbsolutePath());

                GlassPropertyVo mGlassPropertyVo = gridVo.getGlassPropertyVo();

                // A grid item without a saved glass placement cannot be composed, so nothing is
                // shared.
                if (mGlassPropertyVo == null) {
                    return null;
                }

                mGlassPropertyVo.setGlassBitmap(glass);

                // Composes photo and glass into a share bitmap sized from the screen and the grid
                // item width.
                return GlassUtils.getUserBitmapWithGlass(gridVo, gridVo.getGlassPropertyVo(), appWidth, appHeight,
                        AppManager.ITEM_GRID_WIDTH).getBitmapShare();
            }

            @Override
            public void onPostExecute(Bitmap bmp) {

                if (bmp == null) {
                    return;
                }

                // Runs on the main thread once the bitmap is ready.
                onImageShare(bmp);
            }
        };

        processTask.execute(gridVo);
    }

    @Override
    public void onSocialShare(Bitmap bitmap) {
        onImageShare(bitmap);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch on the container reaches the gesture detector first.
        mGestureDetector.onTouchEvent(event);
        // The activity's onTouchEvent result is returned; when it is false the container still
        // handles the event itself, so its click listener keeps working.
        return super.onTouchEvent(event);
    }

    @Override
    public void onVisionApiNotPresent() {

        // Without the vision API, addDummyData places the glass at fixed points with the controls
        // enabled.
        isVisionApiPresent = false;
        isFaceDetectionSuccess = false;
        addDummyData();
    }

    public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            try {

                // A fling that drifts more than 250 px vertically is not treated as a horizontal
                // swipe.
                if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
                    return false;
                }

                // Moving right to left counts as a left swipe: a start x of 500, end x of 300 and
                // velocityX of -900 gives a 200 px travel and speed 900, both over the limits, so
                // the next glass is selected.
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    onLeftSwipe();
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    onRightSwipe();
                }
            } catch (Exception e) {
            }

            // Always returns false, so the fling is never marked as consumed.
            return false;
        }
    }
}
