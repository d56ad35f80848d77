package com.hk01.news_app.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UIManager;
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl;
import com.facebook.react.bridge.queue.ReactQueueConfigurationSpec;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import dw.ebook.EBookStart;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** A ReactApplicationContext over Robolectric's application whose JavaScript side records every call. */
public class ReactTestContext {
    /** Each call JavaScript receives: module interface simple name, method name and arguments. */
    public static class JsCall {
        public final String module;
        public final String method;
        public final List<Object> args;

        JsCall(String module, String method, Object[] args) {
            this.module = module;
            this.method = method;
            this.args = args == null ? new ArrayList<>() : Arrays.asList(args);
        }
    }

    public final List<JsCall> calls = new ArrayList<>();
    public final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());

    public ReactTestContext() {
        ReactQueueConfigurationImpl queues =
                ReactQueueConfigurationImpl.create(ReactQueueConfigurationSpec.createDefault(), e -> {
                    throw new RuntimeException(e);
                });
        CatalystInstance instance = (CatalystInstance) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {CatalystInstance.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getReactQueueConfiguration":
                            return queues;
                        case "getJSModule":
                            return jsModule((Class<?>) args[0]);
                        case "getNativeModule":
                            return args[0] == UIManagerModule.class ? uiManager() : null;
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            Class<?> type = method.getReturnType();
                            return type == boolean.class ? false : type.isPrimitive() && type != void.class ? 0 : null;
                    }
                });
        context.initializeWithInstance(instance);
    }

    private Object jsModule(Class<?> module) {
        return Proxy.newProxyInstance(module.getClassLoader(), new Class<?>[] {module}, (p, m, a) -> {
            synchronized (calls) {
                calls.add(new JsCall(module.getSimpleName(), m.getName(), a));
            }
            return null;
        });
    }

    /** A UIManager whose event dispatcher hands each view event straight to RCTEventEmitter. */
    private Object uiManager() {
        EventDispatcher dispatcher = (EventDispatcher) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {EventDispatcher.class}, (p, m, a) -> {
                    if (m.getName().equals("dispatchEvent")) {
                        ((Event<?>) a[0]).dispatch((RCTEventEmitter) jsModule(RCTEventEmitter.class));
                    }
                    return null;
                });
        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {UIManager.class, NativeModule.class},
                (p, m, a) -> m.getName().equals("getEventDispatcher") ? dispatcher : null);
    }

    /** The payloads of the view events sent under this name, in order. */
    public List<ReadableMap> viewEvents(String name) {
        List<ReadableMap> found = new ArrayList<>();
        synchronized (calls) {
            for (JsCall call : calls) {
                if (call.module.equals("RCTEventEmitter") && call.args.get(1).equals(name)) {
                    found.add((ReadableMap) call.args.get(2));
                }
            }
        }
        return found;
    }

    /** The payloads of the device events sent under this name, in order. */
    public List<ReadableMap> deviceEvents(String name) {
        List<ReadableMap> found = new ArrayList<>();
        synchronized (calls) {
            for (JsCall call : calls) {
                if (call.module.equals("RCTDeviceEventEmitter") && call.args.get(0).equals(name)) {
                    found.add(call.args.get(1) == null ? new JavaOnlyMap() : (ReadableMap) call.args.get(1));
                }
            }
        }
        return found;
    }

    /** Starts an activity from Robolectric and makes it the current activity, its window shown. */
    public Activity resumeActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(activity);
        // Robolectric on SDK 35 adds windows without app visibility, so getWindowVisibility() stays GONE; the
        // window manager tells a shown app window that it is visible, as here.
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getParent(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        runMainLooper();
        return activity;
    }

    /** Runs what is due on the main thread, delayed tasks included. */
    public static void runMainLooper() {
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
    }

    /** The names of the device and view events sent, in order. */
    public List<String> eventNames() {
        List<String> names = new ArrayList<>();
        synchronized (calls) {
            for (JsCall call : calls) {
                if (call.module.equals("RCTDeviceEventEmitter")) names.add((String) call.args.get(0));
                if (call.module.equals("RCTEventEmitter")) names.add((String) call.args.get(1));
            }
        }
        return names;
    }

    /** The first text view under root with this text, shown or not, or null. */
    public static View findByText(View root, String text) {
        return EBookStart.text(root, text, false);
    }
}
