// Stand-in for React Native's WritableNativeMap, whose storage lives in the C++ bridge: a plain Java map.
package com.facebook.react.bridge;

public class WritableNativeMap extends JavaOnlyMap {}
