package app.handlers;

/**
 * Where a new photo comes from; the picker's callers dispatch on the ordinal (0 gallery, 1 camera).
 */
public enum PhotoSource {
    GALLERY,
    CAMERA,
    FACEBOOK,
    INSTAGRAM
}
