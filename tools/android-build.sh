#!/usr/bin/env bash
# Does the Android Gradle plugin's part for Maven: unpacks each resolved AAR (classes.jar and
# libs/*.jar) onto the class path (test-only AARs onto the test class path), runs aapt over the
# app's and the AARs' resources to make every R class and the resource package, and writes the
# test_config.properties through which Robolectric finds the manifest and resources.
# Reads target/aar-runtime.txt and target/aar-test.txt (maven-dependency-plugin build-classpath).
set -euo pipefail
framework=$1
target=$PWD/target
manifest=$PWD/src/main/AndroidManifest.xml
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/aar"

unpack() { # aar, classes dir; prints the AAR's unpack dir
  local dir="$target/aar/${1#$HOME/.m2/repository/}"
  dir=${dir%.aar}
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"
  done
  echo "$dir"
}

res_args=() packages=()
IFS=: read -r -a runtime < "$target/aar-runtime.txt" || true
for aar in "${runtime[@]}"; do
  [ -n "$aar" ] || continue
  dir=$(unpack "$aar" "$target/classes")
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)
  [ -n "$pkg" ] && packages+=("$pkg")
  # androidx 1.0 repeats support 28's resources, which aapt 1 refuses; their packages still get R.
  case "$aar" in */androidx/*) continue ;; esac
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done
IFS=: read -r -a testing < "$target/aar-test.txt" || true
for aar in "${testing[@]}"; do
  [ -n "$aar" ] || continue
  case ":${runtime[*]}:" in *"$aar"*) continue ;; esac
  unpack "$aar" "$target/test-classes" > /dev/null
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$manifest" -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I "$framework" -J "$target/generated-sources/r" \
  --extra-packages "$extra" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
android_custom_package=com.garvira.incitiestestapp
PROPS
