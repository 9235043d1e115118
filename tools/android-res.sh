#!/bin/bash
# Build step run by Maven in generate-sources: unpacks the AARs that Maven copied into target/aars,
# puts their classes on the class path (target/classes, or target/test-classes for test-only ones),
# links the app's and the libraries' resources with Debian's aapt into R.java and
# target/resources.ap_, tells Robolectric where they are, and makes the stub server's TLS key.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/aar"

unpack() { # aar dir, classes dir
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d="$t/aar/$(basename "$aar" .aar)"
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && unzip -qo "$aar" -d "$d"
      # Debian's framework-res is older than API 31: drop the library resources meant for 31 and later
      if [ -d "$d/res" ]; then find "$d/res" -maxdepth 1 -type d -regex '.*-v3[1-9].*' -exec rm -rf {} +; fi
      # aapt 1 reads neither <id name=.../> in values, nor a format given again for an android: attr,
      # nor an @id/ used before its @+id/, nor a fraction written as a <dimen>
      [ -d "$d/res" ] && grep -rlE '<id name=|<attr format="[^"]*" name="android:|"@id/|%</dimen>' "$d/res" --include=*.xml | xargs -r sed -i -E \
        -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen">\2</item>#g' \
        -e 's#<id name="([^"]*)"( */>|></id>)#<item type="id" name="\1"/>#g' -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
        -e 's#"@id/#"@+id/#g' || true
    fi
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2" -x 'META-INF/*' 2>/dev/null; fi
    done
  done
}
unpack "$t/aars/main" "$t/classes"
unpack "$t/aars/test" "$t/test-classes"

res=(-S "$base/src/main/res")
pkgs=()
for d in "$t"/aar/*/; do
  n=$(basename "$d")
  [ -f "$t/aars/main/$n.aar" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ]; then pkgs+=("$p"); fi
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  "${res[@]}" "${assets[@]}" -I "$fw" -J "$t/generated-sources/r" --extra-packages "$extra" \
  -F "$t/resources.ap_"

# the R classes are compiled here already, so that kotlinc (which runs before javac) finds them
find "$t/generated-sources/r" -name R.java > "$t/r-sources.txt"
javac -nowarn -encoding UTF-8 --release 17 -d "$t/classes" @"$t/r-sources.txt"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.ganby.ganby
EOF

[ -f "$t/stub-server.jks" ] || keytool -genkeypair -alias localhost -keyalg RSA -keysize 2048 \
  -validity 3650 -dname CN=localhost -ext SAN=dns:localhost,ip:127.0.0.1 \
  -keystore "$t/stub-server.jks" -storepass changeit -keypass changeit >/dev/null 2>&1
