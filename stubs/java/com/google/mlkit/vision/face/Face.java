// Stand-in for ML Kit (com.google.mlkit:face-detection): one detected face.
package com.google.mlkit.vision.face;

import android.graphics.Rect;

public class Face {
    private final Rect boundingBox;

    Face(Rect boundingBox) {
        this.boundingBox = boundingBox;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }

    public Integer getTrackingId() {
        return null;
    }

    public float getHeadEulerAngleX() {
        return 0f;
    }

    public float getHeadEulerAngleY() {
        return 0f;
    }

    public float getHeadEulerAngleZ() {
        return 0f;
    }

    public Float getSmilingProbability() {
        return 0.5f;
    }

    public Float getLeftEyeOpenProbability() {
        return 0.9f;
    }

    public Float getRightEyeOpenProbability() {
        return 0.9f;
    }
}
