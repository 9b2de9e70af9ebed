#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unzips the AARs onto the class path, compiles the
# resources with Debian's aapt into R classes and target/resources.ap_, tells Robolectric where
# they are, and lays out the sources to compile (src/main/java and stubs/, less build-excludes.txt).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/classes" "$T/test-classes"

pkgs=()
res=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  d="$T/aar/$name"
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    out="$T/classes"
    case "$name" in monitor-*) out="$T/test-classes";; esac
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -qo "$jar" -d "$out" -x "META-INF/*" || [ $? -eq 11 ]; }
      # Kotlin finds a library's top-level functions (androidx.core.content.edit ...) through its
      # META-INF/*.kotlin_module
      [ -f "$jar" ] && { unzip -qo "$jar" 'META-INF/*.kotlin_module' -d "$out" 2>/dev/null || true; }
    done
    if [ -d "$d/res" ]; then
      # three edits that aapt v1 needs in the libraries' resources
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"[[:space:]]+(name="android:)#<attr \1#g' {} +
      find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    touch "$d/.done"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done

# sources: src/main/java and stubs/ (but stubs/server), less the files listed in build-excludes.txt
rm -rf "$T/src"; mkdir -p "$T/src"
cp -r src/main/java/. "$T/src/"
[ -d stubs ] && cp -r stubs/. "$T/src/" && rm -rf "$T/src/server"  # the server replacement is no app code
{ grep -vE '^\s*(#|$)' build-excludes.txt || true; } | while read -r f; do rm -f "$T/src/$f"; done

extra=$(IFS=:; echo "${pkgs[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  "${assets[@]}" -I "$FW" --extra-packages "$extra" -J "$T/src" -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.teldera.tube.Market
PROPS
