#!/usr/bin/env bash
# android-prep.sh - run by exec-maven-plugin in generate-sources (see pom.xml).
#
#  1. unpacks every AAR that Maven resolved (lists written by dependency:build-classpath)
#  2. copies each AAR's classes.jar (+ libs/*.jar) into target/classes (compile-scope AARs)
#     or target/test-classes (test-only AARs), so javac, kotlinc and surefire all see them.
#     META-INF/*.kotlin_module files are renamed per AAR (Kotlin reads every one of them, but two
#     AARs may use the same file name) and META-INF/services files are concatenated.
#  3. runs aapt (v1, Debian's) over the app res + every AAR res dir:
#        R.java for the app package and for every AAR package that has resources (--extra-packages),
#        target/android/resources.ap_ (binary resources for Robolectric)
#  4. writes target/test-classes/com/android/tools/test_config.properties for Robolectric.
#
# Needs: bash, unzip, aapt, /usr/share/android-framework-res/framework-res.apk
#   (apt-get install -y aapt android-framework-res unzip)
set -euo pipefail

: "${BASEDIR:?}" "${TARGET:?}" "${APP_PACKAGE:?}"
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
# API level of that framework-res.apk (Debian 12 bookworm: 29 = Android 10; Debian 13 trixie ships 1:14~beta1)
FRAMEWORK_API=${FRAMEWORK_API:-$("$AAPT" dump badging "$FRAMEWORK_RES" 2>/dev/null | sed -n "s/.*versionCode='\([0-9]*\)'.*/\1/p" | head -1)}
FRAMEWORK_API=${FRAMEWORK_API:-29}
MANIFEST=${MANIFEST:-$BASEDIR/src/main/AndroidManifest.xml}
RES_DIR=${RES_DIR:-$BASEDIR/src/main/res}
ASSETS_DIR=${ASSETS_DIR:-$BASEDIR/src/main/assets}

work=$TARGET/android
gen=$TARGET/generated-sources/aapt
classes=$TARGET/classes
test_classes=$TARGET/test-classes

