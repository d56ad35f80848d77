/*
 * Exposes the video view to React Native as "RNHK01VideoView". React children are placed in the
 * overlay of the v2 control view, and the child count, lookup and removal methods read back from
 * that same overlay. The "params" prop is parsed by createHK01PlayerConfig into a HK01PlayerConfig
 * with defaults, optional cover and per-layout configs, and handed to the view; subclasses pass
 * their own config subclass and extend the parsing. Direct events named "onVideoEvent" are
 * registered so the view's per-id events reach JS.
 */
package com.hk01.videokit.rn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.hk01.videokit.HK01PlayerConfig;
import com.hk01.videokit.HK01PlayerCoverConfig;
import com.hk01.videokit.HK01PlayerLayoutConfig;
import com.hk01.videokit.views.HK01VideoView;
import com.hk01.videokit.views.TsuenWanV2.TsuenWanPlayerControlViewV2;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class RNHK01VideoViewManager extends ViewGroupManager<RNHK01VideoView> {

    /**
     * Used both as the direct event name and as its registration name; RNHK01VideoView sends its
     * events under the same string.
     */
    public static final String EVENT_VIDEO = "onVideoEvent";

    @Override
    protected RNHK01VideoView createViewInstance(ThemedReactContext reactContext) {
        return new RNHK01VideoView(reactContext);
    }

    @Override
    public void addView(RNHK01VideoView parent, View child, int index) {
        // Reads the layout name from the control view's current config; with "v2" the control view
        // is cast to TsuenWanPlayerControlViewV2 and the child goes into its overlay at the index
        // React gives.
        Boolean useV2Layout = parent.getPlayerControlView().getHK01PlayerConfig().getUseLayout().equals("v2");
        if (useV2Layout) {
            ((TsuenWanPlayerControlViewV2) parent.getPlayerControlView()).getPlayerOverlay().addView(child, index);
        }
    }

    // React Native counts, finds and removes the children where addView put them: in the v2 overlay.
    @Override
    public int getChildCount(RNHK01VideoView parent) {
        ViewGroup overlay = getPlayerOverlay(parent);
        return overlay != null ? overlay.getChildCount() : 0;
    }

    @Override
    public View getChildAt(RNHK01VideoView parent, int index) {
        return getPlayerOverlay(parent).getChildAt(index);
    }

    @Override
    public void removeViewAt(RNHK01VideoView parent, int index) {
        getPlayerOverlay(parent).removeViewAt(index);
    }

    /**
     * Returns null whenever the control view is not a TsuenWanPlayerControlViewV2; getChildCount
     * turns that into 0.
     */
    private ViewGroup getPlayerOverlay(RNHK01VideoView parent) {
        View controlView = parent.getPlayerControlView();
        return controlView instanceof TsuenWanPlayerControlViewV2 ? ((TsuenWanPlayerControlViewV2) controlView).getPlayerOverlay() : null;
    }

    @SuppressWarnings({"WeakerAccess", "SameParameterValue"})
    @ReactProp(name = "params")
    public void setParams(final RNHK01VideoView view, ReadableMap params) {
        // A fresh config is built on every prop update, so values from an earlier params map are
        // not carried over.
        HK01PlayerConfig newConfig = createHK01PlayerConfig(view, new HK01PlayerConfig(), params);
        view.setParams(newConfig);
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Maps the event name to a registrationName of the same text, so JS receives these direct
        // events through a prop called onVideoEvent.
        MapBuilder.Builder<String, Object> builder = MapBuilder.builder();
        builder.put(EVENT_VIDEO, MapBuilder.of("registrationName", EVENT_VIDEO));
        return builder.build();
    }

    /**
     * Fills the given config in place and returns it; subclasses call it through super and then
     * read their own keys from the same map, as VideoKitViewManager does.
     */
    protected HK01PlayerConfig createHK01PlayerConfig(HK01VideoView view, HK01PlayerConfig playerConfig, ReadableMap map) {
        // common config
        playerConfig.setVideoId(map.hasKey("videoId") ? map.getString("videoId") : null);
        playerConfig.setAutoplay(map.hasKey("autoplay") ? map.getBoolean("autoplay") : true);
        playerConfig.setDefaultMute(map.hasKey("defaultMute") ? map.getBoolean("defaultMute") : false);
        playerConfig.setAdVastUrl(map.hasKey("adVastUrl") ? map.getString("adVastUrl") : null);
        playerConfig.setThemeColor(map.hasKey("themeColor") ? map.getString("themeColor") : "#0033EE");
        playerConfig.setUseLayout(map.hasKey("useLayout") ? map.getString("useLayout") : "v2");
        // The title is hidden only when titleDisplay is present and false; absent or true leaves
        // it shown.
        playerConfig.setTitleHidden(map.hasKey("titleDisplay") && !map.getBoolean("titleDisplay"));
        playerConfig.setShouldBackToBegining(map.hasKey("shouldBackToBegining") ? map.getBoolean("shouldBackToBegining") : false);

        // These two flags are set only when present, so a missing key leaves whatever default the
        // config object carries.
        if (map.hasKey("enableAutoOrientationInFullScreenMode")) {
            playerConfig.setEnableAutoOrientationInFullScreenMode(map.getBoolean("enableAutoOrientationInFullScreenMode"));
        }
        if (map.hasKey("exitFullscreenOnStop")) {
            playerConfig.setExitFullscreenOnStop(map.getBoolean("exitFullscreenOnStop"));
        }

        // Additional Cover Config
        if (map.hasKey("hk01PlayerCoverConfig")) {
            HK01PlayerCoverConfig coverConfig = createHK01PlayerCoverConfig(view, map.getMap("hk01PlayerCoverConfig"));
            playerConfig.setHK01PlayerCoverConfig(coverConfig);
        }

        // Additional Layout Config
        if (map.hasKey("hk01PlayerLayoutConfig")) {
            // Each key of hk01PlayerLayoutConfig is a layout name whose value is a config map; for
            // example {"v2": {"buttonHeight": 40}} stores a layout config with button height 40
            // under "v2".
            ReadableMap layoutMap = map.getMap("hk01PlayerLayoutConfig");
            ReadableMapKeySetIterator it = layoutMap.keySetIterator();
            while (it.hasNextKey()) {
                String layout = it.nextKey();
                ReadableMap configMap = layoutMap.getMap(layout);
                HK01PlayerLayoutConfig layoutConfig = createLayoutConfigByConfigMap(configMap);
                playerConfig.setHK01PlayerLayoutConfig(layout, layoutConfig);
            }
        }

        if (map.hasKey("extra")) {
            ReadableMap extraMap = map.getMap("extra");
            // The extra map is stored as the ReadableMap itself, without conversion.
            playerConfig.setExtra(extraMap);
        }

        return playerConfig;
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    protected HK01PlayerCoverConfig createHK01PlayerCoverConfig(HK01VideoView view, ReadableMap coverConfigMap) {
        String packageName = view.getContext().getApplicationContext().getPackageName();

        HK01PlayerCoverConfig coverConfig = new HK01PlayerCoverConfig();
        if (coverConfigMap.hasKey("imageUrl")) {
            coverConfig.setImageUrl(coverConfigMap.getString("imageUrl"));
        }
        if (coverConfigMap.hasKey("placeholderImage")) {
            // placeholderImage and coverPlayImage are paths inside the app's assets, while
            // imageUrl is stored as given.
            Drawable drawable = getDrawableFromAssets(view.getContext(), coverConfigMap.getString("placeholderImage"));
            if (drawable != null) {
                coverConfig.setPlaceholderImage(drawable);
            }
        }
        if (coverConfigMap.hasKey("placeholderBackgroundColor")) {
            coverConfig.setPlaceholderBackgroundColor(coverConfigMap.getString("placeholderBackgroundColor"));
        }
        if (coverConfigMap.hasKey("coverPlayImage")) {
            Drawable drawable = getDrawableFromAssets(view.getContext(), coverConfigMap.getString("coverPlayImage"));
            if (drawable != null) {
                coverConfig.setCoverPlayImage(drawable);
            }
        }
        if (coverConfigMap.hasKey("coverPlayViewCornerRadius")) {
            // The JS number arrives as a double and is narrowed to float.
            coverConfig.setCoverPlayViewCornerRadius((float) coverConfigMap.getDouble("coverPlayViewCornerRadius"));
        }
        if (coverConfigMap.hasKey("coverPlayViewBackgroundColor")) {
            coverConfig.setCoverPlayViewBackgroundColor(coverConfigMap.getString("coverPlayViewBackgroundColor"));
        }

        return coverConfig;
    }

    protected HK01PlayerLayoutConfig createLayoutConfigByConfigMap(ReadableMap configMap) {
        // Every value is read with getInt, and keys left out keep the layout config's own
        // defaults.
        HK01PlayerLayoutConfig layoutConfig = new HK01PlayerLayoutConfig();
        if (configMap.hasKey("buttonCornerRadius")) {
            layoutConfig.setButtonCornerRadius(configMap.getInt("buttonCornerRadius"));
        }
        if (configMap.hasKey("buttonSpacing")) {
            layoutConfig.setButtonSpacing(configMap.getInt("buttonSpacing"));
        }
        if (configMap.hasKey("buttonHeight")) {
            layoutConfig.setButtonHeight(configMap.getInt("buttonHeight"));
        }
        if (configMap.hasKey("footerHorizontalPadding")) {
            layoutConfig.setFooterHorizontalPadding(configMap.getInt("footerHorizontalPadding"));
        }
        if (configMap.hasKey("footerBottomPadding")) {
            layoutConfig.setFooterBottomPadding(configMap.getInt("footerBottomPadding"));
        }
        if (configMap.hasKey("topBackgroundGradientHeight")) {
            layoutConfig.setTopBackgroundGradientHeight(configMap.getInt("topBackgroundGradientHeight"));
        }
        if (configMap.hasKey("bottomBackgroundGradientHeight")) {
            layoutConfig.setBottomBackgroundGradientHeight(configMap.getInt("bottomBackgroundGradientHeight"));
        }

        return layoutConfig;
    }

    /**
     * Opens the asset at path and decodes it; any failure, such as a missing file or undecodable
     * data, is logged and yields null. The stream is closed in finally whether decoding succeeded
     * or not, and an error on close is ignored.
     */
    protected Drawable getDrawableFromAssets(Context context, String path) {
        Drawable drawable = null;
        InputStream ims = null;
        try {
            ims = context.getAssets().open(path);
            drawable = Drawable.createFromStream(ims, null);
        } catch (Exception e) {
            Log.e("aaabbb", "drawable.exception", e);
        } finally {
            if (ims != null) {
                try {
                    ims.close();
                } catch (IOException ignored) {
                }
            }
        }
        return drawable;
    }

    @SuppressLint("SetTextI18n")
    private FrameLayout debugView(ThemedReactContext reactContext) {
        // placeholder view for debugging
        TextView text = new TextView(reactContext);
        text.setText("HK01 Video View");
        text.setTextColor(Color.BLACK);

        FrameLayout placeholder = new FrameLayout(reactContext);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setStroke(1, Color.RED);
        // setBackground only exists from API 16 (Jelly Bean), so older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            //noinspection deprecation
            placeholder.setBackgroundDrawable(gradientDrawable);
        } else {
            placeholder.setBackground(gradientDrawable);
        }
        placeholder.addView(text);

        return placeholder;
    }

    @Override
    public String getName() {
        // The component name JS uses to look up this native view.
        return "RNHK01VideoView";
    }
}
