package com.hk01.videokit.rn;

import android.view.View;

/**
 * React Native lays out the views it made itself, not what native code changes inside them: this forces a
 * measure and layout pass of a view, at its current size and place.
 */
public class RNHK01VideoKitHelper {

    public static void rerender(View view) {
        if (view == null) {
            return;
        }
        view.forceLayout();
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }
}
