#!/usr/bin/env bash
# Compiles and links src/main/res with Debian's aapt2, every id pinned to R.java's value,
# and tells Robolectric where the linked resources are.
set -euo pipefail
cd "$(dirname "$0")"
out=target/res
rm -rf "$out" && mkdir -p "$out" target/test-classes/com/android/tools
awk '/public static final class/ {t=$5} /public static final int [A-Za-z_0-9]+=0x/ {split($5,a,"="); sub(";","",a[2]); print "com.dalrarix.pocketshop:" t "/" a[1] " = " a[2]}' \
  src/main/java/com/dalrarix/pocketshop/R.java > "$out/ids.txt"
aapt2 compile --dir src/main/res -o "$out/res.zip"
aapt2 link -o "$out/pocketshop.ap_" -I /usr/share/android-framework-res/framework-res.apk \
  --manifest src/main/AndroidManifest.xml --stable-ids "$out/ids.txt" "$out/res.zip"
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$out/pocketshop.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.dalrarix.pocketshop
PROPS
# androidx.test:monitor comes as an AAR: its classes.jar goes on the test class path.
(cd target/monitor && jar xf monitor.aar classes.jar)
