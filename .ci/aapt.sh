#!/usr/bin/env bash
# Unpacks the AARs, makes si.GARLENO.R (and the R classes of the AARs' packages) with Debian's aapt, and packs the
# binary resources that Robolectric reads in its default mode.
# Usage: aapt.sh PROJECT_DIR BUILD_DIR FRAMEWORK_RES_APK
set -euo pipefail
base=$1 out=$2 framework=$3
mkdir -p "$out/generated-sources/r" "$out/robolectric/com/android/tools" "$out/classes" "$out/aars"
# Maven puts no AAR on a class path: unpack each, and its classes.jar into the classes (androidx.test's
# monitor, which only Robolectric needs, into the test class path).
for f in "$out"/aar-files/*.aar; do
    name=$(basename "$f" .aar)
    rm -rf "$out/aars/$name" && unzip -q -o "$f" -d "$out/aars/$name"
    dest="$out/classes"
    case "$name" in monitor) dest="$out/robolectric";; esac
    [ -f "$out/aars/$name/classes.jar" ] && unzip -q -o "$out/aars/$name/classes.jar" -d "$dest" -x 'META-INF/*'
done
args=(-S "$base/src/main/res")
packages=()
for aar in "$out"/aars/*/; do
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        args+=(-S "$aar/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${args[@]}" \
    -I "$framework" -J "$out/generated-sources/r" -F "$out/robolectric/resources.ap_" \
    ${extra:+--extra-packages "$extra"}
cat > "$out/robolectric/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/robolectric/resources.ap_
android_custom_package=si.GARLENO
PROPS
