package com.hk01.news_app.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl;
import com.facebook.react.bridge.queue.ReactQueueConfigurationSpec;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * A ReactApplicationContext over Robolectric's application, for tests. Its CatalystInstance is a Proxy whose
 * JavaScript modules record every call as an event JavaScript received: device events
 * (RCTDeviceEventEmitter.emit(name, params)) and views' direct events (RCTEventEmitter.receiveEvent(tag, name,
 * params)). A started activity is the current activity. Call destroy() after the test.
 */
public final class ReactTestContext {
    /** One call JavaScript received: its first String argument as name, its last argument as params. */
    public static final class Event {
        public final String name;
        public final Object params;

        Event(String name, Object params) {
            this.name = name;
            this.params = params;
        }
    }

    public final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final List<Event> events = Collections.synchronizedList(new ArrayList<>());
    private final ReactQueueConfigurationImpl queues =
            ReactQueueConfigurationImpl.create(ReactQueueConfigurationSpec.createDefault(), e -> { throw new RuntimeException(e); });

    public ReactTestContext() {
        context.initializeWithInstance((CatalystInstance) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{CatalystInstance.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getReactQueueConfiguration": return queues;
                        case "getJSModule": return recorder((Class<?>) args[0]);
                        case "hashCode": return System.identityHashCode(proxy);
                        case "equals": return proxy == args[0];
                        default: return method.getReturnType() == boolean.class ? false : null;
                    }
                }));
        context.onHostResume(activity);
        // Robolectric on SDK 35 adds windows without app visibility, so getWindowVisibility() stays GONE; the
        // window manager tells a shown app window that it is visible, as here.
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getParent(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        runUiThread();
    }

    private Object recorder(Class<?> module) {
        return Proxy.newProxyInstance(module.getClassLoader(), new Class<?>[]{module}, (proxy, method, args) -> {
            String name = null;
            for (Object arg : args) {
                if (name == null && arg instanceof String) name = (String) arg;
            }
            events.add(new Event(name, args[args.length - 1]));
            return null;
        });
    }

    /** Runs what is due on the main thread, delayed tasks included. */
    public void runUiThread() {
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
    }

    public List<String> names() {
        List<String> names = new ArrayList<>();
        synchronized (events) {
            for (Event event : events) names.add(event.name);
        }
        return names;
    }

    /** The params of the last event of that name, or null. */
    public ReadableMap params(String name) {
        synchronized (events) {
            for (int i = events.size() - 1; i >= 0; i--) {
                if (name.equals(events.get(i).name)) return (ReadableMap) events.get(i).params;
            }
        }
        return null;
    }

    /** The first view under root whose text is text, or null. */
    public static View findByText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public void destroy() {
        queues.destroy();
    }
}
