// Stand-in for Google's datatransport library (see Transport): turns a payload into its encoded form.
package com.google.android.datatransport;

public interface Transformer<T, U> {
    U apply(T input);
}
