/* Stand-in for the Facebook SDK's Validate under the name the merged code gives it: e() is notEmptyAndContainsNoNulls. */
package com.facebook.internal;

import java.util.Collection;

public final class j0_2 {
    private j0_2() {
    }

    public static <T> void e(Collection<T> container) {
        if (container.isEmpty()) {
            throw new IllegalArgumentException("Container cannot be empty");
        }
        for (T item : container) {
            if (item == null) {
                throw new NullPointerException("Container cannot contain null values");
            }
        }
    }
}
