/*
 * Checks that the application's React Native packages register exactly the expected native modules
 * and view managers. It reads the host's package list through reflection and asks each package to
 * create its modules and view managers against a fresh context. It then collects their JavaScript
 * names and sorts both lists. Sorting makes the comparison ignore package order, while a name
 * registered twice would still show up as an extra entry.
 */
package com.hk01.news_app;

import static org.junit.Assert.assertEquals;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
    @Test
    public void thePackagesGiveEachModuleAndViewManagerOnceUnderItsJavaScriptName() throws Exception {
        // the manifest names MainApplication, so it is the application React Native asks for its packages
        ReactNativeHost host = ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost();
        // getPackages is protected on ReactNativeHost, so it is opened with setAccessible before
        // it is invoked.
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        List<String> modules = new ArrayList<>();
        List<String> viewManagers = new ArrayList<>();
        for (Object p : (List<?>) getPackages.invoke(host)) {
            for (NativeModule m : ((ReactPackage) p).createNativeModules(context)) modules.add(m.getName());
            for (ViewManager v : ((ReactPackage) p).createViewManagers(context)) viewManagers.add(v.getName());
        }
        Collections.sort(modules);
        Collections.sort(viewManagers);
        // The expected names are listed alphabetically to match the sorted collected names.
        assertEquals(Arrays.asList(
                "HK01AnalyticsTrackingManager",
                "RNEBookManager",
                "RNHK01VideoViewManager",
                "RNSubscriptionManager",
                "TrackingManager",
                "TradPlusAppOpenAd",
                "TradPlusInterstitialAd"), modules);
        assertEquals(Arrays.asList(
                "RCTCustomWebView",
                "RNHK01VideoView",
                "TPAndroidBannerAdView"), viewManagers);
    }
}
