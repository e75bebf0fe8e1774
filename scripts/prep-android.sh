# Unzips the AARs' classes onto the class path and makes R with aapt (run by exec-maven-plugin).
set -euo pipefail
BASE=$1; TARGET=$2; EXTRA=${3:-}; LINK_AAR_RES=${4:-true}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAR=$TARGET/aar; GEN=$TARGET/generated-sources/r
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

RES_ARGS=(); PKGS=$EXTRA
for scope in main test; do
  dest=$TARGET/classes; [ $scope = test ] && dest=$TARGET/test-classes
  mkdir -p "$dest"
  for f in "$AAR/$scope"/*.aar; do
    [ -e "$f" ] || continue
    d=$AAR/x/$(basename "$f" .aar)
    if [ ! -f "$d/.done" ] || [ "$f" -nt "$d/.done" ] || [ ! -f "$dest/.aar-classes" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
      for j in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -q -o "$j" -d "$dest"
      done
      touch "$d/.done"
    fi
    if [ $scope = main ] && [ "$LINK_AAR_RES" = true ]; then
      [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && RES_ARGS+=(-S "$d/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      [ -s "$d/R.txt" ] && [ -n "$pkg" ] && [[ ":$PKGS:" != *":$pkg:"* ]] && PKGS="${PKGS:+$PKGS:}$pkg"
    fi
  done
  rm -f "$dest/META-INF/MANIFEST.MF"; touch "$dest/.aar-classes"
done

TMP=$TARGET/r-tmp; rm -rf "$TMP"; mkdir -p "$TMP" "$GEN"
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" \
  ${PKGS:+--extra-packages "$PKGS"} \
  -J "$TMP" -F "$TARGET/resources.ap_"
# copy only changed R.java files, so maven-compiler-plugin does not recompile everything each build
(cd "$TMP" && find . -name R.java) | while read -r f; do
  cmp -s "$TMP/$f" "$GEN/$f" || { mkdir -p "$(dirname "$GEN/$f")"; cp "$TMP/$f" "$GEN/$f"; }
done
(cd "$GEN" && find . -name R.java) | while read -r f; do [ -f "$TMP/$f" ] || rm -f "$GEN/$f"; done
