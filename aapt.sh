#!/usr/bin/env bash
# aapt.sh TARGET_DIR ANDROID_ALL_JAR [PROJECT_DIR]: resource step of a Maven-only Android build (run in generate-sources after
# the AARs were copied to target/aar/{main,test}): AAR classes -> target/classes, merged manifest, aapt -> R.java +
# target/resources.ap_, and com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
T=$(cd "${1:?usage: aapt.sh TARGET_DIR ANDROID_ALL_JAR [PROJECT_DIR]}" && pwd)
ANDROID_ALL=${2:?android-all jar}
B=$(cd "${3:-$T/..}" && pwd)
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
APP_PKG=$(pkg_of "$B/src/main/AndroidManifest.xml")

# aapt2-isms that aapt (v1) rejects, rewritten in the unzipped copy:
#  <id name="x"/> -> <item type="id" name="x"/>;  in a declare-styleable: <attr format=".." name="android:x"/>
#  loses its format (aapt1: "already defined"), and a repeated <attr name="x"/> is dropped
sanitize_res() {
  find "$1" -path '*/values*/*.xml' -print0 | xargs -0 -r perl -0pi -e '
    s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
    s{<id\s+name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
    s{(<declare-styleable\b.*?</declare-styleable>)}{
      my $b = $1; my %seen;
      $b =~ s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"\s*/>}{<attr name="$1"/>}g;
      $b =~ s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"\s*/>}{<attr name="$1"/>}g;
      $b =~ s{<attr\b[^>]*?\bname="([^"]+)"[^>]*/>}{ $seen{$1}++ ? "" : $& }ge;
      $b }gse;'
}
explode() { # DIR: unzip each DIR/*.aar into DIR/<name>/ once; print the dirs
  local a d
  for a in "$1"/*.aar; do
    [ -f "$a" ] || continue
    d=${a%.aar}
    if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
      rm -rf "$d"; unzip -qo "$a" -d "$d"
      if [ -d "$d/res" ]; then sanitize_res "$d/res"; fi
    fi
    echo "$d"
  done
}
unpack_classes() { # AAR_DIR DEST
  local j
  for j in "$1/classes.jar" "$1"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -x 'META-INF/*' -d "$2" 2>/dev/null || [ $? -eq 11 ]; fi
  done
}

mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/merged-assets"
res_args=(-S "$B/src/main/res"); extra=(); lib_manifests=()
if [ -d "$B/src/main/assets" ]; then cp -r "$B/src/main/assets/." "$T/merged-assets/"; fi
for d in $(explode "$T/aar/main"); do
  unpack_classes "$d" "$T/classes"
  if [ -d "$d/assets" ]; then cp -rn "$d/assets/." "$T/merged-assets/"; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  p=$(pkg_of "$d/AndroidManifest.xml")
  if [ -n "$p" ] && [ "$p" != "$APP_PKG" ]; then extra+=("$p"); fi   # every library gets its R class
  if [ -f "$d/AndroidManifest.xml" ]; then lib_manifests+=("$d/AndroidManifest.xml"); fi
done
for d in $(explode "$T/aar/test"); do unpack_classes "$d" "$T/test-classes"; done

python3 "$B/merge-manifest.py" "$B/src/main/AndroidManifest.xml" "$T/AndroidManifest.xml" "${lib_manifests[@]}"

# framework attrs newer than API 29 (android:lStar, ...), taken from the android-all jar
if [ ! -f "$T/fw-extra.apk" ] || [ "$ANDROID_ALL" -nt "$T/fw-extra.apk" ]; then
  bash "$B/fw-extra.sh" "$ANDROID_ALL" "$T/fw-extra.apk"
fi

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$T/AndroidManifest.xml" "${res_args[@]}" -A "$T/merged-assets" \
  -I "$FRAMEWORK" -I "$T/fw-extra.apk" \
  -J "$T/generated-sources/r" \
  --extra-packages "$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd: -)" \
  -F "$T/resources.ap_" \
  2>&1 | { grep -v 'ResourceType W' || true; }   # fw-extra's bigger attr table: harmless warnings

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$T/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$T/merged-assets
android_custom_package=$APP_PKG
PROPS
