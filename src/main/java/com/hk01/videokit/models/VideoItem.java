package com.hk01.videokit.models;

/**
 * The video a player has loaded, as its controls show it.
 */
public class VideoItem {
    private final String mId;

    public VideoItem(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    /**
     * The title is the video id.
     */
    public String getTitle() {
        return mId;
    }
}
