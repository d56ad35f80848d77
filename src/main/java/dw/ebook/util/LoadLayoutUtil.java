/*
 * Instances live in a static map by key: init reuses or creates one, loading lays a clickable
 * overlay with a centred ProgressBar over the page's root, and closeLoading removes it and drops
 * the key, so the next init makes a new instance.
 */
package dw.ebook.util;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import dw.ebook.view.fragment.EBookBaseFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * A loading spinner laid over a page while it loads, one per key (the page's URL).
 */
public class LoadLayoutUtil {
    private static Map<String, LoadLayoutUtil> utils = new HashMap<>();

    private String key;
    private View loadingView;

    private LoadLayoutUtil(String key) {
        this.key = key;
    }

    public static LoadLayoutUtil init(String key) {
        LoadLayoutUtil util = utils.get(key);
        if (util == null) {
            util = new LoadLayoutUtil(key);
            utils.put(key, util);
        }
        return util;
    }

    public void loading(Fragment fragment) {
        // EBookBaseFragment pages supply their own root; other fragments use getView, which is
        // null before their view exists, so nothing is shown then.
        View root = fragment instanceof EBookBaseFragment ? ((EBookBaseFragment) fragment).getRootView() : fragment.getView();
        // A second call while the overlay is up adds nothing, so an instance never stacks two
        // overlays.
        if (!(root instanceof ViewGroup) || loadingView != null) {
            return;
        }
        FrameLayout layout = new FrameLayout(root.getContext());
        // Being clickable, the overlay takes the taps, so the page beneath can't be used
        // meanwhile.
        layout.setClickable(true);
        ProgressBar progressBar = new ProgressBar(root.getContext());
        layout.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ((ViewGroup) root).addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        loadingView = layout;
    }

    public void closeLoading(Fragment fragment) {
        if (loadingView != null && loadingView.getParent() instanceof ViewGroup) {
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
        }
        loadingView = null;
        utils.remove(key);
    }
}
