// Stand-in for Google's datatransport library (see ../Transport.java): where telemetry would go.
package com.google.android.datatransport.runtime;

public interface Destination {
}
