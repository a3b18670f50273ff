#!/usr/bin/env bash
# Links the app's resources with every AAR's through Debian's aapt and puts the AARs' classes on the class path.
# Usage: resources.sh TARGET_DIR FRAMEWORK_RES_APK   (run by Maven in generate-sources)
set -euo pipefail
target=$1
framework=$2
root=$(cd "$(dirname "$0")/.." && pwd)
app_package=com.lanlalor.lanlalor
unpacked=$target/aar-unpacked
classes=$target/classes
gen=$target/generated-sources/r
rm -rf "$unpacked" "$gen"
mkdir -p "$unpacked" "$classes" "$gen" "$target/test-classes/com/android/tools"

res_dirs=(-S "$root/src/main/res")
packages=()
for aar in "$target"/aars/*/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$unpacked/$name
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes" -x 'META-INF/*'
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # aapt v1 knows no <id name="x"/>
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item name="\1" type="id"/>#g' {} +
        res_dirs+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        [ -n "$pkg" ] && packages+=("$pkg")
    fi
done

aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
    "${res_dirs[@]}" -A "$root/src/main/assets" -J "$gen" -F "$target/resources.ap_"

# every library package gets an R whose classes extend the app's
app_r=$gen/${app_package//.//}/R.java
sed -i 's/public static final class /public static class /' "$app_r"
kinds=$(sed -n 's/^ *public static class \([a-z_]*\) {/\1/p' "$app_r")
for pkg in $(printf '%s\n' "${packages[@]}" | sort -u); do
    [ "$pkg" = "$app_package" ] && continue
    out=$gen/${pkg//.//}
    mkdir -p "$out"
    {
        echo "package $pkg;"
        echo "public final class R {"
        for kind in $kinds; do
            echo "    public static class $kind extends $app_package.R.$kind {}"
        done
        echo "}"
    } > "$out/R.java"
done

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$app_package
PROPS
