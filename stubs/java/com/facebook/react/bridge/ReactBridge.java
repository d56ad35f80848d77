// Stand-in for React Native's ReactBridge, which loads the C++ bridge (libreactnativejni), a native
// library that cannot load on a desktop JVM. Nothing is loaded here.
package com.facebook.react.bridge;

public class ReactBridge {
  public static synchronized void staticInit() {}
}
