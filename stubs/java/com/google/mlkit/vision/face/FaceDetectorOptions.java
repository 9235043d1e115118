// Stand-in for ML Kit (com.google.mlkit:face-detection): detector options (kept, not used).
package com.google.mlkit.vision.face;

/**
 * Defaults are no landmarks, fast mode and a minimum face size of 0.1; FaceDetector here stores
 * the options, but its process never reads them.
 */
public class FaceDetectorOptions {
    public static final int LANDMARK_MODE_NONE = 1;
    public static final int LANDMARK_MODE_ALL = 2;
    public static final int PERFORMANCE_MODE_FAST = 1;
    public static final int PERFORMANCE_MODE_ACCURATE = 2;

    final int landmarkMode;
    final int performanceMode;
    final float minFaceSize;

    FaceDetectorOptions(int landmarkMode, int performanceMode, float minFaceSize) {
        this.landmarkMode = landmarkMode;
        this.performanceMode = performanceMode;
        this.minFaceSize = minFaceSize;
    }

    public static class Builder {
        private int landmarkMode = LANDMARK_MODE_NONE;
        private int performanceMode = PERFORMANCE_MODE_FAST;
        private float minFaceSize = 0.1f;

        public Builder setLandmarkMode(int landmarkMode) {
            this.landmarkMode = landmarkMode;
            return this;
        }

        public Builder setPerformanceMode(int performanceMode) {
            this.performanceMode = performanceMode;
            return this;
        }

        public Builder setMinFaceSize(float minFaceSize) {
            this.minFaceSize = minFaceSize;
            return this;
        }

        public FaceDetectorOptions build() {
            return new FaceDetectorOptions(landmarkMode, performanceMode, minFaceSize);
        }
    }
}
