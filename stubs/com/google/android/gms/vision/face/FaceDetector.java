// Stand-in for Mobile Vision's face API that detects with OpenCV: Haar cascades for faces and eyes.
package com.google.android.gms.vision.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfRect;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Finds faces and eye pairs in a bitmap with OpenCV Haar cascades read from the directory named by
 * vision.haarcascades.dir. The constructor loads the native library once per class loader, then
 * both cascades. detect copies the pixels, and findFaces equalizes them as grey and finds face
 * boxes. findEyes searches the upper 60% of each box, upscaled when it is narrower than 160
 * pixels, and keeps the pair that bestPair scores lowest.
 */
public class FaceDetector {

    public static final int ALL_LANDMARKS = 1;

    static final String CASCADE_DIR_PROPERTY = "vision.haarcascades.dir";
    static final String DEFAULT_CASCADE_DIR = "/usr/share/opencv4/haarcascades";

    // Layout of one row returned by findFaces.
    static final int FACE_X = 0;
    static final int FACE_Y = 1;
    static final int FACE_W = 2;
    static final int FACE_H = 3;
    static final int EYE_COUNT = 4;
    static final int IMAGE_LEFT_EYE_X = 5;
    static final int IMAGE_LEFT_EYE_Y = 6;
    static final int IMAGE_RIGHT_EYE_X = 7;
    static final int IMAGE_RIGHT_EYE_Y = 8;
    static final int ROW_LENGTH = 9;

    // Faces narrower than this are upscaled to it before the eye search.
    private static final int EYE_SEARCH_WIDTH = 160;

    // null until the first attempt; one attempt per class loader.
    private static Boolean nativeLoaded;

    CascadeClassifier faceCascade;
    CascadeClassifier eyeCascade;

    private FaceDetector() {
        String dir = System.getProperty(CASCADE_DIR_PROPERTY, DEFAULT_CASCADE_DIR);
        if (!loadNative()) {
            return;
        }
        CascadeClassifier faces = loadCascade(new File(dir, "haarcascade_frontalface_default.xml"));
        CascadeClassifier eyes = loadCascade(new File(dir, "haarcascade_eye.xml"));
        if (faces != null && eyes != null) {
            faceCascade = faces;
            eyeCascade = eyes;
        }
    }

    static synchronized boolean loadNative() {
        if (nativeLoaded == null) {
            try {
                nu.pattern.OpenCV.loadLocally();
                nativeLoaded = Boolean.TRUE;
            } catch (Throwable t) {
                nativeLoaded = Boolean.FALSE;
            }
        }
        return nativeLoaded.booleanValue();
    }

    private static CascadeClassifier loadCascade(File file) {
        if (!file.isFile()) {
            return null;
        }
        try {
            CascadeClassifier cascade = new CascadeClassifier(file.getAbsolutePath());
            return cascade.empty() ? null : cascade;
        } catch (Throwable t) {
            return null;
        }
    }

    public boolean isOperational() {
        return faceCascade != null && eyeCascade != null;
    }

    public SparseArray<Face> detect(Frame frame) {
        SparseArray<Face> result = new SparseArray<Face>();
        if (!isOperational() || frame == null || frame.getBitmap() == null) {
            return result;
        }
        Bitmap bitmap = frame.getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width <= 0 || height <= 0) {
            return result;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        float[][] rows = findFaces(faceCascade, eyeCascade, pixels, width, height);
        for (int i = 0; i < rows.length; i++) {
            float[] row = rows[i];
            List<Landmark> landmarks = new ArrayList<Landmark>();
            if (row[EYE_COUNT] >= 2) {
                landmarks.add(new Landmark(new PointF(row[IMAGE_RIGHT_EYE_X], row[IMAGE_RIGHT_EYE_Y]),
                        Landmark.LEFT_EYE));
                landmarks.add(new Landmark(new PointF(row[IMAGE_LEFT_EYE_X], row[IMAGE_LEFT_EYE_Y]),
                        Landmark.RIGHT_EYE));
            }
            // Keys are positions 0, 1, 2 in sorted order, not face ids as in Mobile Vision, so one
            // face can get a different key in the next frame.
            result.put(i, new Face(new PointF(row[FACE_X], row[FACE_Y]), row[FACE_W], row[FACE_H], landmarks));
        }
        return result;
    }

    public void release() {
        faceCascade = null;
        eyeCascade = null;
    }

