#!/usr/bin/env bash
# Unpacks the served AARs (classes.jar, res/, manifest) and packages the resources with aapt:
# R for the app's package and every other R package the code names, and the resource apk
# that Robolectric loads. The AARs' classes go to target/classes (the test libraries' to
# target/test-classes), so that they stand on the compile and test class paths. Run by Maven in the initialize phase.
set -euo pipefail
cd "$(dirname "$0")/.."
aars=target/aar
out=target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out"

extra=com.iflytek.phoneshow:com.iflytek.share:com.iflytek.ringdiyclient.ringshow:com.handmark.pulltorefresh.library
libres=()
for aar in "$aars"/*.aar; do
    [ -e "$aar" ] || continue
    dir="${aar%.aar}"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" 'classes.jar' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
    fi
    case "$(basename "$dir")" in
        androidx.test.*) classes=target/test-classes ;;
        *) classes=target/classes ;;
    esac
    mkdir -p "$classes"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d "$classes" 2>/dev/null || true
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        libres+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && extra="$extra:$pkg"
    fi
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${libres[@]}" "${assets[@]}" \
    -I "$framework" \
    --extra-packages "$extra" \
    -J "$out" \
    -F target/resources.ap_
