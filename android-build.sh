#!/bin/sh
# Run by Maven (generate-sources) after maven-dependency-plugin wrote target/aars.txt,
# the ':'-separated paths of all AAR dependencies in Maven's resolution order.
# Puts each AAR's classes into target/classes, and runs aapt over the app's and the AARs'
# resources: R.java for the app and every library package, and target/resources.apk for Robolectric.
set -eu
cd "$(dirname "$0")"
T=target
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/generated-sources/r
res=""; pkgs=""
[ -d src/main/res ] && res="-S src/main/res"
for aar in $(tr ':' ' ' < $T/aars.txt); do
  d=$T/aar/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $T/classes
  done
  [ -d "$d/res" ] && res="$res -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  pkgs="$pkgs${pkgs:+:}$p"
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml $res -I "$FRAMEWORK" \
  --extra-packages "$pkgs" -J $T/generated-sources/r -F $T/resources.apk
