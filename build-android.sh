#!/usr/bin/env bash
# Run by Maven in generate-sources (pom.xml): unpacks the AARs that Maven resolved, puts their
# classes on the class paths and runs Debian's aapt, which makes R for the app and each library
# and the resource package that Robolectric loads.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")" && pwd)"
aars="$target/aars"
gen="$target/generated-sources/aapt"
rm -rf "$aars" "$target/test-aar-classes" "$gen"
mkdir -p "$aars" "$target/classes" "$target/test-aar-classes" "$gen" "$target/test-classes/com/android/tools"

res_args=()
packages=()
n=0
# Unpacks one AAR into its own numbered folder (two AARs share a file name) and its jars into $2.
unpack() {
  n=$((n + 1))
  local dir="$aars/$n"
  mkdir -p "$dir"
  unzip -qo "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2" -x 'META-INF/*' 2> /dev/null || [ $? -eq 11 ]; fi
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
}

compile_aars="$(tr ':' '\n' < "$target/aar-compile.txt")"
for aar in $compile_aars; do unpack "$aar" "$target/classes"; done
for aar in $(tr ':' '\n' < "$target/aar-test.txt"); do
  if ! grep -qxF "$aar" <<< "$compile_aars"; then unpack "$aar" "$target/test-aar-classes"; fi
done

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.lanrelio.xlab.reviveshanghai
PROPS
