// Stand-in for Google's datatransport library (see ../Transport.java). Its transports send nothing:
// there is no telemetry backend.
package com.google.android.datatransport.runtime;

import android.content.Context;

import com.google.android.datatransport.Event;
import com.google.android.datatransport.Transport;
import com.google.android.datatransport.TransportFactory;

public final class TransportRuntime {
    private static TransportRuntime instance;

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new TransportRuntime();
        }
    }

    public static TransportRuntime getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Not initialized!");
        }
        return instance;
    }

    public TransportFactory newFactory(Destination destination) {
        return new TransportFactory() {
            @Override
            public <T> Transport<T> getTransport(String name, Class<T> payloadType, com.google.android.datatransport.Encoding payloadEncoding,
                                                 com.google.android.datatransport.Transformer<T, byte[]> payloadTransformer) {
                return new Transport<T>() {
                    @Override
                    public void send(Event<T> event) {
                    }
                };
            }
        };
    }
}
