#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the classes of the AARs that Maven copied on the class
# path, makes R for the app and for every library package whose classes read one, and packs the
# resources (app.ap_) that Robolectric loads.
set -euo pipefail
T=target
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=()
refs="$T/aar-x/r-refs"
for aar in "$T"/aar/*.aar; do
    d="$T/aar-x/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -qo "$jar" -d "$T/classes" -x 'META-INF/*' > /dev/null
        unzip -p "$jar" | grep -aoE '[a-z][A-Za-z0-9_/]*/R\$[a-z]+' >> "$refs" || true
    done
    [ -d "$d/res" ] && res+=(-S "$d/res")
done
for aar in "$T"/aar-test/*.aar; do
    [ -f "$T/aar/$(basename "$aar")" ] && continue
    unzip -p "$aar" classes.jar > "$T/aar-x/test.jar"
    unzip -qo "$T/aar-x/test.jar" -d "$T/test-classes" -x 'META-INF/*' > /dev/null
done
# the packages whose R the library classes refer to
packages=$(sed 's#/R\$.*##; s#/#.#g' "$refs" | grep -vx android | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -A src/main/assets \
    -J "$T/generated-sources/r" --extra-packages "$packages" -F "$T/app.ap_"
echo "android_resource_apk=$PWD/$T/app.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
