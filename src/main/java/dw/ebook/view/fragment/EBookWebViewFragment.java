/*
 * Hosts an EBookWebView page. On init it grows the container by the status bar height, picks the
 * URL from the passed data or the constructor, configures the web settings and loads the page.
 * Subclasses reuse initFragment, but only this exact class registers with FragmentStackManager.
 * Pause, resume, scroll and still calls are forwarded to the web view when it exists.
 */
package dw.ebook.view.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import dw.ebook.R;
import dw.ebook.util.FragmentStackManager;
import dw.ebook.util.EBookStatusBarUtil;
import dw.ebook.util.EBookThreadsUtils;
import dw.ebook.view.view.EBookWebView;

import io.reactivex.functions.Consumer;

public class EBookWebViewFragment extends EBookBaseFragment {

    private String url;
    private View container;
    private EBookWebView webView;
    private EBookWebView.OnScroll onScroll;

    @SuppressLint("ValidFragment")
    public EBookWebViewFragment(String url){
        setrId(R.layout.ebook_fragment_webview);
        this.url = url;
    }

    public EBookWebViewFragment(){
        setrId(R.layout.ebook_fragment_webview);
    }

    @Override
    public void initFragment() {
        if (getClass() == EBookWebViewFragment.class) FragmentStackManager.add(this); // the page itself; reader pages are children
        container = getRootView().findViewById(R.id.container);
        webView = getWebView();
        initWebView();
    }

    public void initWebView(){
        // With no root view there is no web view, so the method stops before the resize, the
        // settings and the load.
        if(webView == null)return;
        EBookThreadsUtils.interval(0).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                int statusBarHeight = EBookStatusBarUtil.getStatusBarHeight(getContext());
                container.measure(0,0);
                ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, container.getMeasuredHeight() + statusBarHeight);
                } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, container.getMeasuredHeight() + statusBarHeight);
                }
                container.setLayoutParams(layoutParams);
            }
        });


        // The passed "url" argument wins over the constructor value; if neither is given, url
        // stays null.
        String url = getData("url");
        if(url!=null){
            this.url = url;
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);

        // onScroll is copied to the web view only here, so setOnScroll must be called before
        // initFragment for the listener to reach it.
        webView.setOnScroll(onScroll);

        // A hardware layer is used from API 19 up, and a software layer below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        goLocal(this.url);

    }

    public EBookWebView getWebView(){
        View rootView = getRootView();
        if(rootView==null)
            return null;
        return rootView.findViewById(R.id.webview);
    }

    /**
     * Loads into the same view and needs webView to be non-null, which holds only after
     * initWebView found a root view.
     */
    public void goLocal(String url){
        webView.loadUrl(url);
    }

    @Override
    public void onPause() {
        // The null checks cover a pause or resume that comes before initFragment has set webView,
        // or when no web view was found.
        if(webView!=null){
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if(webView!=null){
            webView.onResume();
        }
        super.onResume();
    }
    public void setNewPageOpen(boolean open){

    }

    public void setOnScroll(EBookWebView.OnScroll onScroll){
        this.onScroll = onScroll;
    }


    public void startStill(){
        if(webView!=null)
            webView.startStill();
    }

    public void endStill(){
        if(webView!=null)
            webView.endStill();
    }
}
