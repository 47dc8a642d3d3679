#!/usr/bin/env bash
# Build step run by Maven in generate-sources (see pom.xml):
#  1. builds the JNI stand-in stubs/native into target/native/lib.so;
#  2. unpacks the AARs that Maven copied to target/aar onto the class path (target/classes);
#  3. runs Debian's aapt over the app's and the libraries' resources: R classes and target/resources.ap_.
set -euo pipefail
target=$1

# 1. native stand-in
mkdir -p "$target/native"
if [ -d stubs/native ]; then
    java_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
    gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
        -o "$target/native/lib.so" stubs/native/*.c
fi

# 2. AARs
work="$target/aar-unpacked"
stamp="$work/.done"
if [ ! -f "$stamp" ] || [ -n "$(find "$target/aar" -newer "$stamp" -name '*.aar')" ]; then
    rm -rf "$work"
    mkdir -p "$work" "$target/classes"
    for aar in "$target"/aar/*.aar; do
        name=$(basename "$aar" .aar)
        dir="$work/$name"
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
        for jar in "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'
        done
        if [ -d "$dir/res" ]; then
            # what Debian's aapt (v1) can't read in AAPT2-era library resources
            find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" name="\1">\2</item>#g' {} +
            # drop format= on android: attrs declared inside styleables
            find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e \
                's#(<declare-styleable\b.*?</declare-styleable>)#my $s=$1; $s=~s{<attr\b[^>]*name="android:[^>]*>}{my $a=$&; $a=~s/\s+format="[^"]*"//; $a}ge; $s#gse' {} +
            find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
        fi
    done
    touch "$stamp"
fi

# lStar (API 31) is unknown to the API-29 framework that aapt reads: a tiny package declares it
lstar="$target/lstar"
if [ ! -f "$lstar/lstar.apk" ]; then
    mkdir -p "$lstar/res/values"
    echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$lstar/AndroidManifest.xml"
    cat > "$lstar/res/values/attrs.xml" <<'XML'
<resources>
    <attr name="lStar" format="float"/>
    <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
    aapt package -f -x -M "$lstar/AndroidManifest.xml" -S "$lstar/res" -I /usr/share/android-framework-res/framework-res.apk -F "$lstar/lstar.apk"
fi

# 3. resources
res_args=(-S src/main/res)
packages=unnamed
for dir in "$work"/*/; do
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    --custom-package app.pridevex.vpncore.rafiv2rayvpn --extra-packages "$packages" \
    "${res_args[@]}" $( [ -d src/main/assets ] && echo -A src/main/assets ) \
    -I /usr/share/android-framework-res/framework-res.apk -I "$lstar/lstar.apk" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" > "$target/aapt.log" 2>&1 && status=0 || status=$?
grep -v 'beyond type entryCount' "$target/aapt.log" || true
exit $status
