/*
 * Adds a photo-story flag to the player config; it starts true, but VideoKitViewManager overwrites
 * it from props, with false when the prop is absent.
 */
package com.hk01.news_app.videokit;

import com.hk01.videokit.HK01PlayerConfig;

public class VideoKitPlayerConfig extends HK01PlayerConfig {
    protected boolean mInPhotoStory = true;

    public boolean isInPhotoStory() {
        return mInPhotoStory;
    }

    public void setInPhotoStory(boolean inPhotoStory) {
        this.mInPhotoStory = inPhotoStory;
    }
}
