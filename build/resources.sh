#!/usr/bin/env bash
# Builds the app's resources the way the Android Gradle plugin would, with Debian's aapt2:
# unpacks the AARs that Maven copied, links every resource with the ids of the committed R.java,
# writes the libraries' R classes and Robolectric's test_config.properties.
# Usage: build/resources.sh FRAMEWORK_RES_APK   (run from the project root, by Maven)
set -euo pipefail
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
ROOT=$(pwd)
T=$ROOT/target
RB=$T/res-build
APP_R=$ROOT/src/main/java/com/galdedor/shop/R.java
rm -rf "$RB" "$T/generated-sources/r" "$T/aars-main" "$T/aars-test"
mkdir -p "$RB/flat" "$RB/java" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

# 1. Unpack the AARs and their classes.
unpack() { # kind classes-dir
  local kind=$1 out=$2 aar name
  shopt -s nullglob
  for aar in "$T/aar-files/$kind"/*.aar; do
    name=$(basename "$aar" .aar)
    mkdir -p "$T/aars-$kind/$name"
    unzip -qo "$aar" -d "$T/aars-$kind/$name"
    for jar in "$T/aars-$kind/$name/classes.jar" "$T/aars-$kind/$name"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$out"; rm -f "$out"/META-INF/MANIFEST.MF "$out"/META-INF/*.SF "$out"/META-INF/*.RSA "$out"/META-INF/*.DSA
    done
  done
}
unpack main "$T/classes"
unpack test "$T/test-classes"

# 2. Compile the resources: libraries alphabetically, material last, the app last of all.
RES=()
for dir in $(ls -d "$T"/aars-main/*/ | grep -v material; ls -d "$T"/aars-main/*material*/); do
  name=$(basename "$dir")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$RB/flat/$name.zip"
    RES+=(-R "$RB/flat/$name.zip")
  fi
done
aapt2 compile --dir "$ROOT/src/main/res" -o "$RB/flat/app.zip"
RES+=(-R "$RB/flat/app.zip")
LINK=(aapt2 link -I "$FRAMEWORK" --manifest "$ROOT/src/main/AndroidManifest.xml" --auto-add-overlay
      --min-sdk-version 21 --no-version-vectors "${RES[@]}")

# 3. First pass: learn the real resource names.
"${LINK[@]}" --emit-ids "$RB/pass1-ids.txt" -o "$RB/pass1.ap_"

# 4. Stable ids from the committed R.java.
awk '/static final class/ { type = $5 }
     /public static int / { split($4, kv, "="); sub(/;.*/, "", kv[2]); sub(/\/\*.*/, "", kv[2]); print type "/" kv[1], kv[2] }' \
  "$APP_R" > "$RB/r-ids.txt"
awk 'NR == FNR { id[$1] = $2; next }
     { split($1, a, ":"); t = a[2]; split(t, b, "/"); n = b[2]; gsub(/[.:-]/, "_", n)
       if (a[1] == "com.galdedor.shop" && (b[1] "/" n) in id) print a[1] ":" t " = " id[b[1] "/" n] }' \
  "$RB/r-ids.txt" "$RB/pass1-ids.txt" > "$RB/stable-ids.txt"
"${LINK[@]}" --stable-ids "$RB/stable-ids.txt" --java "$RB/java" --output-text-symbols "$RB/R.txt" -o "$T/resources.ap_"

# 5. The libraries' R classes, holding their own symbols with the final values.
awk '{ v = $4; for (i = 5; i <= NF; i++) v = v " " $i; print $2 "/" $3 "\t" $1 "\t" v }' "$RB/R.txt" > "$RB/values.txt"
for dir in "$T"/aars-main/*/; do
  [ -f "$dir/R.txt" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  out="$T/generated-sources/r/${pkg//.//}"
  mkdir -p "$out"
  awk -v pkg="$pkg" 'NR == FNR { split($0, f, "\t"); typ[f[1]] = f[2]; val[f[1]] = f[3]; next }
    { key = $2 "/" $3; if (!(key in val) || seen[key]++) next; cls[$2] = cls[$2] "    public static final " typ[key] " " $3 " = " val[key] ";\n" }
    END { print "package " pkg ";\npublic final class R {"
          for (c in cls) print "  public static final class " c " {\n" cls[c] "  }"
          print "}" }' "$RB/values.txt" "$dir/R.txt" > "$out/R.java"
done

# 6. Check the ids against the committed R.java.
GEN=$(find "$RB/java" -name R.java | head -1)
awk '/static final class/ { type = $5 } /public static final int [a-zA-Z_0-9]+=/ { split($5, kv, "="); sub(/;.*/, "", kv[2]); print type "/" kv[1], kv[2] }' \
  "$GEN" > "$RB/gen-ids.txt"
awk 'NR == FNR { gen[$1] = $2; next }
     !($1 in gen) { missing++; next }
     tolower(gen[$1]) != tolower($2) { print "id mismatch: " $1 " is " gen[$1] ", R.java says " $2; bad++ }
     END { print (missing + 0) " R.java entries have no resource"; exit bad > 0 }' "$RB/gen-ids.txt" "$RB/r-ids.txt"

# 7. Robolectric's configuration.
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.galdedor.shop
EOF
