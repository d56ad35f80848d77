// Part of the stand-in for the TradPlus ads SDK (com.tradplus.ads.*), an ad service no registry here serves.
// No ad network is reached: every request for a non-empty ad unit fills with this plain placeholder ad, a
// solid panel with the word "Ad" and, for an ad the user dismisses, a "Close" button. An empty unit id is
// refused, as the SDK refuses one.
package com.tradplus.ads.base;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.util.SegmentUtils;

import java.util.Map;

public final class PlaceholderAd {
  public static final int ERROR_EMPTY_AD_UNIT_ID = 1;

  private PlaceholderAd() {}

  /** Sends a request for the unit; returns the error that refuses it, or null when it fills. */
  public static TPAdError request(String adUnitId, Map<String, Object> customParams) {
    if (adUnitId == null || adUnitId.isEmpty()) {
      return new TPAdError(ERROR_EMPTY_AD_UNIT_ID, "ad unit id is empty");
    }
    Log.i("TradPlus", "request " + adUnitId + " params " + customParams
        + " segment " + SegmentUtils.getPlacementCustomMap(adUnitId));
    return null;
  }

  /** The placeholder ad's view; with onClose it has a "Close" button that takes it away and runs onClose. */
  public static View view(Context context, Runnable onClose) {
    LinearLayout panel = new LinearLayout(context);
    panel.setOrientation(LinearLayout.VERTICAL);
    panel.setGravity(Gravity.CENTER);
    panel.setBackgroundColor(Color.rgb(0x37, 0x47, 0x4F));
    panel.setClickable(true);
    TextView label = new TextView(context);
    label.setText("Ad");
    label.setTextColor(Color.WHITE);
    label.setTextSize(24);
    panel.addView(label, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    if (onClose != null) {
      Button close = new Button(context);
      close.setText("Close");
      close.setOnClickListener(v -> {
        if (panel.getParent() instanceof ViewGroup) ((ViewGroup) panel.getParent()).removeView(panel);
        onClose.run();
      });
      panel.addView(close, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
    return panel;
  }
}
