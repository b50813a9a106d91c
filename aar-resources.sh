#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied
# to target/aars, puts their classes where javac and surefire see them, and packages the app's
# resources with theirs into target/resources.apk with Debian's aapt, writing an R class for each
# library package. The app's own R (src/main/java/org/valneno/sudoku3d/R.java) is not generated:
# res/values/public.xml gives each app resource the id that it holds.
set -euo pipefail
cd "$(dirname "$0")"
target=target
framework=/usr/share/android-framework-res/framework-res.apk

rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r"
res_args=(-S src/main/res)
packages=()
for aar in "$target"/aars/*.aar; do
    dir="$target/aar/$(basename "$aar" .aar)"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qq -o "$jar" -x 'META-INF/*' -d "$target/classes"
    done
    if [ -d "$dir/res" ]; then
        # aapt1 rejects two forms that newer tools write: <id name="x"/>, and a format on an
        # android: attr inside a declare-styleable.
        find "$dir/res" -name '*.xml' -path '*values*' -exec perl -0pi -e '
            s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
            s/(<attr\b[^>]*?)\s+format="[^"]*"([^>]*name="android:)/$1$2/g;
            s/(<attr\b[^>]*name="android:[^"]*")\s+format="[^"]*"/$1/g;' {} +
        res_args+=(-S "$dir/res")
    fi
    # A library whose R.txt lists resources reads them through an R class of its own package.
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

custom=${packages[0]}
extra=$(IFS=:; echo "${packages[*]:1}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${res_args[@]}" -I "$framework" \
    -F "$target/resources.apk" -J "$target/generated-sources/r" \
    --custom-package "$custom" --extra-packages "$extra"
