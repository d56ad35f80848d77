// Stand-in for React Native's WritableNativeArray, whose storage lives in the C++ bridge: a plain Java array.
package com.facebook.react.bridge;

public class WritableNativeArray extends JavaOnlyArray {}
