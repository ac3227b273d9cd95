#!/bin/sh
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied
# to target/aars, puts their classes into target/classes, and links src/main/res with the
# libraries' res through Debian's aapt into target/player.ap_ and the R classes.
# Argument: framework-res.apk.
set -e
FRAMEWORK=$1
T=target
mkdir -p $T/aar $T/classes $T/generated-sources/r
RES=""
PKGS=""
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir"
        unzip -q -o "$aar" -d "$dir"
        # aapt 10 reads none of these aapt2 forms: rewrite them in the unpacked copy.
        if [ -d "$dir/res" ]; then
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
                -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' \
                -e 's/<attr format="[^"]*" name="\(android:[^"]*\)"\s*\/>/<attr name="\1"\/>/g' \
                -e 's/<attr name="\(android:[^"]*\)" format="[^"]*"\s*\/>/<attr name="\1"\/>/g' {} +
            find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
        fi
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes -x META-INF/MANIFEST.MF
        done
        touch "$dir"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ]; then
        RES="$RES -S $dir/res"
    fi
    if [ -s "$dir/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        PKGS="$PKGS:$pkg"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    -S src/main/res $RES -A src/main/assets --extra-packages "${PKGS#:}" \
    -J $T/generated-sources/r -F $T/player.ap_
