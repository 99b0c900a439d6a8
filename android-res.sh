#!/bin/bash
# Unpacks each aar in target/aar, puts its classes in target/classes, and makes R (target/r) and the
# compiled resources (target/resources.ap_, which Robolectric loads) with Debian's aapt.
# core-1.0.0 is left out of -S: support-compat defines the same attributes in other formats.
set -e
cd target
mkdir -p classes r
res=()
for aar in aar/*.aar; do
  dir=${aar%.aar}
  unzip -qo "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d classes; fi
  if [ -d "$dir/res" ] && [ "$dir" != aar/core-1.0.0 ]; then res+=(-S "$dir/res"); fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  --extra-packages android.support.v7.appcompat:android.support.compat:androidx.browser:androidx.coordinatorlayout:androidx.core:com.google.android.gms.ads:com.google.android.gms.ads.impl:com.google.android.gms.common \
  -I /usr/share/android-framework-res/framework-res.apk -J r -F resources.ap_
