#!/usr/bin/env bash
# Run by the pom in target/: unpacks each AAR of aars/ (classes into classes/), makes R with aapt from the app's
# and the AARs' resources, and tells Robolectric where the resources are. Arguments: project dir, framework-res.apk.
set -e
base=$1
rm -rf aar gen
mkdir -p aar gen classes test-classes/com/android/tools
res=(-S "$base/src/main/res")
pkgs=()
for a in aars/*.aar; do
  d=aar/$(basename "$a" .aar)
  unzip -q "$a" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d classes -x 'META-INF/*'; fi
  if [ -d "$d/res" ]; then
    # Debian's aapt can't read <id name="x"/>
    find "$d/res" -name '*.xml' -exec sed -i -E 's|<id name=("[^"]*")/>|<item type="id" name=\1/>|g' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m -J gen -M "$base/src/main/AndroidManifest.xml" "${res[@]}" --auto-add-overlay \
  -I "$2" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n' \
  "$PWD/resources.ap_" "$base/src/main/AndroidManifest.xml" com.fentevia.icespot.mytrainbooking \
  > test-classes/com/android/tools/test_config.properties
