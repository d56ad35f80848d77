// Stand-in for Kaltura PlayKit's AdEvent (PlayKit is not served here): the ad event types the project's video
// view reads. No ads plugin stands in, so nothing here plays an ad.
package com.kaltura.playkit.plugins.ads;

public class AdEvent {

    public enum Type {
        LOADED,
        STARTED
    }

    public final Type type;

    public AdEvent(Type type) {
        this.type = type;
    }
}
