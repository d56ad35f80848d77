/*
 * Hosts a TradPlus banner inside a React Native view and shows it only once the ad has loaded and
 * this view is actually visible on screen. setAdParams builds the custom params (ad sizes and
 * targeting) and starts a load, which happens at most once per view. On load, the listener sets
 * mIsAdLoaded, registers a pre-draw visibility check and sends events. After that, attaching,
 * layout, window-visibility changes and each pre-draw run updateAdViewVisibility, which makes the
 * banner visible, lays it out and posts a single showAd. A load failure or host destroy destroys
 * the banner and nulls it, which turns later load, show and draw calls into no-ops. Events go to
 * JS through RCTEventEmitter, addressed by this view's id.
 */
package com.hk01.news_app.TradPlus.BannerAd;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.hk01.news_app.helpers.GoogleDfpHelper;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.google.GAMAdSize;
import com.tradplus.ads.open.banner.BannerAdListener;
import com.tradplus.ads.open.banner.TPBanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RNTradPlusBannerAdView extends FrameLayout implements LifecycleEventListener {

    private TPBanner tpBanner;

    private String adUnitId;

    /**
     * Set once and never reset here, so loadAd issues at most one request per view; later
     * setAdParams calls change the params but do not reload.
     */
    private boolean isAdRequested = false;

    private boolean mIsAdFailedToLoad;

    /**
     * Reused by shouldShowAdView on every check to avoid allocating a new Rect per frame.
     */
    private final Rect mVisibleRect = new Rect();
    /**
     * mIsAdShown means showAd has run for the current load; mIsAdShowScheduled means mShowAd is
     * posted but has not run yet, which keeps it from being posted twice.
     */
    private boolean mIsAdShown = false;
    private boolean mIsAdShowScheduled = false;
    private boolean mIsAdLoaded = false;
    private boolean mIsVisibilityCheckRegistered = false;

    /**
     * Runs before every frame until the ad is shown, which catches scrolling into view even when
     * no layout happens; it returns true so drawing always proceeds.
     */
    private final ViewTreeObserver.OnPreDrawListener mVisibilityCheckOnPreDraw = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (!mIsAdShown) {
                if (shouldShowAdView()) {
                    updateAdViewVisibility();
                }
            }
            return true;
        }
    };

    private final Handler mDrawAdHandler = new Handler();
    /**
     * Visibility is checked again when this runs, because the view may have scrolled away or
     * detached between the post and the run.
     */
    private final Runnable mShowAd = new Runnable() {
        @Override
        public void run() {
            mIsAdShowScheduled = false;
            if (tpBanner != null && !mIsAdShown && shouldShowAdView()) {
                tpBanner.showAd();
                mIsAdShown = true;
                stopVisibilityCheck();
            }
        }
    };
    /**
     * Measures the banner against this view's size and places it at the top, centred horizontally:
     * with a view 400 wide and a banner 320 wide, left is 40; with a banner 500 wide, max(-50, 0)
     * gives 0.
     */
    private final Runnable mDrawAdView = new Runnable() {
        @Override
        public void run() {
            if (tpBanner != null) {
                tpBanner.measure(getWidth(), getHeight());
                int width = tpBanner.getMeasuredWidth();
                int height = tpBanner.getMeasuredHeight();
                int centeredLeft = Math.max((getWidth() - width) / 2, 0);
                tpBanner.layout(centeredLeft, 0, centeredLeft + width, height);
            }
        }
    };

    private final ReactContext mReactContext;

    public RNTradPlusBannerAdView(Context context) {
        // The current activity is used as the base context when one is available, and the banner
        // is built from it through getContext().
        super(getBaseContext(context));
        // Without a ReactContext, mReactContext is null, and notifyReact then sends nothing.
        mReactContext = context instanceof ReactContext ? (ReactContext) context : null;
        if (mReactContext != null) mReactContext.addLifecycleEventListener(this);

        tpBanner = new TPBanner(getContext());
        tpBanner.setAdListener(new TPBannerAdListener());
        // Auto-show is turned off because showing is done explicitly in mShowAd once the view is
        // on screen.
        tpBanner.closeAutoShow();
        tpBanner.setAutoDestroy(false);
        // The banner stays invisible until shouldShowAdView first passes.
        tpBanner.setVisibility(INVISIBLE);

        addView(tpBanner);
        mIsAdFailedToLoad = false;
    }

    private static Context getBaseContext(Context context) {
        return context instanceof ReactContext && ((ReactContext) context).getCurrentActivity() != null
                ? ((ReactContext) context).getCurrentActivity()
                : context;
    }

    public void setAdParams(ReadableMap params) {
        if (params == null)
            return;

        String adUnitId = params.getString("adUnitId");
        // Params without a unit id are ignored entirely, so nothing is loaded.
        if (adUnitId == null || adUnitId.isEmpty())
            return;

        this.adUnitId = adUnitId;

        HashMap customParams = new HashMap<>();

        // Convert sizes from [[width, height], ...] to GAMAdSize[]
        ReadableArray sizesArray = params.getArray("sizes");
        // For example, [[320, 50], [300, 250]] gives two custom sizes; inner arrays with fewer
        // than two numbers are skipped.
        if (sizesArray != null && sizesArray.size() > 0) {
            List<GAMAdSize> gamAdSizes = new ArrayList<>();
            for (int i = 0; i < sizesArray.size(); i++) {
                ReadableArray size = sizesArray.getArray(i);
                if (size != null && size.size() >= 2) {
                    int width = size.getInt(0);
                    int height = size.getInt(1);
                    gamAdSizes.add(GAMAdSize.custom(width, height));
                }
            }
            GAMAdSize.putAdSizes(
                    customParams,
                    gamAdSizes.toArray(new GAMAdSize[0])
            );
        }

        // Set custom segment info for TradPlus
        ReadableMap customParamsMap = params.getMap("customParams");

        GoogleDfpHelper.setTPCustomSegment(adUnitId, customParamsMap);

        // The targeting map is merged after the sizes, so any key it shares with the size entry
        // overrides that entry.
        customParams.putAll(GoogleDfpHelper.setCustomParam(customParamsMap));

        tpBanner.setCustomParams(customParams);

        loadAd();
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void loadAd() {
        if (tpBanner != null && getAdUnitId() != null && !isAdRequested) {
            isAdRequested = true;
            requestAd();
        }
    }

    public void requestAd() {
        // Clearing the flag lets the new load be shown, even if an earlier ad was.
        mIsAdShown = false;
        tpBanner.loadAd(this.adUnitId);
        notifyReact("onAdRequest", null);
    }

    private void startVisibilityCheck() {
        // The listener is registered at most once, and only while attached; onAttachedToWindow
        // registers it again after a detach.
        if (!mIsVisibilityCheckRegistered && isAttachedToWindow()) {
            ViewTreeObserver vto = getViewTreeObserver();
            if (vto.isAlive()) {
                vto.addOnPreDrawListener(mVisibilityCheckOnPreDraw);
                mIsVisibilityCheckRegistered = true;
            }
        }
    }

    private void stopVisibilityCheck() {
        if (!mIsVisibilityCheckRegistered)
            return;

        ViewTreeObserver vto = getViewTreeObserver();
        if (vto.isAlive()) {
            vto.removeOnPreDrawListener(mVisibilityCheckOnPreDraw);
        }
        // The flag is cleared even when the observer is no longer alive, so a later start can
        // register again.
        mIsVisibilityCheckRegistered = false;
    }

    private void updateAdViewVisibility() {
        if (tpBanner == null)
            return;

        if (shouldShowAdView()) {
            showAdView();
            if (!mIsAdShown && !mIsAdShowScheduled) {
                mIsAdShowScheduled = true;
                // Showing is posted rather than run inline, and only one show is ever pending.
                post(mShowAd);
            }
            return;
        }

        // Before the first show, the banner is hidden again whenever the view leaves the screen;
        // after a show, it stays visible.
        if (!mIsAdShown) {
            tpBanner.setVisibility(INVISIBLE);
        }
    }

    private boolean shouldShowAdView() {
        return mIsAdLoaded
                && getWindowVisibility() == VISIBLE
                && isShown()
                && getGlobalVisibleRect(mVisibleRect)
                && mVisibleRect.width() > 0
                && mVisibleRect.height() > 0
                && getWidth() > 0
                && getHeight() > 0;
    }

    private void showAdView() {
        if (tpBanner != null) {
            if (tpBanner.getVisibility() != View.VISIBLE) {
                tpBanner.setVisibility(View.VISIBLE);
            }
            redrawAdView();
        }
    }

    /**
     * Destruction is routed to the UI thread through whichever kind of context this view was built
     * with; with any other context, nothing happens.
     */
    public void hideAdView() {
        Context context = getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.runOnUiThread(mDestroyAdView);
        } else if (context instanceof ReactContext) {
            ReactContext reactContext = (ReactContext) context;
            reactContext.runOnUiQueueThread(mDestroyAdView);
        }
    }

    private final Runnable mDestroyAdView = new Runnable() {
        @Override
        public void run() {
            if (tpBanner != null) {
                tpBanner.setVisibility(View.GONE);
                tpBanner.onDestroy();
                // Nulling the banner here makes loadAd, mShowAd, mDrawAdView and the visibility
                // updates no-ops for the rest of this view's life.
                tpBanner = null;
            }
        }
    };


    public void redrawAdView() {
        if (mDrawAdHandler != null) {
            // The same layout pass runs at 0, 500 and 1000 ms, so a banner whose size changes
            // within that second is laid out again.
            mDrawAdHandler.post(mDrawAdView);
            mDrawAdHandler.postDelayed(mDrawAdView, 500);
            mDrawAdHandler.postDelayed(mDrawAdView, 1000);
        }
    }

    private void onAdLayoutChange(TPAdInfo tpAdInfo) {
        if (tpBanner != null && tpAdInfo != null) {
            WritableMap params = createDefaultWritableMap(tpAdInfo);
            params.putDouble("width", tpAdInfo.bannerW);
            params.putDouble("height", tpAdInfo.bannerH);
            notifyReact("onAdSizeChanged", params);
        }
    }

    // Reports a zero size when no ad is available.
    private void onAdLayoutChange() {
        WritableMap params = createDefaultWritableMap();
        params.putDouble("width", 0);
        params.putDouble("height", 0);
        notifyReact("onAdSizeChanged", params);
    }

    private WritableMap createDefaultWritableMap() {
        return Arguments.createMap();
    }

    private WritableMap createDefaultWritableMap(TPAdInfo tpAdInfo) {
        WritableMap params = Arguments.createMap();
        if (tpBanner != null) {
            int adSizeWidth = tpAdInfo.bannerW;
            int adSizeHeight = tpAdInfo.bannerH;
            // The map carries only the ad unit id and the banner size; it is left empty once the
            // banner has been destroyed.
            params.putString("adUnitId", tpAdInfo.tpAdUnitId);
            params.putInt("adSizeWidth", adSizeWidth);
            params.putInt("adSizeHeight", adSizeHeight);
        }
        return params;
    }

    public void notifyReactAdFailedToLoad(int errorCode) {
        WritableMap params = createDefaultWritableMap();
        params.putInt("errorCode", errorCode);
        notifyReact("onAdFailedToLoad", params);
    }

    private void notifyReact(String eventName, WritableMap params) {
        if (mReactContext == null)
            return;

        // The event is addressed by this view's id, so it reaches only this view's JS handlers.
        mReactContext
                .getJSModule(RCTEventEmitter.class)
                .receiveEvent(getId(), eventName, params);
    }

    @Override
    public void onHostResume() {
    }

    @Override
    public void onHostPause() {
    }

    @Override
    public void onHostDestroy() {
        // The banner is destroyed when the host is destroyed; pause and resume are ignored.
        this.hideAdView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A detach removes the pre-draw check, so it is registered again here if an ad is loaded
        // but not yet shown.
        if (mIsAdLoaded && !mIsAdShown) {
            this.startVisibilityCheck();
        }
        updateAdViewVisibility();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending redraws and a pending show are cancelled on detach, and the schedule flag is
        // reset so that a later update can post the show again.
        mDrawAdHandler.removeCallbacks(mDrawAdView);
        removeCallbacks(mShowAd);
        mIsAdShowScheduled = false;
        stopVisibilityCheck();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        updateAdViewVisibility();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateAdViewVisibility();
    }

    private class TPBannerAdListener extends BannerAdListener {
        @Override
        public void onAdLoaded(TPAdInfo tpAdInfo) {
            mIsAdLoaded = true;
            mIsAdShown = false;
            // A load sets the loaded flag before starting the check, so the first pre-draw can
            // already pass shouldShowAdView.
            startVisibilityCheck();
            postInvalidateOnAnimation();
            WritableMap params = createDefaultWritableMap(tpAdInfo);
            notifyReact("onAdLoaded", params);
            onAdLayoutChange(tpAdInfo);
        }

        @Override
        public void onAdLoadFailed(TPAdError tpAdError) {
            mIsAdLoaded = false;
            mIsAdShown = false;
            mIsAdFailedToLoad = true;
            notifyReactAdFailedToLoad(tpAdError.getErrorCode());
            // A failed load destroys the banner and reports zero size, so this view cannot load
            // again.
            hideAdView();
            onAdLayoutChange();
        }

        @Override
        public void onAdImpression(TPAdInfo tpAdInfo) {
            WritableMap params = createDefaultWritableMap(tpAdInfo);
            params.putString("adPlatform", "tradplus");
            notifyReact("onAdImpression", params);
        }
    }
}
