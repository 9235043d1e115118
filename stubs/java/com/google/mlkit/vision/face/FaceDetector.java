// Stand-in for ML Kit (com.google.mlkit:face-detection): finds one face, centred, in every picture.
package com.google.mlkit.vision.face;

import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;
import java.util.Collections;
import java.util.List;

/**
 * Unlike ML Kit, process always reports one face covering the middle half: a 400×200 image gives
 * box (100,50,300,150).
 */
public class FaceDetector implements Closeable {
    final FaceDetectorOptions options;

    FaceDetector(FaceDetectorOptions options) {
        this.options = options;
    }

    public Task<List<Face>> process(InputImage image) {
        int w = image.getWidth();
        int h = image.getHeight();
        Rect box = new Rect(w / 4, h / 4, w - w / 4, h - h / 4);
        return Tasks.forResult(Collections.singletonList(new Face(box)));
    }

    @Override
    public void close() {
    }
}
