#!/bin/bash
# Android's build steps that Maven lacks: puts each AAR's classes on the class path, makes the R
# classes of the app, the shop library and the AAR libraries with aapt, packs the resource apk
# that Robolectric loads, and builds the native engine stand-in of stubs/.
# Usage: android-resources.sh <src/main> <target> <stubs>
set -euo pipefail
main=$1 target=$2 stubs=$3
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools" "$target/native"
res=() packages=(fr.mivaro.mcommercelib)
for file in "$target"/aars/*.apklib; do
    [ -f "$file" ] || continue
    aar=${file%.apklib}
    mkdir -p "$aar" "$target/generated-sources/apklib" && unzip -qo "$file" -d "$aar"
    # the app uses ViewPagerIndicator's CirclePageIndicator; its IcsLinearLayout doesn't compile on SDK 35
    (cd "$aar/src" && cp --parents com/viewpagerindicator/CirclePageIndicator.java \
        com/viewpagerindicator/PageIndicator.java "$target/generated-sources/apklib/")
done
for file in "$target"/aars/*.aar "$target"/aars/*.apklib; do
    [ -f "$file" ] || continue
    aar=${file%.*}
    jars=()
    # an apklib's libs/ holds an old support library: only its sources and res are taken
    [ "${file##*.}" = apklib ] || { mkdir -p "$aar" && unzip -qo "$file" -d "$aar"; jars=("$aar"/classes.jar "$aar"/libs/*.jar); }
    for jar in "${jars[@]}"; do
        # unzip answers 11 when a jar has no META-INF to leave out
        [ ! -f "$jar" ] || unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*' || [ $? = 11 ]
    done
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        res+=(-S "$aar/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
    fi
done
# a stand-in of stubs/java replaces the library class of the same name (Play services location needs the
# Play services app, which Robolectric hasn't)
(cd "$stubs/java" && find . -name '*.java') | while read -r source; do
    rm -f "$target/classes/${source%.java}.class" "$target/classes/${source%.java}"\$*.class
done

# assets: src/main/assets, plus one zip per folder of src/main/modules (the app's web modules)
rm -rf "$target/assets" && mkdir -p "$target/assets/zips"
[ ! -d "$main/assets" ] || cp -r "$main/assets/." "$target/assets/"
for module in "$main"/modules/*/; do
    [ -d "$module" ] || continue
    (cd "$main/modules" && zip -qrX "$target/assets/zips/$(basename "$module").zip" "$(basename "$module")")
done
assets=(-A "$target/assets")
aapt package -f -m --auto-add-overlay --min-sdk-version 21 --target-sdk-version 34 \
    -M "$main/AndroidManifest.xml" -S "$main/res" "${res[@]}" "${assets[@]}" -I "$framework" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
# src/main/java holds the app's own Manifest class.
rm -f "$target/generated-sources/r/fr/mivaro/lapostemobile/Manifest.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$target/assets
android_custom_package=fr.mivaro.lapostemobile
PROPS

for c in "$stubs"/native/*.c; do
    [ -f "$c" ] || continue
    jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
    gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$target/native/lib$(basename "$c" .c).so" "$c"
done
