#!/usr/bin/env bash
# Build step of the app module (run by maven-antrun-plugin at generate-sources):
#  1. copies the sources that build, all of src/main/java less the patterns in
#     excluded-sources.txt, into target/sdk-src;
#  2. writes the merged manifest (package = the application id, as Gradle would);
#  3. packages src/main/res, src/main/assets and the served AARs' res with Debian's aapt into
#     target/resources.ap_, and writes the AARs' R classes to target/generated-sources/r;
#  4. writes com/android/tools/test_config.properties, which Robolectric reads.
set -euo pipefail
main=$1 target=$2 framework=$3 excludes=${4:-}
here=$(cd "$(dirname "$0")" && pwd)
app_id=com.and.monstergo.online

rm -rf "$target/sdk-src" && mkdir -p "$target/sdk-src"
# A line is a regex of paths to leave out; a line starting with ! names paths to keep. The last
# line that matches a path decides.
excludes=${excludes:-$here/excluded-sources.txt}
(cd "$main/java" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||' | sort |
  python3 -c '
import re, sys
rules = [(l.startswith("!"), re.compile(l.lstrip("!"))) for l in open(sys.argv[1]).read().split("\n")
         if l.strip() and not l.startswith("#")]
for path in sys.stdin.read().split():
    keep = True
    for keeps, rule in rules:
        if rule.search(path):
            keep = keeps
    if keep:
        print(path)
' "$excludes" |
  while IFS= read -r f; do mkdir -p "$target/sdk-src/$(dirname "$f")"; cp "$f" "$target/sdk-src/$f"; done)

mkdir -p "$target/merged" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
# ${applicationId} in the manifest (provider authorities) becomes the application id, as Gradle does.
sed -E -e "0,/package=\"[^\"]*\"/s//package=\"$app_id\"/" -e "s/\\\$\{applicationId\}/$app_id/g" \
  "$main/AndroidManifest.xml" > "$target/merged/AndroidManifest.xml"

# aapt (v1) reads the AARs' res once aapt1-values.py has rewritten its aapt2-only forms.
libres=() extra=()
rm -rf "$target/aar-res" && cp -r "$here/../android-libs/target/aar-res" "$target/aar-res"
aapt dump resources "$framework" | grep -oE 'android:attr/[A-Za-z_0-9]+' | sed 's|.*/||' | sort -u > "$target/framework-attrs.txt"
for d in "$target/aar-res"/*; do
  [ -d "$d/res" ] || continue
  find "$d/res" -name '*.xml' -exec python3 "$here/aapt1-values.py" "$target/framework-attrs.txt" {} +
  libres+=(-S "$d/res")
  pkg=$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -f "$d/R.txt" ] && [ -s "$d/R.txt" ] && extra+=("$pkg")
done
assets=(); [ -d "$main/assets" ] && assets=(-A "$main/assets")
rm -rf "$target/generated-sources/r"/*
aapt package -f --auto-add-overlay --no-version-vectors --min-sdk-version 24 --target-sdk-version 34 \
  -M "$target/merged/AndroidManifest.xml" -S "$main/res" "${libres[@]}" ${assets[@]+"${assets[@]}"} \
  -I "$framework" -F "$target/resources.ap_" -m -J "$target/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${extra[*]}")" --non-constant-id
# The app package's own R is not used: the first commit's R classes carry the ids.
rm -rf "$target/generated-sources/r/${app_id//.//}"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$target/merged/AndroidManifest.xml
android_merged_resources=$main/res
android_merged_assets=$main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=$app_id
PROPS
