#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied (classes into target/classes, res/ for aapt)
# and runs Debian's aapt to make R for the app and for every library package.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p "$t/classes" "$t/aar-x" "$t/generated-sources/r" "$t/test-aars/monitor"
res=(-S src/main/res)
pkgs=com.app.baseproduct:com.app.core:main.emojidemo.com.umengloginshare:com.example.wxpay
for aar in "$t"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$t/aar-x/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        # unzip exits 11 for a jar that holds only META-INF
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && { unzip -qqo "$jar" -d "$t/classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]; }
        done
    fi
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
done
mon="$t/test-aars/monitor-1.8.0.aar"
[ -f "$mon" ] && [ ! -f "$t/test-aars/monitor/classes.jar" ] && unzip -qo "$mon" classes.jar -d "$t/test-aars/monitor"
aapt package -f -m -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_" \
    --auto-add-overlay --extra-packages "$pkgs"
