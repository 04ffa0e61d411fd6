#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars onto the class path (target/classes), links their
# resources with the app's (src/main/res) into one resources.ap_ with aapt2, writes one R for every
# package that has one, and tells Robolectric where the linked resources are.
set -euo pipefail
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
AAR=$T/aar
FLAT=$T/aapt
RGEN=$T/generated-sources/r
mkdir -p $AAR $FLAT $RGEN $T/classes $T/test-classes/com/android/tools

# the project's module packages that import an R
# the project's module packages that use an R: imported, or their own
packages=$(grep -rhoE '^import [a-z_.]+\.R;' src/main/java | sed -E 's/^import (.*)\.R;/\1/' | sort -u)
for f in $(grep -rlE '\bR\.[a-z]+\.' src/main/java); do
    grep -qE '^import [a-z_.]+\.R;' "$f" || packages="$packages $(sed -n 's/^package \([a-z_.]*\);.*/\1/p' "$f")"
done
links=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$AAR/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes -x 'META-INF/*'
        # Glide's generated module and the like are looked up in the jars' own META-INF
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" 'META-INF/services/*' -d $T/classes 2>/dev/null || true
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages $pkg"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        [ -f $FLAT/$name.zip ] || aapt2 compile --dir "$dir/res" -o $FLAT/$name.zip
        links+=(-R $FLAT/$name.zip)
    fi
done

rm -f $FLAT/app.zip
if [ -d src/main/res ]; then
    aapt2 compile --dir src/main/res -o $FLAT/app.zip
    links+=(-R $FLAT/app.zip)
fi

app=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
extra=$(echo $packages | tr ' ' '\n' | sort -u | grep -vx "$app" | paste -sd: -)
rm -rf $RGEN; mkdir -p $RGEN
aapt2 link --auto-add-overlay -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml "${links[@]}" \
    --java $RGEN --extra-packages "$extra" -o $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$(pwd)/$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=$app
EOF
