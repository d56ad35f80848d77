/*
 * Builds video views through the package's view manager with a "params" map, as JavaScript would,
 * and checks the results on the recording React context. The checks cover the player config, the
 * events sent to JavaScript, the native module's play and pause, and the controls driven by the
 * looper clock. They also cover moving the player into full screen, layout by orientation, where
 * JavaScript children go, and layout passes in a photo story. Most tests call idle() or advance
 * the main looper so that posted player work has run before anything is asserted.
 */
package com.hk01.news_app.videokit;

import static dw.ebook.EBookStart.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.hk01.news_app.testing.ReactTestContext;
import com.hk01.videokit.R;
import com.hk01.videokit.rn.RNHK01VideoView;
import com.hk01.videokit.rn.RNHK01VideoViewModule;
import com.hk01.videokit.views.Daolab.HK01AudioButton;
import com.hk01.videokit.views.Daolab.HK01FullScreenButton;
import com.hk01.videokit.views.Daolab.HK01PlayPauseButton;
import com.hk01.videokit.views.HK01FullScreenActivity;
import com.hk01.videokit.views.TsuenWanV2.TsuenWanPlayerControlViewV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoKitPackageTest {
    private final ReactTestContext react = new ReactTestContext();
    private final VideoKitPackage videoKitPackage = new VideoKitPackage();
    /**
     * The test relies on the package's first view manager being the video view manager; if the
     * list order changes, this cast fails.
     */
    private final VideoKitViewManager manager = (VideoKitViewManager) videoKitPackage.createViewManagers(react.context).get(0);

    private RNHK01VideoView createView(Object... params) {
        // JavaOnlyMap.of takes alternating keys and values, so the varargs passed to createView
        // must come in key, value pairs.
        ReactStylesDiffMap props = new ReactStylesDiffMap(JavaOnlyMap.of("params", JavaOnlyMap.of(params)));
        // Every view gets tag 7, and the themed context wraps the same React context twice.
        return (RNHK01VideoView) manager.createView(7, new ThemedReactContext(react.context, react.context), props, null, null);
    }

    /** The eventType of each onVideoEvent sent through the device event emitter. */
    private List<String> deviceEvents() {
        List<String> events = new ArrayList<>();
        // Only device events named "onVideoEvent" count here; the direct view events that go
        // through RCTEventEmitter are left out.
        for (ReadableMap event : react.deviceEvents("onVideoEvent")) {
            events.add(event.getString("eventType"));
        }
        return events;
    }

    @Test
    public void paramsConfigureTheView() {
        // autoplay false means no events are expected after idling, and defaultMute true shows up
        // as a muted audio button.
        RNHK01VideoView view = createView("videoId", "v-1", "autoplay", false, "defaultMute", true, "themeColor", "#ff6600");

        assertTrue(view instanceof VideoKitRNHK01VideoView);
        assertTrue(view.getPlayerControlView() instanceof TsuenWanPlayerControlViewV2);
        assertTrue(view.getPlayerControlView().getHK01PlayerConfig() instanceof VideoKitPlayerConfig);
        // "#ff6600" is parsed with full alpha, giving 0xFFFF6600.
        assertEquals(0xFFFF6600, view.getPlayerControlView().getHK01PlayerConfig().getThemeColor());
        assertTrue(((HK01AudioButton) view.findViewById(R.id.btn_audio)).isMute());
        idle();
        assertEquals(List.of(), deviceEvents());

        // a theme colour that does not parse is no theme colour
        assertEquals(0, createView("videoId", "v-2", "themeColor", "not-a-colour").getPlayerControlView().getHK01PlayerConfig().getThemeColor());
    }

    @Test
    public void playerEventsReachJavaScriptAsOnVideoEvent() {
        // No autoplay flag is given, so after idling the player is expected to emit "play" then
        // "playing".
        RNHK01VideoView view = createView("videoId", "v-1");
        idle();

        assertEquals(List.of("play", "playing"), deviceEvents());
        // The last recorded call is the direct view event, sent after the device events, with the
        // view id and "onVideoEvent" as its first two arguments.
        ReactTestContext.JsCall direct = react.calls.get(react.calls.size() - 1);
        assertEquals("RCTEventEmitter.receiveEvent", direct.module + "." + direct.method);
        assertEquals(Arrays.asList(view.getId(), "onVideoEvent"), direct.args.subList(0, 2));
        ReadableMap event = (ReadableMap) direct.args.get(2);
        assertEquals("playing", event.getString("eventType"));
        assertEquals("v-1", event.getString("videoId"));
    }

    @Test
    public void modulePlayAndPauseActOnTheCurrentPlayer() {
        createView("videoId", "v-1");
        idle();
        // The module is created after the view exists, and the expected list shows its pause and
        // play following that view's first two events.
        RNHK01VideoViewModule module = (RNHK01VideoViewModule) videoKitPackage.createNativeModules(react.context).get(0);

        module.pause();
        idle();
        module.play();
        idle();

        assertEquals(List.of("play", "playing", "pause", "play", "playing"), deviceEvents());
    }

    @Test
    public void controlsFollowThePlayer() {
        RNHK01VideoView view = createView("videoId", "v-1", "themeColor", "#ff6600");
        idle();
        // Advancing the looper clock 3 s makes the time label read 00:03 out of 01:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        HK01PlayPauseButton button = view.findViewById(R.id.btn_play_pause);

        assertEquals("00:03 / 01:00", ((TextView) view.findViewById(R.id.lbl_time)).getText().toString());
        assertEquals(HK01PlayPauseButton.Mode.Pause, button.getMode());
        // While playing, the button shows Pause; one tap pauses playback, so the button shows
        // Play.
        button.performClick();
        assertEquals(HK01PlayPauseButton.Mode.Play, button.getMode());
        assertEquals(0xFFFF6600, ((GradientDrawable) button.getBackground()).getColor().getDefaultColor());
        button.performClick();
        // The second tap resumes playback, and advancing a full minute runs the clip past its
        // 01:00 end, so the button shows Replay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(HK01PlayPauseButton.Mode.Replay, button.getMode());
    }

    @Test
    public void fullScreenMovesThePlayerIntoItsActivityAndBack() {
        RNHK01VideoView view = createView("videoId", "v-1");
        idle();

        view.findViewById(R.id.btn_full_screen).performClick();
        // Robolectric only records the started intent, so the test builds the full-screen activity
        // from it by hand.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        HK01FullScreenActivity activity = Robolectric.buildActivity(HK01FullScreenActivity.class, started).setup().get();
        // Once the activity is up, the full-screen button is no longer under the inline view.
        assertNull(view.findViewById(R.id.btn_full_screen));
        assertTrue(((HK01FullScreenButton) activity.findViewById(R.id.btn_full_screen)).isFullscreen());

        // Back finishes the activity, and the inline view's full-screen button is found again in
        // its non-full-screen state.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertFalse(((HK01FullScreenButton) view.findViewById(R.id.btn_full_screen)).isFullscreen());
    }

    @Test
    public void layoutConfigIsTakenByOrientation() {
        Object[] params = {"videoId", "v-1", "autoplay", false, "hk01PlayerLayoutConfig",
                JavaOnlyMap.of("PORTRAIT", JavaOnlyMap.of("buttonHeight", 40), "LANDSCAPE", JavaOnlyMap.of("buttonHeight", 56))};

        assertEquals(40, createView(params).findViewById(R.id.btn_play_pause).getLayoutParams().height);
        // "+land" switches the device to landscape, so the second view takes the LANDSCAPE
        // buttonHeight, 56 instead of 40.
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals(56, createView(params).findViewById(R.id.btn_play_pause).getLayoutParams().height);
    }

    @Test
    public void javaScriptChildrenGoOverTheVideoOnlyInLayoutV2() {
        RNHK01VideoView v2 = createView("videoId", "v-1", "autoplay", false);
        // "useLayout" "v1" picks the other layout, in which an added child is not attached
        // anywhere.
        RNHK01VideoView other = createView("videoId", "v-2", "autoplay", false, "useLayout", "v1");
        View child = new View(react.context);
        View dropped = new View(react.context);

        manager.addView(v2, child, 0);
        manager.addView(other, dropped, 0);

        assertSame(((TsuenWanPlayerControlViewV2) v2.getPlayerControlView()).getPlayerOverlay(), child.getParent());
        assertNull(dropped.getParent());
        manager.removeAllViews(v2);
        assertNull(child.getParent());
        // After the JavaScript child is removed, the view keeps exactly one child of its own.
        assertEquals(1, v2.getChildCount());
    }

    @Test
    public void photoStoryIsRerenderedOnce() {
        // A one-element array lets the anonymous subclass below count layouts, since a local int
        // could not be changed inside it.
        int[] layouts = {0};
        FrameLayout photoStory = new FrameLayout(react.context) {
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                layouts[0]++;
                super.onLayout(changed, left, top, right, bottom);
            }
        };
        RNHK01VideoView view = createView("videoId", "v-1", "autoplay", false, "inPhotoStory", true);
        photoStory.addView(view);

        view.play();
        idle();
        view.pause();

        assertEquals(List.of("play", "playing", "pause"), deviceEvents());
        // Across play, idle and pause, the parent frame lays out exactly once.
        assertEquals(1, layouts[0]);
    }
}
