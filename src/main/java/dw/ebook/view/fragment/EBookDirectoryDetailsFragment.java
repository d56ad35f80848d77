/*
 * Hosts a web page in the inherited EBookWebView and links it to the app in both directions.
 * initFragment registers DirectoryDetailsJS as the page's "android" object, tags the user agent,
 * keeps clicked links inside the view and closes the loading layout when the page finishes. It
 * does this only when getWebView returns a view. Pages call the bridge to read the saved font
 * size, to navigate and to report the image viewer opening or closing; navigation requests go to
 * the Action given to setAction. modifyFontSize works the other way: it saves a size and pushes it
 * into the page.
 */
package dw.ebook.view.fragment;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import dw.ebook.util.EBookConstants;
import dw.ebook.util.EBookSharedPreferenceUtil;
import dw.ebook.util.EBookThreadsUtils;
import dw.ebook.util.LoadLayoutUtil;
import dw.ebook.view.view.EBookWebView;

import io.reactivex.functions.Consumer;

public class EBookDirectoryDetailsFragment extends EBookWebViewFragment {

    /**
     * Set in initFragment; the bridge methods use this field, so they rely on initFragment having
     * found a web view.
     */
    private EBookWebView webView;

    /**
     * Kept so the loading layout is opened and closed with the same url; an instance made by the
     * no-argument constructor has it null.
     */
    private String url;

    /**
     * The framework recreates fragments through a public no-argument constructor.
     */
    public EBookDirectoryDetailsFragment() {

    }

    @SuppressLint("ValidFragment")
    public EBookDirectoryDetailsFragment(String url) {
        super(url);
        this.url = url;
    }

    @Override
    public void initFragment() {
        super.initFragment();

        setNewPageOpen(true);

        webView = getWebView();
        // Without a web view the method stops here, so no bridge, clients or loading layout are
        // set up.
        if (webView == null) return;

        // Page scripts reach DirectoryDetailsJS's annotated methods as android.<method>(...).
        webView.addJavascriptInterface(new DirectoryDetailsJS(), "android");

        String agent = webView.getSettings().getUserAgentString();
        // The marker is appended to the existing agent, e.g. "<default
        // agent>;dw_news_app_android", so every request from this view carries it.
        webView.getSettings().setUserAgentString(agent + ";dw_news_app_android");

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Returning true after loading the url here keeps each clicked link in this view
                // instead of handing it to another app.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Uses the fragment's url field, not the callback's url, because after in-view
                // navigation the callback gets the new page while loading was opened with the
                // first one.
                LoadLayoutUtil.init(EBookDirectoryDetailsFragment.this.url).closeLoading(EBookDirectoryDetailsFragment.this);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Either this check or onPageFinished can close the loading layout, whichever
                // comes first.
                if (newProgress == 100) {
                    LoadLayoutUtil.init(EBookDirectoryDetailsFragment.this.url).closeLoading(EBookDirectoryDetailsFragment.this);
                }
            }
        });

        // Shown only after both clients are set, so their callbacks are in place to close it.
        LoadLayoutUtil.init(url).loading(this);

        // The image viewer starts closed; imageViewerShow and imageViewerHide toggle this flag.
        webView.setIsOpenImage(false);
    }

    public void modifyFontSize(int textSize) {
        // Sizes below 1 are raised to 1, e.g. 0 or -3 become 1.
        if (textSize < 1){
            textSize = 1;
        }
        // Saved first so getFontSize hands the same size to pages loaded later.
        EBookSharedPreferenceUtil.saveInt(getContext(),EBookConstants.WEB_TEXT_SIZE,textSize);
        StringBuilder data = new StringBuilder()
                .append("modifyFontSize('")
                .append(textSize)
                .append("')");
        // Runs e.g. modifyFontSize('3') in the page; the size is passed as a quoted string, and
        // the script's result is ignored.
        getWebView().evaluateJavascript(data.toString(), new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                    // 默认返回的是双引号，需要的话就用repleace替换
            }
        });
    }

    /**
     * Receives the navigation requests that page scripts send through the bridge.
     */
    public interface Action {
        void goNextPage();

        void jumpOutUrl(String url);

        void jump_local_url(String url);
    }

    private Action action;

    public void setAction(Action action) {
        this.action = action;
    }

    class DirectoryDetailsJS {

        @JavascriptInterface
        public String getFontSize(){
            // Only negative stored values are replaced by 1; a stored 0 is returned as "0".
            int textSize = EBookSharedPreferenceUtil.getInt(getContext(),EBookConstants.WEB_TEXT_SIZE);
            if (textSize < 0){
                textSize=1;
            }
            return  String.valueOf(textSize);
        }


        @JavascriptInterface
        public void jumpLocalUrl(String url) {
            // Null or empty urls and calls with no Action set are dropped; this call is made on
            // the bridge thread itself.
            if (action != null && !TextUtils.isEmpty(url)) action.jump_local_url(url);
        }

        @JavascriptInterface
        public void jumpOutUrl(final String url) {
            // The Action is called in the interval(0) callback rather than on the bridge thread,
            // and the null check happens at that time.
            EBookThreadsUtils.interval(0)
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            if (action != null) action.jumpOutUrl(url);
                        }
                    });
        }

        // The viewer's bridge calls come on a WebView background thread, so the web view is
        // changed on the main thread.
        @JavascriptInterface
        public void imageViewerShow(String s) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // While the viewer is open, each touch asks the parent views not to intercept,
                    // so the page keeps its gestures; returning false still lets the web view
                    // handle the event.
                    webView.setOnTouchListener(new View.OnTouchListener() {
                        @SuppressLint("ClickableViewAccessibility")
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            webView.requestDisallowInterceptTouchEvent(true);
                            return false;
                        }
                    });
                    webView.setIsOpenImage(true);
                    // A visible bar is hidden when the viewer opens, so it does not cover the
                    // image; the bar's views are moved in a later main-thread callback, as in
                    // jumpOutUrl.
                    if (webView.getIsShowBar()) {
                        webView.setShowBar(2);
                        EBookThreadsUtils.interval(0)
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) {
                                        webView.getOnScroll().onHideBar();
                                    }
                                });
                    }
                }
            });
        }

        @JavascriptInterface
        public void imageViewerHide(String s) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Replaces the listener set by imageViewerShow so parents may intercept
                    // touches again.
                    webView.setOnTouchListener(new View.OnTouchListener() {
                        @SuppressLint("ClickableViewAccessibility")
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            webView.requestDisallowInterceptTouchEvent(false);//由父控件决定是否分发事件
                            return false;
                        }
                    });
                    webView.setIsOpenImage(false);
                }
            });
        }

        @JavascriptInterface
        public void goNextPage(String s) {
            // The string argument is not used.
            if (action != null) {
                action.goNextPage();
            }
        }
    }

}
