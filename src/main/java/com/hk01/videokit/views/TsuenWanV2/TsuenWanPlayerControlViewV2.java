package com.hk01.videokit.views.TsuenWanV2;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hk01.videokit.views.TsuenWan.TsuenWanPlayerControlView;

/**
 * Tsuen Wan controls with an overlay under them, over the video, that holds views the host app adds (React
 * Native children). The overlay stays when the controls are built again.
 */
public class TsuenWanPlayerControlViewV2 extends TsuenWanPlayerControlView {
    private FrameLayout mPlayerOverlay;

    public TsuenWanPlayerControlViewV2(Context context) {
        super(context);
    }

    @Override
    protected void inflateLayout() {
        super.inflateLayout();
        if (mPlayerOverlay == null) {
            mPlayerOverlay = new FrameLayout(getContext());
        }
        addView(mPlayerOverlay, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ViewGroup getPlayerOverlay() {
        return mPlayerOverlay;
    }
}
