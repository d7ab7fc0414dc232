package com.xl.apps.virtual.glass.tryon.glassify.view.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.google.android.gms.vision.face.Landmark;

/**
 * Draws the photo fitted into the view and, when asked, finds the eyes on it with the vision API.
 * The eyes are reported in view coordinates, through the same scale and offsets used to draw.
 */
public class FaceOverlayView extends View {

    private Bitmap mBitmap;
    private FaceOverlayListener mListener;
    private Point mLeftEye, mRightEye;
    private float mDegree;
    private float mScale = 1f, mOffsetX, mOffsetY;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public FaceOverlayView(Context context) {
        super(context);
    }

    public FaceOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(FaceOverlayListener listener) {
        mListener = listener;
    }

    /**
     * Shows the bitmap and, if detect is set, starts the face detection off the main thread.
     */
    public void setBitmap(Bitmap bitmap, boolean detect) {
        mBitmap = bitmap;
        // Cleared so the eyes and tilt of the previous photo are never reported for this one.
        mLeftEye = mRightEye = null;
        mDegree = 0;
        invalidate();
        if (detect && bitmap != null) {
            // Uses the thread pool so detection does not queue behind other AsyncTasks on the
            // serial executor.
            new DetectTask(bitmap).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public Point getLeftEye() {
        return mLeftEye;
    }

    public Point getRightEye() {
        return mRightEye;
    }

    public float getDegree() {
        return mDegree;
    }

    public float getScale() {
        // Refits on each call so callers get values matching the current size, even before the
        // first draw. Before layout the last values stay, starting at scale 1 and offsets 0.
        computeFit();
        return mScale;
    }

    public float getOffsetX() {
        computeFit();
        return mOffsetX;
    }

    public float getOffsetY() {
        computeFit();
        return mOffsetY;
    }

    /**
     * Fits the whole bitmap into the view, centred: a 1000x500 photo in a 320x400 view gets scale
     * 0.32 and offsets (0, 120).
     */
    private void computeFit() {
        // A missing bitmap or an unmeasured view keeps the old fit and avoids dividing by zero.
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        mScale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        mOffsetX = (getWidth() - mBitmap.getWidth() * mScale) / 2;
        mOffsetY = (getHeight() - mBitmap.getHeight() * mScale) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        computeFit();
        Matrix matrix = new Matrix();
        matrix.setScale(mScale, mScale);
        matrix.postTranslate(mOffsetX, mOffsetY);
        canvas.drawBitmap(mBitmap, matrix, mPaint);
    }

    private Point toView(PointF point) {
        // Bitmap pixel to view pixel. With scale 0.32 and offsets (0, 120), the point (500, 250)
        // maps to (160, 200).
        return new Point(Math.round(point.x * mScale + mOffsetX), Math.round(point.y * mScale + mOffsetY));
    }

    /**
     * Answers the listener with the first face's eyes, once the view has a size to map them into.
     */
    private void deliver(final Bitmap bitmap, final SparseArray<Face> faces) {
        // A result for a bitmap that was replaced while detection ran is dropped.
        if (bitmap != mBitmap || mListener == null) {
            return;
        }
        if (faces == null) {
            mListener.onVisionApiNotPresent();
            return;
        }
        // Before the first layout there is no fit to map the eyes through, so delivery waits for
        // one layout change.
        if (getWidth() == 0) {
            addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Removed at once so the result is delivered a single time.
                    removeOnLayoutChangeListener(this);
                    // after the layout pass, so the listener may change the layout
                    post(new Runnable() {
                        @Override
                        public void run() {
                            deliver(bitmap, faces);
                        }
                    });
                }
            });
            return;
        }
        computeFit();
        PointF first = null, second = null;
        if (faces.size() > 0) {
            Face face = faces.valueAt(0);
            // Takes the first two eye landmarks met, in whichever order the API lists them; which
            // one is left is settled below.
            for (Landmark landmark : face.getLandmarks()) {
                if (landmark.getType() == Landmark.LEFT_EYE || landmark.getType() == Landmark.RIGHT_EYE) {
                    if (first == null) first = landmark.getPosition();
                    else second = landmark.getPosition();
                }
            }
            // The in-plane tilt of the first face in degrees. It is set even when its eyes were
            // not both found.
            mDegree = face.getEulerZ();
        }
        if (first != null && second != null) {
            // The left eye is the one on the left of the picture.
            boolean firstIsLeft = first.x <= second.x;
            mLeftEye = toView(firstIsLeft ? first : second);
            mRightEye = toView(firstIsLeft ? second : first);
        }
        // With no face, or fewer than two eyes, the eyes passed are null and the degree is 0 or
        // the face's tilt.
        mListener.onFaceDetectionSuccess(mLeftEye, mRightEye, mDegree, faces.size() > 1);
    }

    /**
     * Runs the detector on a background thread; a null result means no detector can run.
     */
    private class DetectTask extends AsyncTask<Void, Void, SparseArray<Face>> {
        private final Bitmap mSource;

        DetectTask(Bitmap source) {
            mSource = source;
        }

        @Override
        protected SparseArray<Face> doInBackground(Void... voids) {
            // Tracking is off because a single still frame is detected.
            FaceDetector detector = new FaceDetector.Builder(getContext())
                    .setTrackingEnabled(false)
                    .setLandmarkType(FaceDetector.ALL_LANDMARKS)
                    .build();
            try {
                // This can be false when the detector cannot run on the device; null then tells
                // deliver to report onVisionApiNotPresent.
                if (!detector.isOperational()) {
                    return null;
                }
                return detector.detect(new Frame.Builder().setBitmap(mSource).build());
            } finally {
                // Released on every path, including the early null return.
                detector.release();
            }
        }

        @Override
        protected void onPostExecute(SparseArray<Face> faces) {
            // Runs on the main thread, where deliver may touch the view and the listener.
            deliver(mSource, faces);
        }
    }

    public interface FaceOverlayListener {
        void onFaceDetectionSuccess(Point leftEye, Point rightEye, float degree, boolean moreThanOneFace);

        void onVisionApiNotPresent();
    }
}
