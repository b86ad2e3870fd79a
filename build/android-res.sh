#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AAR dependencies onto the class path and makes R
# for the app and for each AAR with aapt, then points Robolectric at the resources.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target; mkdir -p $t/no-sourcepath $t/generated-sources/r $t/classes $t/test-classes/com/android/tools $t/aar-x
res=(-S src/main/res); pk=()
for a in $t/aar/*.aar; do
  n=$(basename "$a" .aar); d=$t/aar-x/$n; rm -rf "$d"; mkdir -p "$d"
  (cd "$d" && jar xf "../../../$a")
  [ -f "$d/classes.jar" ] && (cd $t/classes && jar xf "../../$d/classes.jar")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res"); pk+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf $t/classes/META-INF
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" ${extra:+--extra-packages "$extra"} \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_
# the project keeps its own Manifest.java (the C2D_MESSAGE permission name)
rm -f $t/generated-sources/r/com/bralador/pqandroid/Manifest.java
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.bralador.pqandroid\n' \
  "$PWD/$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties
for a in $t/aar-test/*.aar; do
  d=$t/aar-x/test-$(basename "$a" .aar); rm -rf "$d"; mkdir -p "$d"
  (cd "$d" && jar xf "../../../$a") && (cd $t/test-classes && jar xf "../../$d/classes.jar")
done
