#!/usr/bin/env bash
# fw-extra.sh ANDROID_ALL_JAR OUT_APK
# Debian's framework-res.apk (API 29) lacks newer framework attributes (android:lStar, API 31, ...)
# that newer AndroidX AARs name. Build a tiny package-0x01 apk that declares every android.R.attr
# of the android-all jar missing from framework-res, at its real id, with no format (= any);
# aapt then takes -I framework-res.apk -I OUT_APK.
set -euo pipefail
JAR=$1; OUT=$2
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
W=$(mktemp -d); trap 'rm -rf "$W"' EXIT
mkdir -p "$W/res/values"
aapt dump resources "$FRAMEWORK" | sed -n 's/.*spec resource 0x\(0101[0-9a-f]*\) android:attr\/\([A-Za-z0-9_]*\):.*/\2/p' | sort -u > "$W/have"
javap -classpath "$JAR" -constants 'android.R$attr' \
  | sed -n 's/.*public static final int \([A-Za-z0-9_]*\) = \([0-9]*\);/\1 \2/p' | sort > "$W/all"
{
  echo '<resources>'
  awk 'NR==FNR { have[$1]=1; next } !($1 in have) { printf "  <attr name=\"%s\" />\n  <public type=\"attr\" name=\"%s\" id=\"0x%08x\" />\n", $1, $1, $2 }' "$W/have" "$W/all"
  echo '</resources>'
} > "$W/res/values/attrs.xml"
echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$W/AndroidManifest.xml"
aapt package -f -x -M "$W/AndroidManifest.xml" -S "$W/res" -F "$OUT"
echo "fw-extra: $(grep -c '<attr' "$W/res/values/attrs.xml") attrs added" >&2
