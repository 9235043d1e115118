// Stand-in for Play Core in-app review: the error a failed review request carries.
package com.google.android.play.core.review;

public class ReviewException extends RuntimeException {
    public ReviewException(String message) {
        super(message);
    }
}
