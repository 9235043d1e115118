/* Stand-in for Data Transport's Transformer (merged here): turns a value into the form an event is sent in. */
package com.google.android.datatransport;

public interface Transformer<T, U> {
    U apply(T input);
}
