/*
 * Single-constant enum that gives the Facebook dialog code the action string to request for
 * camera-effect sharing, and the minimum version it needs.
 */
package app.share;

import com.facebook.internal.DialogFeature;

public enum CameraEffectAction implements DialogFeature
{
    SHARE_CAMERA_EFFECT;
    
    public int version;
    
    private CameraEffectAction() {
        this.version = 20170417;
    }
    
    @Override
    public final int getMinVersion() {
        return this.version;
    }
    
    @Override
    public final String getAction() {
        return "com.facebook.platform.action.request.CAMERA_EFFECT";
    }
}
