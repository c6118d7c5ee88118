#!/usr/bin/env bash
# Android steps of the Maven build (called by the pom in generate-sources):
# unpacks each AAR, puts its classes on the class path (target/classes), and has
# Debian's aapt make R (for the app and every AAR package) and the resource APK.
set -euo pipefail
target="$1"; framework="$2"
root="$(cd "$(dirname "$0")/.." && pwd)"
aars="$target/aars"; classes="$target/classes"
mkdir -p "$aars" "$classes" "$target/generated-sources/r"
for f in "$target"/aar-files/*.aar; do
  n="$(basename "$f" .aar)"
  if [ ! -d "$aars/$n" ] || [ "$f" -nt "$aars/$n" ]; then
    rm -rf "$aars/$n"; mkdir -p "$aars/$n"; unzip -qo "$f" -d "$aars/$n"
  fi
done
for j in "$aars"/*/classes.jar "$aars"/*/libs/*.jar; do
  [ -f "$j" ] && { unzip -qo "$j" -x 'META-INF/*' -d "$classes" 2>/dev/null || [ $? -eq 11 ]; }
done
res=(); pkgs=()
for d in "$aars"/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  [ -n "$pkg" ] && pkgs+=("$pkg")
  # androidx.core repeats support-compat's resources under the same names: its R comes from those
  case "$d" in */androidx.core.core/) continue;; esac
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then res+=(-S "$d/res"); fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/app.ap_"
