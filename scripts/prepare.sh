#!/bin/bash
# Build step run by Maven in generate-sources: unpacks the AARs (classes into target/classes,
# res for aapt), makes R and target/app.ap_ with aapt, and builds the native stand-ins with gcc.
set -e
T=${1:-target}
mkdir -p $T/classes $T/aar-x $T/generated-sources/r $T/native src/main/assets
RES_ARGS=""; PKGS=""
for aar in $T/aar/*.aar; do
  [ -e "$aar" ] || continue
  d=$T/aar-x/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then mkdir -p "$d" && unzip -qo "$aar" -d "$d"; fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS="$RES_ARGS -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    PKGS="$PKGS${PKGS:+:}$p"
  fi
done
# test-only AARs (Robolectric's androidx.test): their classes go on the test class path
mkdir -p $T/test-classes
for aar in $T/aar-test/*.aar; do
  [ -e "$aar" ] && [ ! -e "$T/aar/$(basename "$aar")" ] || continue
  d=$T/aar-x/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then mkdir -p "$d" && unzip -qo "$aar" -d "$d"; fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/test-classes
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES_ARGS \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/app.ap_ ${PKGS:+--extra-packages $PKGS}
JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}
for c in stubs/native/*.c; do
  [ -e "$c" ] || continue
  n=$(basename "$c" .c)
  gcc -shared -fPIC -O2 -I"$JH/include" \
    -I"$JH/include/linux" -o $T/native/lib$n.so "$c"
done
