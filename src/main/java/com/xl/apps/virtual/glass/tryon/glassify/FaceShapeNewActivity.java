/*
 * Shows the photo in a FaceOverlayView, which finds the eyes off the main thread. Once both eyes
 * come back, a ViewPager of face-shape pages is built from their positions and the face's
 * rotation. Each page position is read as a FaceShape ordinal, and the horizontal list below shows
 * the categories Category.isFallUnderThis matches for that shape. Next goes on to
 * GlassOptionChooseActivity.
 */
package com.xl.apps.virtual.glass.tryon.glassify;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.xl.apps.virtual.glass.tryon.glassify.model.enums.Category;
import com.xl.apps.virtual.glass.tryon.glassify.model.enums.FaceShape;
import com.xl.apps.virtual.glass.tryon.glassify.utils.GlassUtils;
import com.xl.apps.virtual.glass.tryon.glassify.view.adapters.CategoryAdapter;
import com.xl.apps.virtual.glass.tryon.glassify.view.adapters.FaceShapePagerAdapter;
import com.xl.apps.virtual.glass.tryon.glassify.view.components.FaceOverlayView;

import java.util.ArrayList;

/**
 * Lays the face-shape outlines over the photo, one page a shape, placed from the detected eyes,
 * and lists the categories that suit the shape shown.
 */
public class FaceShapeNewActivity extends AppBaseActivity implements
        FaceOverlayView.FaceOverlayListener, View.OnClickListener {

    public FaceOverlayView mFaceOverlayView;
    public ViewPager mViewPager;
    public RecyclerView mCategoryList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_shape);

        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.next_btn).setOnClickListener(this);

        mCategoryList = (RecyclerView) findViewById(R.id.category_list);
        mCategoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The page position is taken as the FaceShape ordinal, so the pager's pages must
                // follow the enum's order.
                showCategories(FaceShape.values()[position]);
            }
        });

        mFaceOverlayView = (FaceOverlayView) findViewById(R.id.face_overlay);
        mFaceOverlayView.setListener(this);
        // Runs before AppManager.mBitmapPhoto is read; the true flag starts eye detection, whose
        // result comes back to onFaceDetectionSuccess.
        GlassUtils.checkAndRotateImage();
        mFaceOverlayView.setBitmap(AppManager.mBitmapPhoto, true);
    }

    /**
     * Lists the categories whose flag for the face shape is set.
     */
    private void showCategories(FaceShape faceShape) {
        ArrayList<Category> list = new ArrayList<>();
        for (Category category : Category.getCategory()) {
            if (Category.isFallUnderThis(category, faceShape)) {
                list.add(category);
            }
        }
        mCategoryList.setAdapter(new CategoryAdapter(this, list, faceShape));
    }

    @Override
    public void onFaceDetectionSuccess(Point leftEye, Point rightEye, float degree, boolean moreThanOneFace) {
        // Without both eyes no pager adapter is set, so no face-shape pages or categories appear.
        if (leftEye == null || rightEye == null) {
            return;
        }
        // The eye distance is the horizontal gap only; FaceOverlayView puts the left eye at the
        // smaller x, so eyes at x 120 and 200 give 80.
        mViewPager.setAdapter(new FaceShapePagerAdapter(this, rightEye.x - leftEye.x, leftEye, rightEye, degree));
        // Lists the categories for the page already showing, since setting the adapter is not
        // relied on to fire onPageSelected.
        showCategories(FaceShape.values()[mViewPager.getCurrentItem()]);
    }

    /**
     * When no detector can run, nothing is done here and the pager stays without pages.
     */
    @Override
    public void onVisionApiNotPresent() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;

            case R.id.next_btn:
                startActivity(new Intent(this, GlassOptionChooseActivity.class));
                break;
        }
    }
}
