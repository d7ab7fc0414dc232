// Stand-in for Mobile Vision's face API that detects with OpenCV: a face box and, when both were found, its eyes.
package com.google.android.gms.vision.face;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Face {

    private PointF position;
    private float width;
    private float height;
    private List<Landmark> landmarks;

    Face(PointF position, float width, float height, List<Landmark> landmarks) {
        this.position = position;
        this.width = width;
        this.height = height;
        this.landmarks = Collections.unmodifiableList(new ArrayList<Landmark>(landmarks));
    }

    // Top-left corner of the face box, in bitmap pixels.
    public PointF getPosition() {
        return position;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    // LEFT_EYE and RIGHT_EYE when both eyes were found, otherwise empty.
    public List<Landmark> getLandmarks() {
        return landmarks;
    }

    // In-plane tilt in degrees along the line from the eye on the image's left to the eye on the
    // image's right; 0 when fewer than two eyes were found.
    public float getEulerZ() {
        PointF imageLeft = null;
        PointF imageRight = null;
        for (Landmark landmark : landmarks) {
            if (landmark.getType() == Landmark.RIGHT_EYE) {
                imageLeft = landmark.getPosition();
            } else if (landmark.getType() == Landmark.LEFT_EYE) {
                imageRight = landmark.getPosition();
            }
        }
        if (imageLeft == null || imageRight == null) {
            return 0f;
        }
        double dx = imageRight.x - imageLeft.x;
        double dy = imageRight.y - imageLeft.y;
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }
}
