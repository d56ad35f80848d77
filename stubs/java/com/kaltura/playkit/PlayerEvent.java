// Stand-in for Kaltura PlayKit's PlayerEvent (PlayKit is not served here): the event a Player hands its listener,
// with the types the project's video view reads.
package com.kaltura.playkit;

public class PlayerEvent {

    public enum Type {
        PLAY,
        PLAYING,
        PAUSE,
        SEEKED,
        PLAYHEAD_UPDATED,
        ENDED
    }

    public final Type type;

    public PlayerEvent(Type type) {
        this.type = type;
    }
}
