/* Stand-in for the Facebook SDK's Validate: the one check the merged code makes. */
package com.facebook.internal;

import java.util.Collection;

public final class Validate {
    private Validate() {
    }

    public static <T> void notEmptyAndContainsNoNulls(Collection<T> container, String name) {
        if (container.isEmpty()) {
            throw new IllegalArgumentException("Container '" + name + "' cannot be empty");
        }
        for (T item : container) {
            if (item == null) {
                throw new NullPointerException("Container '" + name + "' cannot contain null values");
            }
        }
    }
}