    /**
     * Finds faces and their eyes in ARGB pixels. One row per face (see the FACE_ and EYE_ indexes):
     * the face box, the number of eyes found (2 only when a pair was kept, then the eye centres are
     * set, the image's left eye first). Faces with more eyes come first, then larger faces.
     */
    static float[][] findFaces(CascadeClassifier faceCascade, CascadeClassifier eyeCascade,
            int[] argbPixels, int width, int height) {
        byte[] grey = new byte[width * height];
        for (int i = 0; i < grey.length; i++) {
            int p = argbPixels[i];
            int r = (p >> 16) & 0xff;
            int g = (p >> 8) & 0xff;
            int b = p & 0xff;
            // ITU-R 601 weights in 14-bit fixed point, as cvtColor uses.
            grey[i] = (byte) ((r * 4899 + g * 9617 + b * 1868 + 8192) >> 14);
        }
        Mat gray = new Mat(height, width, CvType.CV_8UC1);
        gray.put(0, 0, grey);
        Imgproc.equalizeHist(gray, gray);

        MatOfRect faceRects = new MatOfRect();
        double minFace = Math.max(1, Math.round(width * 0.1));
        faceCascade.detectMultiScale(gray, faceRects, 1.1, 4, 0, new Size(minFace, minFace), new Size());
        Rect[] faces = faceRects.toArray();
        faceRects.release();

        float[][] rows = new float[faces.length][];
        for (int i = 0; i < faces.length; i++) {
            rows[i] = findEyes(eyeCascade, gray, faces[i]);
        }
        gray.release();

        Arrays.sort(rows, new Comparator<float[]>() {
            @Override
            public int compare(float[] a, float[] b) {
                if (a[EYE_COUNT] != b[EYE_COUNT]) {
                    return a[EYE_COUNT] > b[EYE_COUNT] ? -1 : 1;
                }
                float areaA = a[FACE_W] * a[FACE_H];
                float areaB = b[FACE_W] * b[FACE_H];
                return areaA > areaB ? -1 : (areaA < areaB ? 1 : 0);
            }
        });
        return rows;
    }

    private static float[] findEyes(CascadeClassifier eyeCascade, Mat gray, Rect face) {
        float[] row = new float[ROW_LENGTH];
        row[FACE_X] = face.x;
        row[FACE_Y] = face.y;
        row[FACE_W] = face.width;
        row[FACE_H] = face.height;

        Rect upper = new Rect(face.x, face.y, face.width, Math.max(1, (int) Math.round(face.height * 0.6)));
        Mat region = gray.submat(upper);
        double scale = 1.0;
        Mat search = region;
        if (face.width < EYE_SEARCH_WIDTH) {
            scale = (double) EYE_SEARCH_WIDTH / face.width;
            search = new Mat();
            Imgproc.resize(region, search,
                    new Size(Math.round(upper.width * scale), Math.round(upper.height * scale)),
                    0, 0, Imgproc.INTER_LINEAR);
        }
        double faceWidth = face.width * scale;
        double minEye = Math.max(1, Math.round(faceWidth / 8));
        double maxEye = Math.max(minEye, Math.round(faceWidth / 2));
        MatOfRect eyeRects = new MatOfRect();
        eyeCascade.detectMultiScale(search, eyeRects, 1.1, 3, 0, new Size(minEye, minEye), new Size(maxEye, maxEye));
        Rect[] eyes = eyeRects.toArray();
        eyeRects.release();
        if (search != region) {
            search.release();
        }
        region.release();

        int[] pair = bestPair(eyes, faceWidth);
        if (pair == null) {
            row[EYE_COUNT] = eyes.length > 0 ? 1 : 0;
            return row;
        }
        Rect a = eyes[pair[0]];
        Rect b = eyes[pair[1]];
        float ax = (float) (face.x + (a.x + a.width / 2.0) / scale);
        float ay = (float) (face.y + (a.y + a.height / 2.0) / scale);
        float bx = (float) (face.x + (b.x + b.width / 2.0) / scale);
        float by = (float) (face.y + (b.y + b.height / 2.0) / scale);
        row[EYE_COUNT] = 2;
        if (ax <= bx) {
            row[IMAGE_LEFT_EYE_X] = ax;
            row[IMAGE_LEFT_EYE_Y] = ay;
            row[IMAGE_RIGHT_EYE_X] = bx;
            row[IMAGE_RIGHT_EYE_Y] = by;
        } else {
            row[IMAGE_LEFT_EYE_X] = bx;
            row[IMAGE_LEFT_EYE_Y] = by;
            row[IMAGE_RIGHT_EYE_X] = ax;
            row[IMAGE_RIGHT_EYE_Y] = ay;
        }
        return row;
    }

    /**
     * Picks two eyes, one centred left of the face's middle and one right of it, that sit at a
     * similar height, have a similar size and lie about as far from the middle. null if none.
     */
    private static int[] bestPair(Rect[] eyes, double faceWidth) {
        double middle = faceWidth / 2;
        int[] best = null;
        double bestScore = Double.MAX_VALUE;
        for (int i = 0; i < eyes.length; i++) {
            double xi = eyes[i].x + eyes[i].width / 2.0;
            if (xi >= middle) {
                continue;
            }
            for (int j = 0; j < eyes.length; j++) {
                double xj = eyes[j].x + eyes[j].width / 2.0;
                if (xj <= middle) {
                    continue;
                }
                double yi = eyes[i].y + eyes[i].height / 2.0;
                double yj = eyes[j].y + eyes[j].height / 2.0;
                double score = Math.abs(yi - yj)
                        + Math.abs(eyes[i].width - eyes[j].width)
                        + Math.abs((middle - xi) - (xj - middle));
                if (score < bestScore) {
                    bestScore = score;
                    best = new int[] {i, j};
                }
            }
        }
        return best;
    }

    public static class Builder {

        public Builder(Context context) {
        }

        /**
         * This stub ignores the argument and keeps no state between frames. In Mobile Vision,
         * tracking keeps face ids across frames.
         */
        public Builder setTrackingEnabled(boolean trackingEnabled) {
            return this;
        }

        /**
         * This stub ignores the argument and gives eye landmarks whenever a pair is found. Mobile
         * Vision gives landmarks only when ALL_LANDMARKS is set.
         */
        public Builder setLandmarkType(int landmarkType) {
            return this;
        }

        public FaceDetector build() {
            return new FaceDetector();
        }
    }
}
