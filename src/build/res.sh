#!/bin/sh
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin has copied the
# compile-scope AARs to target/aar/*.aar and the androidx.test ones to target/test-aar/*.aar.
#  1. unzips each AAR once (again if it changed) into target/aar/<name>/ and unpacks its
#     classes.jar into target/classes (test AARs: target/test-classes), which is how the AAR
#     classes get onto javac's and surefire's class paths;
#  2. runs aapt (v1) over the app's res/ plus every AAR's res/, writing R.java for the app
#     package and for every AAR package (--extra-packages) and the resource table target/app.ap_
#     that Robolectric loads (see src/test/resources/com/android/tools/test_config.properties).
#     Skipped when no input changed, so R.java keeps its timestamps and javac stays incremental.
set -e
T=$(cd "$1" && pwd)   # ${project.build.directory}
JAR=$2                # ${java.home}/bin/jar
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"
changed=
unpack() { # $1 = aar file, $2 = directory that receives its classes
  d=${1%.aar}; sum=$(cksum < "$1")
  [ "$(cat "$d/.unpacked" 2>/dev/null)" = "$sum" ] && return 0
  rm -rf "$d" && mkdir -p "$d" && (cd "$d" && "$JAR" xf "$1")
  # aapt2 accepts <id name="x"/>, aapt v1 only <item type="id" name="x"/> (lifecycle >= 2.3, savedstate >= 1.1)
  [ -d "$d/res" ] && find "$d/res" -path '*/values*' -name '*.xml' \
    -exec sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' {} +
  [ -f "$d/classes.jar" ] && (cd "$2" && "$JAR" xf "$d/classes.jar" && rm -rf META-INF)
  echo "$sum" > "$d/.unpacked"; changed=1
}
for f in "$T"/test-aar/*.aar; do [ -f "$f" ] && unpack "$f" "$T/test-classes"; done
pkgs=
set --
for f in "$T"/aar/*.aar; do
  unpack "$f" "$T/classes"; d=${f%.aar}
  [ -d "$d/res" ] && set -- "$@" -S "$d/res"
  pkgs="${pkgs:+$pkgs:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
if [ -z "$changed" ] && [ -f "$T/app.ap_" ] &&
   [ -z "$(find src/main/AndroidManifest.xml src/main/res $(ls -d src/main/assets 2>/dev/null) -newer "$T/app.ap_" | head -n 1)" ]; then
  exit 0
fi
[ -d src/main/assets ] && set -- "$@" -A src/main/assets
set -x
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "$@" \
  -I "$FW" -J "$T/generated-sources/r" -F "$T/app.ap_" \
  --extra-packages "$pkgs"
