#!/usr/bin/env bash
# Android build step for Maven (no Gradle or Android SDK here): puts each AAR's classes on the
# class paths, links the resources of the AARs and of src/main/res with Debian's aapt2 into R.java
# and target/resources.ap_, and writes the config that Robolectric loads them from.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/res-zips $T/generated-sources/r
mkdir -p $T/classes $T/test-classes/com/android/tools $T/aar $T/res-zips $T/generated-sources/r
extra=()
libs=()
for aar in $T/aars/main/*.aar; do
  n=$(basename "$aar" .aar)
  d=$T/aar/$n
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $T/classes; fi
  for j in "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $T/classes; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile -o $T/res-zips/$n.zip --dir "$d/res"
    libs+=(-R $T/res-zips/$n.zip)
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -s "$d/R.txt" ] && [ "$pkg" != androidx.cardview ]; then extra+=("$pkg"); fi
done
for aar in $T/aars/test/*.aar; do
  if [ -f "$T/aars/main/$(basename "$aar")" ]; then continue; fi
  d=$T/aar-test/$(basename "$aar" .aar)
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $T/test-classes; fi
done

# The committed androidx/cardview/R.java keeps its ids: the resource table gives them the same ones.
awk '/final class/{t=$5} t!="styleable" && /static final int [A-Za-z_]+ = [0-9]+;/{
  n=$5; if (t=="style") gsub("_",".",n); sub(";","",$7)
  printf "com.c.yinyuezhushou:%s/%s = 0x%x\n", t, n, $7}' src/main/java/androidx/cardview/R.java > $T/stable-ids.txt

aapt2 compile -o $T/res-zips/app.zip --dir src/main/res
extras=$(IFS=:; echo "${extra[*]}")
aapt2 link -o $T/resources.ap_ -I $FW --manifest src/main/AndroidManifest.xml \
  --java $T/generated-sources/r --auto-add-overlay --stable-ids $T/stable-ids.txt \
  --extra-packages "$extras" "${libs[@]}" -R $T/res-zips/app.zip

cat > $T/test-classes/com/android/tools/test_config.properties <<CONF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.c.yinyuezhushou
CONF
