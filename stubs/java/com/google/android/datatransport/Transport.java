// Stand-in for Google's datatransport library (telemetry the Play Billing library sends about itself),
// which no registry here serves. Written from billing 7.1.1's calls; nothing is sent.
package com.google.android.datatransport;

public interface Transport<T> {
    void send(Event<T> event);
}
