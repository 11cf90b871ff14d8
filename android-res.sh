#!/usr/bin/env bash
# Compiles src/main/res and the AARs' resources with Debian's aapt into target/resources.ap_ and generates R.
# Usage: android-res.sh BASEDIR BUILD_DIR (run by Maven in generate-sources).
set -euo pipefail
BASEDIR=$1
T=$2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk   # API 29; aapt v1 can't read android-all
SKIP_R=" androidx.cardview "   # packages whose R.java is kept by hand in src/main/java

if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null; then
    echo "android-res.sh: installing aapt android-framework-res" >&2
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res >/dev/null
  else
    echo "android-res.sh: needs 'apt-get install -y aapt android-framework-res'" >&2
    exit 1
  fi
fi

X=$T/aar-unpacked
GEN=$T/generated-sources/r
PUB=$T/generated-res/public
rm -rf "$X" "$GEN" "$PUB"
mkdir -p "$X" "$GEN" "$PUB/values" "$T/classes" "$T/test-classes"

# A hand-kept R.java has fixed ids: pin them with a generated public.xml (aapt v1 honours
# <public> ids, type ids included), or CardView asks for R.color ids that name nothing.
# attr ids can't be pinned: aapt v1 aborts unless attr is type 0x01 ("First type is not attr!").
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  for pkg in $SKIP_R; do
    awk '
      /static final class [A-Za-z_]+/ { match($0, /class [A-Za-z_]+/); t = substr($0, RSTART + 6, RLENGTH - 6) }
      t != "styleable" && t != "attr" && /static final int [A-Za-z0-9_]+ *= *[0-9]+ *;/ {
        line = $0; sub(/.*static final int /, "", line); split(line, kv, /[ =;]+/)
        name = kv[1]; if (t == "style") gsub(/_/, ".", name)
        printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\" />\n", t, name, kv[2]
      }' "$BASEDIR/src/main/java/${pkg//.//}/R.java"
  done
  echo '</resources>'
} > "$PUB/values/public.xml"

res_args=(-S "$PUB" -S "$BASEDIR/src/main/res")   # first -S wins a clash: app before libraries
asset_args=()
[ -d "$BASEDIR/src/main/assets" ] && asset_args+=(-A "$BASEDIR/src/main/assets")
pkgs=()
for scope in main test; do
  classes=$T/classes; [ $scope = test ] && classes=$T/test-classes
  for aar in "$T/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    d=$X/$(basename "$aar" .aar)
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$classes"; fi
    done
    [ $scope = main ] || continue
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
    if [ -d "$d/assets" ]; then asset_args+=(-A "$d/assets"); fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -s "$d/R.txt" ] && [[ "$SKIP_R" != *" $pkg "* ]]; then pkgs+=("$pkg"); fi
  done
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${res_args[@]}" "${asset_args[@]}" \
  --extra-packages "$extra" \
  -J "$GEN" \
  -F "$T/resources.ap_"
echo "android-res.sh: ${#pkgs[@]} library R classes, $(( ${#res_args[@]} / 2 )) res dirs -> $T/resources.ap_"
