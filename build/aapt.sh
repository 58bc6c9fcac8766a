#!/usr/bin/env bash
# Runs inside the Maven build (generate-sources): puts the unpacked AARs' classes on the class path,
# generates R (final constants) for the app and for every library package with Debian's aapt,
# and writes the resource package and test config that Robolectric reads in its binary resource mode.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

libres=() packages=(cn.nordalix.inspectionframework)
for file in "$target"/aar/*.aar; do
  aar=${file%.aar}/
  if [ ! -d "$aar" ]; then
    mkdir -p "$aar" && (cd "$aar" && jar xf "$file")
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
      [ -f "$jar" ] && (cd "$target/classes" && jar xf "$jar")
    done
  fi
  [ -d "$aar"res ] && libres+=(-S "$aar"res)
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
done

# AARs of the tests (Robolectric's androidx.test): their classes go on the test class path
for file in "$target"/aar-test/*.aar; do
  [ -f "$file" ] && [ ! -f "$file.unpacked" ] || continue
  (cd "$target/test-classes" && jar xf "$file" classes.jar && jar xf classes.jar && rm classes.jar) && touch "$file.unpacked"
done

aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${libres[@]}" -A "$root/src/main/assets" \
  -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=cn.nordalix.buildingqm
PROPS
