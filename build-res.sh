#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes on the class path and makes R and the
# resource APK with aapt. Called by the pom in generate-sources: build-res.sh <target> <framework-res.apk>
set -euo pipefail
target=$1; framework=$2; base=$(cd "$(dirname "$0")" && pwd)
aars=$target/aar; rdir=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$rdir"
res=(); pkgs=()
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
  case $(basename "$aar") in
    androidx.test.*) into=$target/test-classes ;;
    *) into=$target/classes ;;
  esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$into" -x 'META-INF/*'
  if [ -d "$dir/res" ] && [ "$into" = "$target/classes" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I "$framework" -F "$target/resources.ap_" -J "$rdir" --extra-packages "$extra"
rm -f "$rdir/com/ixtezo/mobo/Manifest.java"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.ixtezo.mobo
PROPS
