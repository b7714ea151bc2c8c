#!/bin/bash
# Unpacks the aar dependencies (their classes onto the class path), then runs aapt once over the
# app's resources and theirs: it writes R.java for the app and for each library, and the resource
# apk that Robolectric reads through com/android/tools/test_config.properties.
set -e
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
res=(-S src/main/res)
pkgs=()
for aar in $T/aars/all/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  unzip -q -o "$aar" -d "$dir"
  out=$T/test-classes
  [ -f $T/aars/main/$name.aar ] && out=$T/classes
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $out -x 'META-INF/*'
  if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.apk
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=valvotra.newwhatsappstatus
PROPS
