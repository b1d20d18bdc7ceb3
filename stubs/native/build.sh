#!/usr/bin/env bash
# Builds the stand-ins for the maker's native libraries (see each .c file's top) into OUT_DIR as
# lib<name>.so for the machine it runs on (gcc, the JDK's jni.h; x86_64 and aarch64 alike).
# Called by the Maven build (pom.xml, exec-maven-plugin) with ${project.build.directory}/native;
# the tests and the start find them through -Djava.library.path.
set -euo pipefail
out="${1:?usage: build.sh OUT_DIR}"
src="$(cd "$(dirname "$0")" && pwd)"
javac_bin="$(readlink -f "$(command -v javac)")"
jdk="$(dirname "$javac_bin")/.."
inc="$jdk/include"
[ -f "$inc/jni.h" ] || { echo "build.sh: jni.h not found under $inc" >&2; exit 1; }
mkdir -p "$out"
for name in mm alps_crypto alps_dispersion ipvsdk zepro_onvif miemasu; do
  lib="$out/lib$name.so"
  # rebuild only when a source is newer than the library
  if [ -f "$lib" ] && [ -z "$(find "$src" -newer "$lib" \( -name '*.c' -o -name '*.h' \) -print -quit)" ]; then
    continue
  fi
  gcc -std=gnu11 -O2 -Wall -Wno-format-truncation -Werror=implicit-function-declaration -Werror=int-conversion -shared -fPIC -I"$inc" -I"$inc/linux" -o "$lib.tmp" "$src/$name.c" -lpthread
  mv -f "$lib.tmp" "$lib"
done
