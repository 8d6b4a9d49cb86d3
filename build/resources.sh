#!/usr/bin/env bash
# Unpacks the AARs onto the class paths and makes R and the resources apk with Debian's aapt1.
# Arguments: the project folder, the build folder, framework-res.apk.
set -euo pipefail
base=$1; target=$2; framework=$3
mkdir -p "$target/classes" "$target/test-classes" "$target/aar-res" "$target/generated-sources/r"

# Each AAR: its classes.jar and libs/*.jar into the class folder, its res/ kept for aapt.
unpack() {
    local folder=$1 classes=$2
    for aar in $(find "$folder" -name '*.aar' | sort); do
        local name; name=$(basename "$aar" .aar)
        local out="$target/aar-res/$name"
        rm -rf "$out"; mkdir -p "$out"
        unzip -q -o "$aar" -d "$out"
        for jar in "$out/classes.jar" "$out"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*'
        done
        echo "$out"
    done
}
main_aars=$(unpack "$target/aar-main" "$target/classes")
unpack "$target/aar-test" "$target/test-classes" > /dev/null

# What aapt1 can't read in modern AAR resources.
res_args=(-S "$base/src/main/res")
packages=com.example.petarljubic.keyboardcontroller.library
for out in $main_aars; do
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
    [ -d "$out/res" ] || continue
    find "$out/res" -name '*.xml' -path '*values*' -print0 | xargs -0 -r sed -i \
        -e 's/<id name=/<item type="id" name=/g' \
        -e 's/\(<attr name="android:[^"]*"\) format="[^"]*"/\1/g' \
        -e 's/<attr format="[^"]*" \(name="android:[^"]*"\)/<attr \1/g'
    res_args+=(-S "$out/res")
done

# android:lStar (API 31) is missing from API 29's framework-res: a tiny apk declares it.
lstar="$target/lstar"
mkdir -p "$lstar/res/values"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$lstar/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>' > "$lstar/res/values/attrs.xml"
aapt package -f -M "$lstar/AndroidManifest.xml" -S "$lstar/res" -I "$framework" -F "$lstar/lstar.apk" -x 2>&1 | grep -v 'beyond type entryCount' || true

rm -f "$target/resources.ap_"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
    -I "$framework" -I "$lstar/lstar.apk" "${res_args[@]}" -A "$base/src/main/assets" \
    --extra-packages "$packages" -J "$target/generated-sources/r" -F "$target/resources.ap_" 2>&1 \
    | { grep -v 'beyond type entryCount' || true; }
[ -f "$target/resources.ap_" ] || { echo "aapt failed" >&2; exit 1; }

# Where Robolectric finds the app's manifest and resources.
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.ixtedex.slide.show
PROPS
