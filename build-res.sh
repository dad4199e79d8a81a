#!/bin/bash
# Unpacks the classes of each AAR into target/classes and links the app's resources with aapt.
set -e
cd "$(dirname "$0")"
t=target; mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
S=(); P=()
for a in $t/aar/*.aar; do
  d=${a%.aar}; [ -d $d ] || unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $t/classes -x 'META-INF/*'
  if [ -d $d/res ]; then S+=(-S $d/res); P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/app.ap_ \
  --extra-packages "$(IFS=:; echo "${P[*]}"):com.app:com.solnoto.timer" 2>&1 | grep -v 'nothing matches overlay' || true
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$t/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.rumuz.app
P
