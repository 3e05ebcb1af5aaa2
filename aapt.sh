#!/bin/bash
# Build step run by the pom: unzips each AAR's classes into target/classes, then Debian's aapt makes
# R (for the app and every AAR's package) and the resource apk, with the assets, for Robolectric.
set -e
cd "$(dirname "$0")/target"
res=(-S ../src/main/res)
pkgs=
for f in aars/*.aar; do
  d=aar/$(basename "$f" .aar)
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
  out=classes; [[ $d == aar/androidx.test* ]] && out=test-classes
  unzip -qo "$d/classes.jar" -d $out
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
done
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay --extra-packages "${pkgs#:}" -M ../src/main/AndroidManifest.xml \
  "${res[@]}" -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J generated-sources/r -F resources.apk
printf '%s\n' android_merged_manifest=src/main/AndroidManifest.xml android_resource_apk=target/resources.apk \
  android_custom_package=com.evretec.squirrel > test-classes/com/android/tools/test_config.properties
