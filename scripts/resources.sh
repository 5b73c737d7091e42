#!/usr/bin/env bash
# Build step (generate-sources): puts the AARs' classes on the class paths, makes R and the
# resource package with Debian's aapt, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/assets"

# Each AAR is unpacked into a folder beside it (its path keeps two runtime-1.1.1.aar apart).
for dir in main test; do
    out=$target/classes
    [ "$dir" = test ] && out=$target/test-classes
    for aar in $(find "$target/aars/$dir" -name '*.aar' | sort); do
        [ -f "${aar%.aar}.done" ] && continue
        rm -rf "${aar%.aar}" && unzip -qo "$aar" -d "${aar%.aar}"
        for jar in $(find "${aar%.aar}" -name '*.jar'); do unzip -qqo "$jar" -d "$out" || [ $? = 11 ]; done
        touch "${aar%.aar}.done"
    done
done

args=()
packages=()
for manifest in $(find "$target/aars/main" -name AndroidManifest.xml | sort); do
    aar=$(dirname "$manifest")
    [ -d "$aar/res" ] && args+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"

base=$(pwd)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/$target/resources.ap_
android_merged_assets=$base/$target/assets
android_custom_package=bellatec.highvolumebosster
PROPS
