#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aar-files: its classes.jar and libs/*.jar go into
# target/classes (Maven puts no AAR on a class path). Then Debian's aapt links src/main/res with
# every AAR's res/ against framework-res.apk: it writes R for the app and for each library package
# (--extra-packages), and the resource apk that Robolectric loads (target/resources.ap_).
set -euo pipefail
aar=target/aar
out=target/generated-sources/r
mkdir -p "$aar" "$out" target/classes
args=(-S src/main/res)
pkgs=()
for f in target/aar-files/*.aar; do
  d="$aar/$(basename "$f" .aar)"
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d" && mkdir -p "$d"
    unzip -q -o "$f" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' -d "$d" 2>/dev/null || true
    # aapt reads no <id name="x"/> tag: write it as the <item type="id"> it stands for.
    # Layouts that name an id before its @+id get @+id; material's time picker drops the one
    # ConstraintLayout 2 attribute that the ConstraintLayout linked here lacks.
    if [ -d "$d/res" ]; then
      find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i 's#<id name=#<item type="id" name=#g' {} +
      find "$d/res" -name '*.xml' -path '*/layout*' -exec sed -i 's#"@id/#"@+id/#g; /barrierMargin/d' {} +
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qq -o "$j" -x 'META-INF/*' -d target/classes 2>/dev/null || true
    done
  fi
  [ -d "$d/res" ] && args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  "${args[@]}" -J "$out" --extra-packages "$extra" -F target/resources.ap_
