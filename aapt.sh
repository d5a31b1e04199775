#!/bin/bash
# Unpacks the AAR dependencies (classes into target/classes, res for aapt) and compiles the resources with aapt.
set -e
T=target; rm -rf $T/aar-x $T/generated-sources/r; mkdir -p $T/aar-x $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
S=(-S src/main/res); P=()
for a in $T/aar/*.aar; do
  d=$T/aar-x/$(basename $a .aar); mkdir -p $d; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $T/classes
  # aapt (v1) reads <item type="id"> but not the shorter <id> tag that newer libraries write
  [ -d $d/res ] && find $d/res -name '*.xml' -path '*values*' -exec sed -i 's#<id name=#<item type="id" name=#' {} +
  if [ -d $d/res ] && [ -n "$(ls -A $d/res)" ]; then S+=(-S $d/res); P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)); fi
done
for a in $T/aar-test/*.aar; do unzip -qo $a classes.jar -d $T/aar-x/test && unzip -qo $T/aar-x/test/classes.jar -d $T/test-classes; done
P+=(com.p.launcher com.umeng.umcrash com.umeng.umzid)
extra=$(IFS=:; echo "${P[*]}")
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ "${A[@]}" ${extra:+--extra-packages $extra}
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.welrovan.plauncher
P
