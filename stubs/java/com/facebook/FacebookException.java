// Stand-in for the Facebook SDK (facebook-core): its runtime exception.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException() {}

    public FacebookException(String message) {
        super(message);
    }

    public FacebookException(Throwable cause) {
        super(cause);
    }
}
