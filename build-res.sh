#!/usr/bin/env bash
# Run by the pom (phase initialize): unpacks the AARs that maven-dependency-plugin copied to target/aar, puts
# their classes on the class path (target/classes) and makes R with Debian's aapt for the app, for
# com.zm.module.walk and for each AAR's package; tells Robolectric where the resource APK is.
set -e
cd target
res=() pkgs=com.zm.module.walk
for a in aar/*.aar; do
  d=${a%.aar}
  rm -rf "$d" && unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d classes; done
  case $a in *support-compat*) continue ;; esac # its attrs clash with androidx core's
  pkgs+=:$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -d "$d/res" ] || continue
  # aapt v1 does not read <id name="x"/>
  grep -rlZ '<id name=' "$d/res" | xargs -0r sed -i 's/<id name=/<item type="id" name=/g'
  res+=(-S "$d/res")
done
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r \
  -F resources.ap_ --extra-packages "$pkgs"
echo "android_resource_apk=$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
