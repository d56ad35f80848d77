// Part of the stand-in for the TradPlus ads SDK (com.tradplus.ads.*), an ad service no registry here serves.
// A splash (app-open) ad: loading fills it with the placeholder ad; showing puts the placeholder into the
// container given until "Close" is tapped. Listeners are called later on the main thread, as the SDK does.
package com.tradplus.ads.open.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tradplus.ads.base.PlaceholderAd;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;

import java.util.Map;

public class TPSplash {
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final String adUnitId;
  private SplashAdListener listener;
  private Map<String, Object> customParams;
  private TPAdInfo loaded;
  private View shown;

  public TPSplash(Context context, String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void setAdListener(SplashAdListener listener) {
    this.listener = listener;
  }

  public void setCustomParams(Map<String, Object> customParams) {
    this.customParams = customParams;
  }

  /** Loads the ad; with a container it is shown there once loaded, with null it is only preloaded. */
  public void loadAd(ViewGroup container) {
    TPAdError error = PlaceholderAd.request(adUnitId, customParams);
    handler.post(() -> {
      if (error != null) {
        if (listener != null) listener.onAdLoadFailed(error);
        return;
      }
      loaded = new TPAdInfo(adUnitId);
      if (listener != null) listener.onAdLoaded(loaded, new TPBaseAd());
      if (container != null) showAd(container, null);
    });
  }

  public boolean isReady() {
    return loaded != null;
  }

  public void showAd(ViewGroup container, String sceneId) {
    TPAdInfo info = loaded;
    if (info == null || container == null) {
      handler.post(() -> {
        if (listener != null) listener.onAdShowFailed(info, new TPAdError("no ad is ready to show"));
      });
      return;
    }
    loaded = null;
    shown = PlaceholderAd.view(container.getContext(), () -> {
      shown = null;
      if (listener != null) listener.onAdClosed(info);
    });
    container.addView(shown, new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    handler.post(() -> {
      if (listener != null) listener.onAdImpression(info);
    });
  }

  public void onDestroy() {
    handler.removeCallbacksAndMessages(null);
    removeShown();
    loaded = null;
    listener = null;
  }

  private void removeShown() {
    if (shown != null && shown.getParent() instanceof ViewGroup) {
      ((ViewGroup) shown.getParent()).removeView(shown);
    }
    shown = null;
  }
}
