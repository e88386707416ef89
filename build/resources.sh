#!/usr/bin/env bash
# Build step run by Maven at generate-sources: unpacks the AARs that maven-dependency-plugin
# copied into target/aar, puts their classes on the class path (target/classes), links the app's
# and the libraries' resources with aapt v1 into target/resources.ap_, and writes R for the app,
# for com.talrivel.video.core and for each library package. Skipped while its inputs are unchanged.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
APP=com.talrivel.video
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP
PROPS
stamp=$T/resources.stamp
inputs=$( (find src/main/res src/main/assets src/main/AndroidManifest.xml build/resources.sh $T/aar -type f 2>/dev/null || true) | sort | xargs -r md5sum | md5sum | cut -d' ' -f1)
if [ -f "$stamp" ] && [ "$(cat "$stamp")" = "$inputs" ] && [ -f $T/classes/androidx/appcompat/app/AppCompatActivity.class ]; then
  exit 0
fi
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/generated-sources/r
res_args=()
packages=()
for aar in $T/aar/*/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d $T/classes
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 reads neither <id name=/> nor format= on android: attrs, nor forward @id/ references.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name=("[^"]*")\s*/>#<item type="id" name=\1/>#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#="@id/#="@+id/#g' {} +
    res_args+=(-S "$d/res")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && packages+=("$p")
done
# material-dialogs and materialprogressbar are built on the old support library.
java -cp "$ASM_CP" build/Jetify.java $T/classes/com/afollestad $T/classes/me/zhanghai
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
# The manifest carries the application id (BuildConfig's); R stays in the app's code package.
aapt package -f -m --auto-add-overlay --min-sdk-version 21 --target-sdk-version 34 --custom-package $APP \
  -M src/main/AndroidManifest.xml -I $FW -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -J $T/generated-sources/r -F $T/resources.ap_
R=$T/generated-sources/r/${APP//.//}/R.java
sed -i 's/public static final class/public static class/' "$R"
kinds=$(sed -n 's/.*public static class \([a-z]*\) {.*/\1/p' "$R")
for p in $APP.core "${packages[@]}"; do
  [ "$p" = "$APP" ] && continue
  f=$T/generated-sources/r/${p//.//}/R.java
  [ -f "$f" ] && continue
  mkdir -p "$(dirname "$f")"
  { echo "package $p;"; echo "public final class R {"
    for k in $kinds; do echo "  public static class $k extends $APP.R.$k {}"; done
    echo "}"; } > "$f"
done
echo "$inputs" > "$stamp"
