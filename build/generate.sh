#!/usr/bin/env bash
# generate-sources: unpacks the AARs' classes into target/classes, makes Java from src/main/proto with protoc,
# and R plus the resource table from src/main/res (and the AARs' res/) with aapt, for Robolectric to load.
set -euo pipefail
fw=$1
t=target
mkdir -p $t/nosrc $t/classes/com/android/tools $t/generated-sources/r $t/generated-sources/protobuf $t/aar-x
res=(-S src/main/res)
pkgs=()
for aar in $t/aar/*.aar; do
  [ -e "$aar" ] || continue
  d=$t/aar-x/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then mkdir -p "$d"; (cd "$d" && jar xf "../../../$aar"); fi
  [ -f "$d/classes.jar" ] && (cd $t/classes && jar xf "../aar-x/$(basename "$d")/classes.jar" && rm -rf META-INF)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
shopt -s nullglob
protos=(src/main/proto/*.proto)
if [ ${#protos[@]} -gt 0 ]; then protoc -I src/main/proto --java_out=$t/generated-sources/protobuf "${protos[@]}"; fi
extra=()
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
if [ ${#pkgs[@]} -gt 0 ]; then extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")"); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I "$fw" -J $t/generated-sources/r -F $t/resources.ap_ "${extra[@]}" > $t/aapt.log
cat > $t/classes/com/android/tools/test_config.properties <<EOP
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.renrevo
EOP
