/*
 * Holds one frame's bitmap, centre point, scale and degree, and builds from them one matrix. That
 * matrix is used both to draw the frame and, through its inverse, to test whether a touch lands on
 * it. Touch gestures change those three values in place, and setGlassProperty and getGlassData
 * copy them in and out through a GlassPropertyVo. While the view is editable, the frame's
 * transformed outline is drawn in yellow. mListener hears the view's id at the start of each
 * gesture on the frame.
 */
package com.xl.apps.virtual.glass.tryon.glassify.view.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.xl.apps.virtual.glass.tryon.glassify.model.vo.GlassPropertyVo;

/**
 * Draws the glass frame around its centre point with its scale and rotation, by the transform
 * GlassUtils.drawGlasses uses, so the try-on, the grid and the shared picture agree. A touch on the
 * frame moves it with one finger and scales and rotates it with two; a touch elsewhere is left to
 * the views below.
 */
public class GlassView extends View {

    private Bitmap mBitmap;
    private int mBitmapWidth, mBitmapHeight;
    /**
     * Copied on every set and get, because drags change this point in place through offset.
     */
    private PointF mCenterPoint = new PointF();
    private float mScale = 1f;
    private float mDegree;
    private boolean isEditable;
    private OnEditableChange mListener;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float mLastX, mLastY;
    /**
     * The two-finger baseline, taken when the second finger lands; scale and rotation during the
     * move are measured against it.
     */
    private float mStartDistance, mStartAngle, mStartScale, mStartDegree;

    public GlassView(Context context) {
        super(context);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(3);
        mBorderPaint.setColor(Color.YELLOW);
    }

    public void setListener(OnEditableChange listener) {
        mListener = listener;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
        invalidate();
    }

    public boolean getEditable() {
        return isEditable;
    }

    public void setCenterPoint(PointF centerPoint) {
        mCenterPoint = new PointF(centerPoint.x, centerPoint.y);
        invalidate();
    }

    /**
     * Swaps the frame; the centre, scale and rotation stay.
     */
    public void setImageBitamp(Bitmap bitmap) {
        mBitmap = bitmap;
        mBitmapWidth = bitmap.getWidth();
        mBitmapHeight = bitmap.getHeight();
        invalidate();
    }

    public void setGlassProperty(GlassPropertyVo vo) {
        // The values are copied from the vo, and the bitmap is set last so its size is read into
        // mBitmapWidth and mBitmapHeight.
        mCenterPoint = new PointF(vo.getCenterPoint().x, vo.getCenterPoint().y);
        mScale = vo.getScale();
        mDegree = vo.getDegree();
        setImageBitamp(vo.getGlassBitmap());
    }

    public GlassPropertyVo getGlassData() {
        GlassPropertyVo vo = new GlassPropertyVo();
        // A new PointF, so later drags don't change the returned data.
        vo.setCenterPoint(new PointF(mCenterPoint.x, mCenterPoint.y));
        vo.setScale(mScale);
        vo.setDegree(mDegree);
        vo.setBitmapWidth(mBitmapWidth);
        vo.setBitmapHeight(mBitmapHeight);
        vo.setGlassBitmap(mBitmap);
        return vo;
    }

    /**
     * The matrix of GlassUtils.drawGlasses: scale, rotate about the unscaled centre, then put
     * that centre on the centre point.
     */
    private Matrix getGlassMatrix() {
        int width = mBitmapWidth;
        int height = mBitmapHeight;
        Matrix matrix = new Matrix();
        matrix.setScale(mScale, mScale);
        // preRotate makes the turn about the bitmap's own middle come before the scale; the
        // translation then puts that middle on the centre point. A 200x100 frame at scale 0.5 and
        // centre (300, 400) is moved by (250, 375), so its middle (100, 50) scales to (50, 25) and
        // lands on (300, 400).
        matrix.preRotate(mDegree % 360.0f, width / 2, height / 2);
        matrix.postTranslate((mCenterPoint.x - ((width * mScale) / 2)), (mCenterPoint.y - ((height * mScale) / 2)));
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        Matrix matrix = getGlassMatrix();
        canvas.drawBitmap(mBitmap, matrix, mPaint);
        if (isEditable) {
            // The four bitmap corners, in order, are mapped through the same matrix so the outline
            // follows rotation and scale.
            float[] corners = {0, 0, mBitmapWidth, 0, mBitmapWidth, mBitmapHeight, 0, mBitmapHeight};
            matrix.mapPoints(corners);
            Path border = new Path();
            border.moveTo(corners[0], corners[1]);
            for (int i = 2; i < corners.length; i += 2) {
                border.lineTo(corners[i], corners[i + 1]);
            }
            border.close();
            canvas.drawPath(border, mBorderPaint);
        }
    }

    private boolean isOnGlass(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that can't be inverted, such as one at scale 0, counts as no hit.
        if (!getGlassMatrix().invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        // The touch is mapped back into bitmap coordinates, so the test follows the rotated,
        // scaled frame rather than an upright box.
        return point[0] >= 0 && point[0] <= mBitmapWidth && point[1] >= 0 && point[1] <= mBitmapHeight;
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false here gives up the whole gesture, so the views below receive it.
                if (mBitmap == null || !isOnGlass(event.getX(), event.getY())) {
                    return false;
                }
                if (mListener != null) {
                    mListener.onEdit(getId());
                }
                mLastX = event.getX();
                mLastY = event.getY();
                return true;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger sets the baseline; a third finger doesn't reset it, and
                // moves keep using the first two pointers.
                if (event.getPointerCount() == 2) {
                    mStartDistance = spacing(event);
                    mStartAngle = angle(event);
                    mStartScale = mScale;
                    mStartDegree = mDegree;
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    // Guards the division when both fingers landed on one spot. Fingers 100 px
                    // apart at the start and 150 apart now, from scale 1, give 1.5; a twist from
                    // 10 to 40 degrees adds 30.
                    if (mStartDistance > 0) {
                        mScale = mStartScale * spacing(event) / mStartDistance;
                    }
                    mDegree = mStartDegree + angle(event) - mStartAngle;
                } else {
                    // One finger drags the centre by the change since the last event.
                    mCenterPoint.offset(event.getX() - mLastX, event.getY() - mLastY);
                    mLastX = event.getX();
                    mLastY = event.getY();
                }
                invalidate();
                return true;

            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on moving the frame from where it is.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                // Without this, the next one-finger move would measure from the lifted finger's
                // last point and the frame would jump.
                mLastX = event.getX(remaining);
                mLastY = event.getY(remaining);
                return true;

            default:
                return true;
        }
    }

    public interface OnEditableChange {
        void onEdit(int id);
    }
}
