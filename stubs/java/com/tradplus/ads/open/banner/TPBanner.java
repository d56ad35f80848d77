// Part of the stand-in for the TradPlus ads SDK (com.tradplus.ads.*), an ad service no registry here serves.
// A banner view: loading fills it with the placeholder ad at the first size given through GAMAdSize
// (320x50 dp when none is), showing puts the placeholder in it. Unless auto-show is closed, a loaded banner
// shows itself; unless auto-destroy is turned off, it is destroyed when it leaves the window. Listeners are
// called later on the main thread, as the SDK does.
package com.tradplus.ads.open.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.tradplus.ads.base.PlaceholderAd;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.google.GAMAdSize;

import java.util.Map;

public class TPBanner extends FrameLayout {
  private final Handler handler = new Handler(Looper.getMainLooper());
  private BannerAdListener listener;
  private Map<String, Object> customParams;
  private boolean autoShow = true;
  private boolean autoDestroy = true;
  private TPAdInfo loaded;

  public TPBanner(Context context) {
    super(context);
  }

  public void setAdListener(BannerAdListener listener) {
    this.listener = listener;
  }

  public void closeAutoShow() {
    autoShow = false;
  }

  public void setAutoDestroy(boolean autoDestroy) {
    this.autoDestroy = autoDestroy;
  }

  public void setCustomParams(Map<String, Object> customParams) {
    this.customParams = customParams;
  }

  public void loadAd(String adUnitId) {
    TPAdError error = PlaceholderAd.request(adUnitId, customParams);
    handler.post(() -> {
      if (error != null) {
        if (listener != null) listener.onAdLoadFailed(error);
        return;
      }
      Object sizes = customParams == null ? null : customParams.get(GAMAdSize.AD_SIZES);
      GAMAdSize size = sizes instanceof GAMAdSize[] && ((GAMAdSize[]) sizes).length > 0
          ? ((GAMAdSize[]) sizes)[0] : GAMAdSize.custom(320, 50);
      loaded = new TPAdInfo(adUnitId);
      loaded.bannerW = size.getWidth();
      loaded.bannerH = size.getHeight();
      if (listener != null) listener.onAdLoaded(loaded);
      if (autoShow) showAd();
    });
  }

  public void showAd() {
    TPAdInfo info = loaded;
    if (info == null) return;
    loaded = null;
    float density = getResources().getDisplayMetrics().density;
    removeAllViews();
    addView(PlaceholderAd.view(getContext(), null),
        new LayoutParams(Math.round(info.bannerW * density), Math.round(info.bannerH * density)));
    handler.post(() -> {
      if (listener != null) listener.onAdImpression(info);
    });
  }

  public void onDestroy() {
    handler.removeCallbacksAndMessages(null);
    removeAllViews();
    loaded = null;
    listener = null;
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (autoDestroy) onDestroy();
  }
}
