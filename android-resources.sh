#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the .aar files that maven-dependency-plugin copied to
# target/aar: their classes go to target/classes (so onto the compile and test class paths), their
# res/ folders to aapt. Debian's aapt then makes R for the app and for each library package, and the
# resource package that Robolectric loads (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")"
unpacked=target/aar-unpacked
generated=target/generated-sources/r
rm -rf "$unpacked" "$generated"
mkdir -p "$unpacked" "$generated" target/classes

resources=()
packages=()
for aar in target/aar/*.aar; do
    name=$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$unpacked/$name"
    if [ -f "$unpacked/$name/classes.jar" ]; then
        unzip -q -o "$unpacked/$name/classes.jar" -d target/classes
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$unpacked/$name/AndroidManifest.xml" | head -n 1)")
    if [ -d "$unpacked/$name/res" ]; then
        # aapt 1 does not know <id name="x"/>.
        find "$unpacked/$name/res" -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
        resources+=(-S "$unpacked/$name/res")
    fi
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${resources[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$generated" \
    -F target/resources.ap_
