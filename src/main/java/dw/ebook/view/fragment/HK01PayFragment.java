/*
 * Runs a purchase flow in a WebView and reports how it ended to the subscribe fragments.
 * initFragment registers the page with FragmentStackManager, wires the back button, takes the URL
 * from the passed data and calls initWebView, which grows the container, configures the settings,
 * loads the URL and installs the clients. The flow ends either through back, which asks each
 * EBookSubscribeFragment to backRefresh, or when a navigation URL contains resultBackUrl, which
 * passes the status parsed from that URL to refreshUi. Both exits pop the fragment back stack and
 * FragmentStackManager, and the title bar shows the web page's title.
 */
package dw.ebook.view.fragment;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import dw.ebook.R;
import dw.ebook.util.EBookStatusBarUtil;
import dw.ebook.util.EBookThreadsUtils;
import dw.ebook.util.EBookUrlConfig;
import dw.ebook.util.FragmentStackManager;
import dw.ebook.util.UrlCode;

import io.reactivex.functions.Consumer;

/**
 * 购买
 */
public class HK01PayFragment extends EBookBaseFragment  {

    private TextView tv_title;
    private ImageView back;
    private WebView webView;
    private String url;

    private View container;

    public HK01PayFragment(){
        // The layout must provide the container, webview, title and back views that initFragment
        // looks up.
        setrId(R.layout.fragment_webview);
    }


    @Override
    public void initFragment() {
        FragmentStackManager.add(this);
        container = getRootView().findViewById(R.id.container);
        webView = (WebView) getRootView().findViewById(R.id.webview) ;
        tv_title = (TextView) getRootView().findViewById(R.id.title);
        back = (ImageView) getRootView().findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every EBookSubscribeFragment the manager currently holds is refreshed, not only
                // the topmost one.
                for (Fragment fragment : getActivity().getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof EBookSubscribeFragment){
                        ((EBookSubscribeFragment) fragment).backRefresh();
                    }
                }
                getActivity().getSupportFragmentManager().popBackStack();
                FragmentStackManager.pop();
            }
        });

        // The URL comes only from the passed data; if it is missing, url stays null.
        String url = getData("url");
        if(url!=null)
            this.url = url;
        initWebView();
    }

    public void initWebView(){
        if(webView == null)
            return;
        EBookThreadsUtils.interval(0).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                int statusBarHeight = EBookStatusBarUtil.getStatusBarHeight(getContext());
                container.measure(0,0);
                ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                if(layoutParams instanceof RelativeLayout.LayoutParams){
                    layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, container.getMeasuredHeight() + statusBarHeight);
                }else if(layoutParams instanceof LinearLayout.LayoutParams){
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, container.getMeasuredHeight() + statusBarHeight);
                }
                container.setLayoutParams(layoutParams);
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= 19) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation the client intercepts is logged under the tag "url".
                Log.e("url",url);
                // A substring match on resultBackUrl ends the flow. The status parsed from the URL
                // is handed to each subscribe fragment and the page is popped from both the
                // fragment back stack and FragmentStackManager.
                if(url.contains(EBookUrlConfig.resultBackUrl)){
                    for (Fragment fragment : getActivity().getSupportFragmentManager().getFragments()) {
                        if (fragment instanceof EBookSubscribeFragment){
                            ((EBookSubscribeFragment) fragment).refreshUi(UrlCode.getUrlStatus(url));
                        }
                    }
                    getActivity().getSupportFragmentManager().popBackStack();
                    FragmentStackManager.pop();
                    // Returning false lets the WebView carry on with the result URL itself while
                    // the page is popped.
                    return false;
                }
                // Any other URL is loaded into this same view and true is returned, so the
                // navigation stays inside this WebView.
                view.loadUrl(url);

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title bar follows the title of each page the WebView loads.
                tv_title.setText(title);
                super.onReceivedTitle(view, title);
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    public void onPause() {
        // webView is set only in initFragment, so a pause or resume before that finds it null and
        // is skipped.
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

}
