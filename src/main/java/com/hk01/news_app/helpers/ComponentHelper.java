package com.hk01.news_app.helpers;

import android.view.View;

import com.hk01.videokit.rn.RNHK01VideoKitHelper;

import java.util.Objects;

/**
 * Layout help for React Native components that hold native views.
 */
public class ComponentHelper {

    /**
     * Lays out again the photo story that holds a video, after the video changed inside it. Throws when there is
     * no photo story view.
     */
    public static void rerenderVideoInPhotoStory(View photoStoryView) {
        RNHK01VideoKitHelper.rerender(Objects.requireNonNull(photoStoryView, "photoStoryView"));
    }
}
