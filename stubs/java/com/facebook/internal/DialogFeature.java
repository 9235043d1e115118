/* Stand-in for the Facebook SDK's DialogFeature: a platform dialog's action and the lowest protocol version
   that serves it. */
package com.facebook.internal;

public interface DialogFeature {
    String getAction();

    int getMinVersion();
}
