#!/usr/bin/env bash
# Readies a build in $1 (the Maven build directory): the included sources, the AARs' classes,
# R classes and the linked resource package (Debian's aapt), and Robolectric's test_config.
# $2 lists the files of src/main/java left out of the build, one path a line (a file, or a folder of
# such lists: build/excluded/ holds one a part).
set -euo pipefail
B=$1; EXCLUDED=$2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PACKAGE=com.necam.mobileuc

# 1. sources: all of src/main/java but the excluded files
rm -rf "$B/src"; mkdir -p "$B/src" "$B/classes"
(cd src/main/java && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' | sort) > "$B/all-sources.txt"
if [ -d "$EXCLUDED" ]; then cat "$EXCLUDED"/*.txt; else cat "$EXCLUDED"; fi | grep -v '^\s*#' | sed '/^\s*$/d' | sort -u > "$B/excluded-sorted.txt" || true
comm -23 "$B/all-sources.txt" "$B/excluded-sorted.txt" > "$B/included.txt"
(cd src/main/java && tar cf - -T "$B/included.txt") | (cd "$B/src" && tar xf -)

# 2. each AAR's classes go where both compilers and the tests look: the output directory
for aar in "$B"/aar-files/*.aar; do
  d="$B/aars/$(basename "$aar" .aar)"
  [ -d "$d" ] && continue
  mkdir -p "$d"; unzip -qo "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true
  # Debian's aapt reads Android 10's resources: the library's res/ is brought to that form
  [ -d "$d/res" ] && python3 build/fix_library_res.py "$d/res"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -qo "$jar" -x 'META-INF/*' -d "$B/classes" || true; }
  done
done
# Kotlin finds a library's top-level functions (bundleOf, Compose's remember, ...) only through its
# META-INF/*.kotlin_module, which the step above leaves out
for jar in "$B"/aars/*/classes.jar; do
  unzip -qo "$jar" 'META-INF/*.kotlin_module' -d "$B/classes" 2>/dev/null || true
done

# 3. resources: the app's res/ over each library's, one package, R for the app and each library
res_args=(); packages=()
for d in "$B"/aars/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
  fi
  [ -n "$pkg" ] && packages+=("$pkg")
done
# the project's own code also reads R under these packages
packages+=(net.evvotec.sip sdk.pendo.io app.modules.calendar)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx "$APP_PACKAGE" | paste -sd: -)
rm -rf "$B/generated-sources/r"; mkdir -p "$B/generated-sources/r"
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res_args[@]}" \
  -I "$FRAMEWORK" --extra-packages "$extra" \
  -J "$B/generated-sources/r" -F "$B/resources.ap_"
python3 build/fix_r.py "$B/generated-sources/r"

# 4. Robolectric: the linked resources and the manifest
mkdir -p "$B/test-classes/com/android/tools"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$B/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=$APP_PACKAGE
PROPS
