/* Stand-in for Google User Messaging Platform (UMP): only the members the app calls; consent is required only where UserMessagingPlatform.required says so, and a shown form closes with consent obtained. */
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
