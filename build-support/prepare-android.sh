#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has
# copied every AAR dependency into target/aars/main/ (compile+runtime scope) and target/aars/test/
# (test scope only).
#
# It does what Gradle's Android plugin would normally do:
#   0. unzips each AAR into target/aar/{main,test}/<artifactId>-<version>/;
#   1. puts each AAR's classes.jar (and libs/*.jar) on the class path by unzipping it into
#      target/classes (main AARs) or target/test-classes (test-only AARs, e.g. androidx.test:monitor);
#   2. patches copies of the AARs' res/ so that aapt v1 (which predates aapt2) accepts them;
#   3. compiles src/main/res together with the AARs' res/ folders with Debian's aapt (v1) against the
#      API 29 framework-res.apk, writing
#        - R.java for the manifest package, for every app package listed in $EXTRA_APP_PACKAGES and
#          for every library package whose AAR has resources (--extra-packages), all with the same ids,
#        - target/aapt/resources.ap_, the binary resource package Robolectric loads
#          (with src/main/assets inside it, if that folder exists).
#
# Usage: prepare-android.sh <basedir> <build dir> <generated-sources dir> <extra app packages, ':'-separated>
set -euo pipefail

BASEDIR=$1
BUILD=$2
GEN=$3
EXTRA_APP_PACKAGES=${4:-}

AAR_MAIN=$BUILD/aar/main
AAR_TEST=$BUILD/aar/test
WORK=$BUILD/aapt
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install -y android-framework-res" >&2; exit 1; }

# --- 0. unzip the AARs --------------------------------------------------------------------------
for scope in main test; do
  rm -rf "$BUILD/aar/$scope"
  mkdir -p "$BUILD/aar/$scope"
  for aar in "$BUILD/aars/$scope"/*.aar; do
    [ -f "$aar" ] || continue
    unzip -qo "$aar" -d "$BUILD/aar/$scope/$(basename "$aar" .aar)"
  done
done

# --- 1. AAR classes onto the class path -----------------------------------------------------------
# classes.jar is unzipped (not copied) because Maven cannot add a jar to the compile class path at
# build time; target/classes and target/test-classes are on every class path already.
unzip_classes() { # <aar dir root> <destination>
  local root=$1 dest=$2 jar
  mkdir -p "$dest"
  [ -d "$root" ] || return 0
  for jar in "$root"/*/classes.jar "$root"/*/libs/*.jar; do
    [ -f "$jar" ] || continue
    # -o: overwrite, -q: quiet (each jar's META-INF/MANIFEST.MF overwrites the last one: harmless)
    unzip -qo "$jar" -d "$dest"
  done
}
unzip_classes "$AAR_MAIN" "$BUILD/classes"
unzip_classes "$AAR_TEST" "$BUILD/test-classes"

# --- 2. copy and patch the AARs' res/ for aapt v1 -------------------------------------------------
rm -rf "$WORK" "$GEN"
mkdir -p "$WORK/res" "$GEN"
RES_ARGS=()
LIB_PACKAGES=()
for dir in "$AAR_MAIN"/*/; do
  dir=${dir%/}
  name=$(basename "$dir")
  # The library's own package (for its R class) comes from its manifest; a library whose R.txt is
  # empty has no resources, its classes reference no R, so it needs no R class.
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
    [ -n "$pkg" ] && LIB_PACKAGES+=("$pkg")
  fi
  [ -d "$dir/res" ] || continue
  cp -r "$dir/res" "$WORK/res/$name"
  RES_ARGS+=(-S "$WORK/res/$name")
done

# (a) Resource folders for API levels above the framework-res.apk we compile against (29) may use
#     attributes and framework resources aapt cannot resolve (e.g. material's values-v31 uses
#     @android:color/system_neutral1_*): drop -v30 and up. Robolectric then uses the default values.
find "$WORK/res" -mindepth 2 -maxdepth 2 -type d -regextype posix-extended \
  -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?' -exec rm -rf {} +
# (b) values files: aapt2-only syntax rewritten into what aapt v1 understands
#     <id name="x"/>                       -> <item type="id" name="x"/>      (lifecycle 2.6, savedstate)
#     <dimen name="x">30%</dimen>          -> <item name="x" type="dimen">30%</item>  (material 1.6 M3)
#     <attr format="float" name="android:alpha"/> inside a declare-styleable re-declares a framework
#     attribute, which aapt v1 rejects ("already defined"): keep the reference only (constraintlayout 2)
find "$WORK/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<dimen name="([^"]*)">([^<]*%)</dimen>#<item name="\1" type="dimen">\2</item>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
  {} +
# (c) aapt v1 rejects a reference @id/x that comes before the @+id/x defining it (material's
#     layouts do that); aapt2 does not. Declare every @+id of every layout up front.
mkdir -p "$WORK/ids/values"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  { grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$WORK/res" "$APP_RES" || true; } | sed 's#^@+id/##' | sort -u |
    sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'
} > "$WORK/ids/values/aapt1_ids.xml"

# --- 3. aapt -------------------------------------------------------------------------------------
ASSET_ARGS=()
[ -d "$APP_ASSETS" ] && ASSET_ARGS=(-A "$APP_ASSETS")
PACKAGES=$(printf '%s\n' "${LIB_PACKAGES[@]}" $(echo "$EXTRA_APP_PACKAGES" | tr ':' ' ') | sort -u | paste -sd: -)
# -S order is priority order (first wins): the app's res, then the libraries'; --auto-add-overlay
# lets the later folders add resources instead of only overriding.
aapt package -f -m \
  --auto-add-overlay \
  -M "$MANIFEST" \
  -S "$APP_RES" "${RES_ARGS[@]}" -S "$WORK/ids" \
  "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" \
  --extra-packages "$PACKAGES" \
  -F "$WORK/resources.ap_"

echo "prepare-android: $(ls -d "$AAR_MAIN"/*/ 2>/dev/null | wc -l) main AARs, $(ls -d "$AAR_TEST"/*/ 2>/dev/null | wc -l) test AARs, R classes for: $PACKAGES"
