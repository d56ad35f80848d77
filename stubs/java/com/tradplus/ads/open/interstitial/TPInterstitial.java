// Part of the stand-in for the TradPlus ads SDK (com.tradplus.ads.*), an ad service no registry here serves.
// An interstitial ad: loading fills it with the placeholder ad; showing puts the placeholder over the
// activity's content until "Close" is tapped. Listeners are called later on the main thread, as the SDK does.
package com.tradplus.ads.open.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tradplus.ads.base.PlaceholderAd;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.LoadAdEveryLayerListener;

import java.util.Map;

/**
 * Holds one placeholder ad at a time and fills it without a network request. The constructor drops
 * its context and showAd ignores its sceneId, whereas the SDK loads its networks' ads with that
 * context and counts each show under its scene.
 */
public class TPInterstitial {
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final String adUnitId;
  private InterstitialAdListener listener;
  private LoadAdEveryLayerListener layerListener;
  private Map<String, Object> customParams;
  private boolean loading;
  private TPAdInfo loaded;

  public TPInterstitial(Context context, String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void setAdListener(InterstitialAdListener listener) {
    this.listener = listener;
  }

  public void setAllAdLoadListener(LoadAdEveryLayerListener layerListener) {
    this.layerListener = layerListener;
  }

  public void setCustomParams(Map<String, Object> customParams) {
    this.customParams = customParams;
  }

  public void loadAd() {
    if (loading) {
      handler.post(() -> {
        if (layerListener != null) layerListener.onAdIsLoading(adUnitId);
      });
      return;
    }
    TPAdError error = PlaceholderAd.request(adUnitId, customParams);
    loading = error == null;
    handler.post(() -> {
      if (error != null) {
        if (listener != null) listener.onAdFailed(error);
        return;
      }
      TPAdInfo info = new TPAdInfo(adUnitId);
      if (layerListener != null) {
        layerListener.onAdStartLoad(adUnitId);
        layerListener.oneLayerLoadStart(info);
        layerListener.oneLayerLoaded(info);
      }
      loading = false;
      loaded = info;
      if (listener != null) listener.onAdLoaded(info);
      if (layerListener != null) layerListener.onAdAllLoaded(true);
    });
  }

  public boolean isReady() {
    return loaded != null;
  }

  public void showAd(Activity activity, String sceneId) {
    TPAdInfo info = loaded;
    if (info == null || activity == null) return;
    loaded = null;
    View shown = PlaceholderAd.view(activity, () -> {
      if (listener != null) listener.onAdClosed(info);
    });
    ((ViewGroup) activity.findViewById(android.R.id.content)).addView(shown, new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    handler.post(() -> {
      if (listener != null) listener.onAdImpression(info);
    });
  }
}
