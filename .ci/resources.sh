#!/bin/sh
# Build step (run by Maven in generate-sources): unpacks the AARs' classes into target/classes,
# patches their values for Debian's aapt, makes R with aapt and tells Robolectric where the app is.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/r $T/aarx
pkgs=""
resdirs=""
for aar in $T/aar/*.aar; do
  n=$(basename "$aar" .aar)
  d=$T/aarx/$n
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d $T/classes -x 'META-INF/*'; fi
    for j in "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -q -o "$j" -d $T/classes -x 'META-INF/*'; fi; done
    for v in "$d"/res/values*/*.xml; do
      if [ -f "$v" ]; then sed -i -e 's/<id name=/<item type="id" name=/g' -e 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|g' "$v"; fi
    done
  fi
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    resdirs="$resdirs -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $resdirs \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/r --extra-packages "${pkgs#:}" -F $T/app.ap_
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=cn.alrolix.driver
P
