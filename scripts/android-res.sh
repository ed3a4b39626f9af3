#!/usr/bin/env bash
# The Android part of the Maven build; exec-maven-plugin runs it in generate-sources, after
# maven-dependency-plugin copied the AARs to target/aar (compile scope) and target/aar-test (test).
#  1. unpacks every AAR; its classes.jar and libs/*.jar go to target/classes (test AARs: target/test-classes)
#  2. aapt: R.java for the manifest's package, EXTRA_PACKAGES and every AAR with resources
#     (target/generated-sources/aapt), and the resources apk target/android/resources.ap_
#  3. writes com/android/tools/test_config.properties (Robolectric binary resources)
#  4. uicore's R2, a copy of its R (uicore uses R2 in switch cases)
# Needs: Debian packages aapt, android-framework-res; unzip (else the JDK's jar is used).
set -euo pipefail
export LC_ALL=C

TARGET=${TARGET:-$PWD/target}
MANIFEST=${MANIFEST:-$PWD/src/main/AndroidManifest.xml}
RES=${RES:-$PWD/src/main/res}
ASSETS=${ASSETS:-$PWD/src/main/assets}
EXTRA_PACKAGES=${EXTRA_PACKAGES:-}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v "$AAPT" >/dev/null || { echo "$AAPT not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES not found: apt-get install android-framework-res" >&2; exit 1; }

extract() { # zip dest
  mkdir -p "$2"
  if command -v unzip >/dev/null; then
    unzip -q -o "$1" -d "$2"
  else
    (cd "$2" && jar xf "$1")
  fi
  rm -f "$2/META-INF/MANIFEST.MF"
}
manifest_package() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }

# 1. AARs
unpack_aars() { # dir-of-.aar classes-dest
  local aar d j
  for aar in "$1"/*.aar; do
    [ -f "$aar" ] || continue
    d=${aar%.aar}
    rm -rf "$d"
    extract "$aar" "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then extract "$j" "$2"; fi
    done
  done
}
unpack_aars "$TARGET/aar" "$TARGET/classes"
unpack_aars "$TARGET/aar-test" "$TARGET/test-classes"

# 2. aapt: app res first (first -S wins), then each AAR's res; same for assets (-A)
S_ARGS=() A_ARGS=() PKGS=()
[ -d "$RES" ] && S_ARGS+=(-S "$RES")
[ -d "$ASSETS" ] && A_ARGS+=(-A "$ASSETS")
if [ -n "$EXTRA_PACKAGES" ]; then IFS=: read -r -a PKGS <<< "$EXTRA_PACKAGES"; fi
for d in "$TARGET"/aar/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    S_ARGS+=(-S "$d/res")
    PKGS+=("$(manifest_package "$d/AndroidManifest.xml")")  # its code reads <its package>.R
  fi
  if [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ]; then A_ARGS+=(-A "$d/assets"); fi
done
X_ARGS=()
if [ ${#PKGS[@]} -gt 0 ]; then X_ARGS=(--extra-packages "$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)"); fi

GEN=$TARGET/generated-sources/aapt
OUT=$TARGET/android
rm -rf "$OUT" && mkdir -p "$GEN" "$OUT/r"
set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${S_ARGS[@]}" "${A_ARGS[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$OUT/r" "${X_ARGS[@]}" \
  -F "$OUT/resources.ap_"
{ set +x; } 2>/dev/null
# replace an R.java only when it changed, so that a second build need not recompile
(cd "$OUT/r" && find . -name R.java) | while read -r f; do
  if ! cmp -s "$OUT/r/$f" "$GEN/$f"; then mkdir -p "$(dirname "$GEN/$f")"; cp "$OUT/r/$f" "$GEN/$f"; fi
done

# 3. Robolectric reads this from the test class path (binary resources mode)
CFG=$TARGET/generated-test-resources/aapt/com/android/tools
mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<EOF
android_resource_apk=$OUT/resources.ap_
android_merged_manifest=$MANIFEST
android_merged_assets=${ASSETS}
android_custom_package=$(manifest_package "$MANIFEST")
EOF

# 4. uicore reads its ids through R2 in switch cases: R2 is a copy of uicore's R
R=$GEN/com/obdavia/uicore/R.java
if [ -f "$R" ]; then
  sed 's/\bclass R\b/class R2/' "$R" > "$OUT/R2.java"
  if ! cmp -s "$OUT/R2.java" "$GEN/com/obdavia/uicore/R2.java"; then cp "$OUT/R2.java" "$GEN/com/obdavia/uicore/R2.java"; fi
fi
