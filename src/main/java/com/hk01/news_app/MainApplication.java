package com.hk01.news_app;

import android.app.Application;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.defaults.DefaultReactNativeHost;
import com.hk01.news_app.CustomWebview.RNCustomWebViewPackage;
import com.hk01.news_app.MemberSubscription.SubscriptionClientLifecycle;
import com.hk01.news_app.TradPlus.TradPlusPackage;
import com.hk01.news_app.rn_modules.RNModulesPackage;
import com.hk01.news_app.videokit.VideoKitPackage;

import java.util.Arrays;
import java.util.List;

/**
 * The app's Application: hands React Native every package of native modules and view managers.
 */
public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost mReactNativeHost = new DefaultReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.<ReactPackage>asList(
                    new TradPlusPackage(),
                    new RNCustomWebViewPackage(),
                    new VideoKitPackage(),
                    new RNModulesPackage()
            );
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // comScore: TrackingManager's view events are sent once the SDK is started with the publisher id.
        Analytics.getConfiguration().addClient(new PublisherConfiguration.Builder()
                .publisherId(getString(R.string.comscore_publisher_id)).build());
        Analytics.start(this);
        // The billing client is built when the process is created and closed when it is destroyed.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(SubscriptionClientLifecycle.Companion.getInstance(this));
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }
}
