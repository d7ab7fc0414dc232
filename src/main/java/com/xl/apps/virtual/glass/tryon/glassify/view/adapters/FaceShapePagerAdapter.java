/*
 * Builds one ViewPager page per FaceShape value, each showing that shape's outline scaled and
 * positioned over a face using its eye points. The constructor derives an eye width and a face
 * width from the eye distance. instantiateItem then resizes the bitmap to the face width and sets
 * margins on its FrameLayout params. destroyItem removes the page view that instantiateItem added
 * and returned.
 */
package com.xl.apps.virtual.glass.tryon.glassify.view.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.xl.apps.virtual.glass.tryon.glassify.R;
import com.xl.apps.virtual.glass.tryon.glassify.model.enums.FaceShape;
import com.xl.apps.virtual.glass.tryon.glassify.utils.GlassUtils;

public class FaceShapePagerAdapter extends PagerAdapter {
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private int mEyeDistance;
    private int mFaceWidth;
    private int mSingleEyeWidth;
    private Point mLeftEye;
    private Point mRightEye;
    private float mDegree;

    public FaceShapePagerAdapter(Context context, int eyeDistance, Point leftEye, Point rightEye, float degree) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.mEyeDistance = eyeDistance;

        // Integer division: an eye distance of 100 gives 20, and a distance of 12 gives 2.
        this.mSingleEyeWidth = eyeDistance / 5;
        // For an eye distance of 100: 100*2 + 20 = 220 pixels.
        this.mFaceWidth = Math.round(eyeDistance*2.0f + mSingleEyeWidth);

        this.mLeftEye = leftEye;
        this.mRightEye = rightEye;
        this.mDegree = degree;
    }

    @Override
    public int getCount() {
        return FaceShape.values().length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.item_face_shape, container, false);
        FaceShape faceShape = FaceShape.values()[position];
        ImageView imgFace = (ImageView) itemView.findViewById(R.id.face_shape_image);
        Bitmap b = GlassUtils.getBitmap(mContext, faceShape.getResource());
        if(b != null && this.mFaceWidth > 0) {
            // Scaling keeps the aspect ratio: a 440x600 bitmap with a face width of 220 gives
            // ratio 2 and height 300.
            float ratio = (float)b.getWidth() / (float)this.mFaceWidth;
            int imgHeight = Math.round(b.getHeight()/ratio);
            b = GlassUtils.resizeBitmap(b, this.mFaceWidth, imgHeight);
        }
        imgFace.setImageBitmap(b);

        if(b != null && mRightEye != null && mLeftEye != null) {
            // Half the vertical gap between the eyes. Left y 210 and right y 190 give 10, which
            // shifts the image 10 left and 10 down.
            int diffY = (this.mLeftEye.y - this.mRightEye.y) / 2;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imgFace.getLayoutParams();
            // Centres the image on the point half an eye distance right of the left eye. Left x
            // 100, distance 100 and width 220 give 100+50-110 = 40.
            layoutParams.leftMargin = this.mLeftEye.x + this.mEyeDistance/2  - b.getWidth() / 2;
            // Puts the top one third of the image height, plus one eye width, above the left eye.
            layoutParams.topMargin = this.mLeftEye.y - b.getHeight() / 3 - this.mSingleEyeWidth;
            layoutParams.leftMargin -= diffY;
            layoutParams.topMargin += diffY;
        }


        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