command -v "$AAPT" >/dev/null 2>&1 || { echo "android-prep: '$AAPT' not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
command -v unzip >/dev/null 2>&1 || { echo "android-prep: unzip not found (apt-get install unzip)" >&2; exit 1; }
command -v python3 >/dev/null 2>&1 || { echo "android-prep: python3 not found (apt-get install python3)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-prep: $FRAMEWORK_RES missing (apt-get install android-framework-res)" >&2; exit 1; }

list() { [ -f "$1" ] && tr ':' '\n' < "$1" | sed '/^[[:space:]]*$/d' || true; }
mapfile -t compile_aars < <(list "$work/aar-compile.txt")
mapfile -t all_aars < <(list "$work/aar-test.txt")

# AAR path .../<group/path>/<artifactId>/<version>/<artifactId>-<version>.aar -> unique dir name
key() { local f=$1 v a g; v=$(basename "$(dirname "$f")"); a=$(basename "$(dirname "$(dirname "$f")")")
        g=$(dirname "$(dirname "$(dirname "$f")")"); g=${g##*/repository/}; echo "${g//\//.}__${a}__${v}"; }

unpack() { # aar -> $work/aars/<key> (cached until the .aar changes)
  local aar=$1 dir; dir=$work/aars/$(key "$aar")
  if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"; touch "$dir/.unpacked"
  fi
  echo "$dir"
}

stage_jar() { # jar stagingDir tag
  local jar=$1 out=$2 tag=$3 tmp=$work/tmp
  rm -rf "$tmp"; mkdir -p "$tmp" "$out"; unzip -q -o "$jar" -d "$tmp"
  if [ -d "$tmp/META-INF" ]; then
    shopt -s nullglob
    for f in "$tmp"/META-INF/*.kotlin_module; do mkdir -p "$out/META-INF"; cp "$f" "$out/META-INF/${tag}__$(basename "$f")"; done
    for s in "$tmp"/META-INF/services/*; do mkdir -p "$out/META-INF/services"; cat "$s" >> "$out/META-INF/services/$(basename "$s")"; echo >> "$out/META-INF/services/$(basename "$s")"; done
    shopt -u nullglob
    rm -rf "$tmp/META-INF"
  fi
  cp -R "$tmp/." "$out/"
  rm -rf "$tmp"
}

stage_aar_classes() { # unpackedDir stagingDir
  local dir=$1 out=$2 tag; tag=$(basename "$dir")
  [ -f "$dir/classes.jar" ] && stage_jar "$dir/classes.jar" "$out" "$tag"
  if [ -d "$dir/libs" ]; then for j in "$dir"/libs/*.jar; do [ -f "$j" ] && stage_jar "$j" "$out" "${tag}_$(basename "$j" .jar)"; done; fi
  return 0
}

mkdir -p "$work/aars" "$classes" "$test_classes" "$gen"

# --- 0: the sources to compile: src/main/java less the paths listed in build/not-compiled.txt ------
rm -rf "$TARGET/src-main"; cp -R "$BASEDIR/src/main/java" "$TARGET/src-main"
# stubs/java: plain stand-ins of outside hosts and services that can't be had here (README)
[ -d "$BASEDIR/stubs/java" ] && cp -R "$BASEDIR/stubs/java/." "$TARGET/src-main/"
sed -e 's/#.*//' -e '/^[[:space:]]*$/d' "$BASEDIR/build/not-compiled.txt" | while read -r p; do rm -rf "$TARGET/src-main/$p"; done

# --- 1+2: classes ---------------------------------------------------------------------------
declare -A is_compile=()
compile_dirs=()
for aar in "${compile_aars[@]}"; do d=$(unpack "$aar"); compile_dirs+=("$d"); is_compile[$d]=1; done
test_dirs=()
for aar in "${all_aars[@]}"; do d=$(unpack "$aar"); [ -n "${is_compile[$d]:-}" ] || test_dirs+=("$d"); done

stamp=$( { printf '%s\n' "${compile_dirs[@]}" "--" "${test_dirs[@]}"; } | md5sum | cut -c1-32)
if [ "$(cat "$work/stage.stamp" 2>/dev/null)" != "$stamp" ]; then
  rm -rf "$work/stage-main" "$work/stage-test"; mkdir -p "$work/stage-main" "$work/stage-test"
  for d in "${compile_dirs[@]}"; do stage_aar_classes "$d" "$work/stage-main"; done
  for d in "${test_dirs[@]}"; do stage_aar_classes "$d" "$work/stage-test"; done
  echo "$stamp" > "$work/stage.stamp"
fi
cp -R "$work/stage-main/." "$classes/"
cp -R "$work/stage-test/." "$test_classes/"

# --- 3: aapt ----------------------------------------------------------------------------------
# AAR res are written for aapt2: build/aapt1-res-compat.py makes patched copies aapt v1 accepts
mapfile -t aar_res < <(python3 "$BASEDIR/build/aapt1-res-compat.py" "$work/res" "$FRAMEWORK_API" "$RES_DIR" "${compile_dirs[@]}")
res_args=()
pkgs=(); lib_r=()
for r in "${aar_res[@]}"; do res_args+=(-S "$r"); done   # app res (patched copy) first, then the AARs
declare -A seen_pkg=()
for d in "${compile_dirs[@]}"; do
  # an AAR needs its own R class when its R.txt is not empty (its code reads <package>.R.*)
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$p" ] && [ "$p" != "$APP_PACKAGE" ] && [ -z "${seen_pkg[$p]:-}" ]; then
      seen_pkg[$p]=1; pkgs+=("$p"); lib_r+=("$p=$d/R.txt")
    fi
  fi
done
for d in "${test_dirs[@]}"; do
  [ -s "$d/R.txt" ] && echo "android-prep: warning: test-only AAR $(basename "$d") has resources; not given to aapt" >&2
done
extra=$(printf '%s\n' "${pkgs[@]}" | awk 'NF && !seen[$0]++' | paste -sd: -)
asset_args=(); [ -d "$ASSETS_DIR" ] && asset_args=(-A "$ASSETS_DIR")

rm -rf "$gen"; mkdir -p "$gen"
cmd=("$AAPT" package -f -m --auto-add-overlay --no-version-vectors
     -M "$MANIFEST" "${res_args[@]}" "${asset_args[@]}"
     -I "$FRAMEWORK_RES" -J "$gen" --output-text-symbols "$work"
     -F "$work/resources.ap_")
# R_MODE=filtered (default): aapt writes the app's R; build/gen-lib-r.py writes each AAR package's R
#   from that AAR's R.txt (what the Android Gradle plugin does).
# R_MODE=extra-packages: aapt writes the full R into every package (--extra-packages a:b:c), ~3x slower.
[ "${R_MODE:-filtered}" = extra-packages ] && [ -n "$extra" ] && cmd+=(--extra-packages "$extra")
printf '%q ' "${cmd[@]}" > "$work/aapt-command.txt"; echo >> "$work/aapt-command.txt"
printf '%s\n' "$APP_PACKAGE" "${pkgs[@]}" > "$work/r-packages.txt"
echo "android-prep: ${#compile_dirs[@]} compile AARs, ${#test_dirs[@]} test-only AARs, $(( ${#res_args[@]} / 2 - 1 )) AAR res dirs, R classes for $(( ${#pkgs[@]} + 1 )) packages (target/android/r-packages.txt)"
"${cmd[@]}"
if [ "${R_MODE:-filtered}" != extra-packages ] && [ ${#lib_r[@]} -gt 0 ]; then
  python3 "$BASEDIR/build/gen-lib-r.py" "$work/R.txt" "$gen" "${lib_r[@]}"
fi

# --- 4: Robolectric binary-resources config ------------------------------------------------------
mkdir -p "$test_classes/com/android/tools"
cat > "$test_classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$MANIFEST
android_resource_apk=$work/resources.ap_
android_custom_package=$APP_PACKAGE
EOF
