package com.hk01.news_app.videokit;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl;
import com.facebook.react.bridge.queue.ReactQueueConfigurationSpec;
import com.facebook.react.uimanager.ThemedReactContext;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A ReactApplicationContext over Robolectric's application, joined to a CatalystInstance stand-in (a Proxy)
 * whose JavaScript modules record each call: what JavaScript would receive.
 */
class ReactTestContext {
    /** Each call as {module's simple name, method name, arguments...}. */
    final List<List<Object>> jsCalls = new ArrayList<>();
    final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());

    ReactTestContext() {
        ReactQueueConfiguration queues = ReactQueueConfigurationImpl.create(ReactQueueConfigurationSpec.createDefault(), e -> {
            throw new RuntimeException(e);
        });
        context.initializeWithInstance(proxy(CatalystInstance.class, (p, m, a) -> {
            if (m.getName().equals("getReactQueueConfiguration")) {
                return queues;
            }
            if (m.getName().equals("getJSModule")) {
                Class<?> module = (Class<?>) a[0];
                return proxy(module, (jp, jm, ja) -> {
                    List<Object> call = new ArrayList<>(Arrays.asList(module.getSimpleName(), jm.getName()));
                    call.addAll(Arrays.asList(ja));
                    jsCalls.add(call);
                    return null;
                });
            }
            return m.getReturnType() == boolean.class ? false : null;
        }));
    }

    ThemedReactContext themed() {
        return new ThemedReactContext(context, context);
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, java.lang.reflect.InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }
}
