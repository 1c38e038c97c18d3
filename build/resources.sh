#!/bin/bash
# Called by Maven (generate-sources). Unpacks the AARs that maven-dependency-plugin copied, puts
# their classes where javac and the tests find them, and runs Debian's aapt over the project's and
# the AARs' resources: R for every package the code imports, and the resources APK that
# Robolectric's binary resource mode reads through com/android/tools/test_config.properties.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
# R packages the code imports. vtclientmappnetworkmanager keeps the first commit's own R.java.
PKGS=(mivatix.telrivio.com.vtclientmappwhitelabel mivatix.telrivio.com.vtclientmappassets
      mivatix.telrivio.com.vtclientmappcardcompositor com.belvaria.vtwhitelabel
      com.belvaria.vtappengine)
RES=(-S src/main/res)
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/robo/com/android/tools $T/test-aars/classes

unpack() { # aar, directory its classes go to
  local d=$T/aar/$(basename "$1" .aar)
  unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
  PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
}
for a in $T/aars/*.aar; do unpack "$a" $T/classes; done
for a in $T/test-aars/*.aar; do if [ -f "$a" ]; then unpack "$a" $T/test-aars/classes; fi; done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" -I $FW \
  -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -F $T/resources.ap_

cat > $T/robo/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=net.telrivio.gridiron
PROPS
