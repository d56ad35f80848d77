/*
 * A video view that, when its config marks it as inside a photo story, asks ComponentHelper to
 * re-render the view two levels above its container on the first player event. setParams copies
 * the flag from the config, and onPlayerEvent makes the attempt before the base class handles the
 * event. Both success and failure are recorded, so the attempt happens at most once.
 */
package com.hk01.news_app.videokit;

import android.content.Context;
import android.view.View;

import com.hk01.news_app.helpers.ComponentHelper;
import com.hk01.videokit.HK01PlayerConfig;
import com.hk01.videokit.rn.RNHK01VideoView;
import com.kaltura.playkit.PlayerEvent;

public class VideoKitRNHK01VideoView extends RNHK01VideoView {
    /**
     * Stays false until setParams receives a VideoKitPlayerConfig; any other config type leaves
     * the previous value in place.
     */
    private boolean mInPhotoStory = false;
    private boolean mIsValidPhotoStoryDOMStructure = true;
    private boolean mIsRerenderedOnceInPhotoStory = false;

    public VideoKitRNHK01VideoView(Context context) { super(context); }

    @SuppressWarnings({"WeakerAccess", "SameParameterValue"})
    @Override
    public void setParams(HK01PlayerConfig hk01PlayerConfig) {
        super.setParams(hk01PlayerConfig);

        if (hk01PlayerConfig instanceof VideoKitPlayerConfig) {
            VideoKitPlayerConfig videoKitPlayerConfig = (VideoKitPlayerConfig) hk01PlayerConfig;
            mInPhotoStory = videoKitPlayerConfig.isInPhotoStory();
        }
    }

    @Override
    protected void onPlayerEvent(PlayerEvent event) {
        if (mInPhotoStory) {
            rerenderVideoInPhotoStory();
        }
        super.onPlayerEvent(event);
    }

    /**
     * Triggers a one-time re-render of the surrounding photo story view.
     * Gives up for good if the view hierarchy is not as expected.
     */
    private void rerenderVideoInPhotoStory() {
        if (!mIsRerenderedOnceInPhotoStory && mIsValidPhotoStoryDOMStructure) {
            try {
                // A missing parent at either level throws NullPointerException and a grandparent
                // that is not a View throws ClassCastException; both land in the catch and stop
                // any further tries.
                View parent = (View) mContainerView.getParent().getParent();
                ComponentHelper.rerenderVideoInPhotoStory(parent);
                mIsRerenderedOnceInPhotoStory = true;
            } catch (Exception e) {
                mIsValidPhotoStoryDOMStructure = false;
            }
        }
    }
}
