package app.face;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.mlkit.vision.face.Face;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the on-device face check found in a photo: the image size and each face's bounding box.
 * PhotosEditActivity sends toString() (JSON) with the photo as "face"; ValidationActivity turns it
 * into a selfie code with selfieCode().
 */
public final class FaceDetectionResult {
    /** Selfie codes (ValidationActivity.faceErrorCode); 1 and 6 are accepted. */
    public static final int UNCHECKED = 1, NO_FACE = 2, MANY_FACES = 3, FACE_TOO_SMALL = 4, FACE_CUT_OFF = 5, APPROVED = 6;

    public final int width;
    public final int height;
    public final List<Rect> faces = new ArrayList<>();

    public FaceDetectionResult(List<Face> detected, Bitmap bitmap) {
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        if (detected != null) {
            for (Face face : detected) {
                faces.add(face.getBoundingBox());
            }
        }
    }

    public int getFaceCount() {
        return faces.size();
    }

    /** One face, at least a fifth of the image's shorter side and wholly inside it, is a good selfie. */
    public int selfieCode() {
        if (faces.isEmpty()) return NO_FACE;
        if (faces.size() > 1) return MANY_FACES;
        Rect box = faces.get(0);
        if (Math.max(box.width(), box.height()) * 5 < Math.min(width, height)) return FACE_TOO_SMALL;
        if (box.left < 0 || box.top < 0 || box.right > width || box.bottom > height) return FACE_CUT_OFF;
        return APPROVED;
    }

    /**
     * The code sent to the server and used as the key of the server's selfie_errors texts: the
     * position of the selfie code in the list above (the original compiled form numbered these
     * codes from 1 and converted them to positions from 0 with a generated helper).
     */
    public static int errorCode(int selfieCode) {
        return selfieCode - 1;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("count", faces.size());
            json.put("width", width);
            json.put("height", height);
            JSONArray boxes = new JSONArray();
            for (Rect box : faces) {
                boxes.put(new JSONArray().put(box.left).put(box.top).put(box.right).put(box.bottom));
            }
            json.put("faces", boxes);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
