#!/usr/bin/env bash
# Prepares what an Android build would: unpacks the AARs Maven copied into target/aars (their classes into
# target/classes, their resources for aapt), fetches react-native-webview's Android sources from npm, links the
# resources with Debian's aapt into R classes and target/resources.ap_, and writes Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
target=$root/target
gen=$target/generated-sources/android
mkdir -p "$target/aar" "$target/classes" "$gen" "$target/test-classes/com/android/tools"

# React Native's C++ bridge classes that stubs/java stands in for
skip='com/facebook/react/bridge/ReactBridge.class com/facebook/react/bridge/WritableNativeMap.class com/facebook/react/bridge/WritableNativeArray.class'
res_args=()
packages=(com.hk01.videokit dw.ebook com.reactnativecommunity.webview)
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$target/aar/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qqo "$jar" -x 'META-INF/*' $skip -d "$target/classes"
    done
    # aapt 1 reads neither <id name="x"/> nor a format on an android: attribute
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -path '*values*' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"[^>]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g'
    fi
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done

# react-native-webview: its Android sources are compiled with the project
web=$target/react-native-webview
if [ ! -d "$web/package" ]; then
  mkdir -p "$web"
  (cd "$web" && npm pack --silent react-native-webview@13.10.7 >/dev/null && tar xzf react-native-webview-13.10.7.tgz)
fi
# its file chooser overrides a method that android-all makes public
sed -i "s/protected void openFileChooser/public void openFileChooser/" "$web/package/android/src/main/java/com/reactnativecommunity/webview/RNCWebChromeClient.java"
mkdir -p "$gen/com/reactnativecommunity/webview"
cat > "$gen/com/reactnativecommunity/webview/BuildConfig.java" <<'JAVA'
package com.reactnativecommunity.webview;

public final class BuildConfig {
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = false;
}
JAVA

res_args+=(-S "$web/package/android/src/main/res")

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -A src/main/assets -J "$gen" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.hk01.news_app
PROPS
