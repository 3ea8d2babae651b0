#!/usr/bin/env bash
# Android "pre-compile" step for a plain-Maven build, run by maven-antrun-plugin in the
# generate-sources phase (see pom.xml). Needs bash, unzip, zip, java. Two aapt2 modes:
#   maven  (x86_64 Linux only): aapt2 from com.android.tools.build:aapt2:<v>:jar:linux, linked
#          against the resource table of android-all 15 (API 35)
#   debian (any arch, e.g. arm64): /usr/bin/aapt2 from Debian's "aapt" package (2.19, Android 10
#          era). It cannot read android-all 15's table (compact entries), so it links against
#          android-all 14's table, and it does not know <macro> (material 1.12 has 375), so
#          macros are expanded textually first.
# Steps:
#   1. unzip every AAR in --aar-files into $OUT/aar/<name>/
#   2. extract each AAR's classes.jar and libs/*.jar into --classes (target/classes), so javac
#      and Robolectric see them (Maven itself never puts an AAR on a class path)
#   3. aapt2 compile each AAR's res/ and the app's res/
#   4. merge the app manifest with all AAR manifests (AGP's manifest-merger, --merger-cp)
#   5. aapt2 link: libraries as overlays in dependency order, the app last (last one wins),
#      -> $OUT/resources.apk (+ assets) and the app's R.java, into --gen
#   6. an R class for every library package that has a non-empty R.txt, sharing the app's ids
set -euo pipefail

usage() {
  echo "usage: $0 --mode maven|debian --aapt2-jar J --framework-jar J --aar-files D --manifest F" \
       "--res D --assets D --out D --classes D --gen D --pom F [--min-sdk N] [--target-sdk N]" \
       "[--framework-jar-debian J] [--merger-cp CLASSPATH]" \
       "[--stable-ids F] [--custom-package P]" >&2
  exit 2
}
MODE=maven; MIN_SDK=23; TARGET_SDK=35; STABLE_IDS=""; CUSTOM_PACKAGE=""; AAPT2_JAR=""; FRAMEWORK_JAR_DEBIAN=""
MERGER_CP=""
while [ $# -gt 0 ]; do
  case "$1" in
    --mode) MODE=$2;; --aapt2-jar) AAPT2_JAR=$2;; --framework-jar) FRAMEWORK_JAR=$2;;
    --framework-jar-debian) FRAMEWORK_JAR_DEBIAN=$2;;
    --aar-files) AAR_FILES=$2;; --manifest) MANIFEST=$2;; --res) RES=$2;; --assets) ASSETS=$2;;
    --out) OUT=$2;; --classes) CLASSES=$2;; --gen) GEN=$2;; --pom) POM=$2;;
    --min-sdk) MIN_SDK=$2;; --target-sdk) TARGET_SDK=$2;; --stable-ids) STABLE_IDS=$2;;
    --custom-package) CUSTOM_PACKAGE=$2;; --merger-cp) MERGER_CP=$2;;
    *) usage;;
  esac; shift 2
done
for v in FRAMEWORK_JAR AAR_FILES MANIFEST RES OUT CLASSES GEN POM; do [ -n "${!v:-}" ] || usage; done
T0=$(date +%s%N)
mkdir -p "$OUT/aar" "$OUT/flat" "$OUT/tools" "$CLASSES" "$GEN"

# --- the aapt2 binary
case "$MODE" in
  maven)
    AAPT2="$OUT/tools/aapt2"
    if [ ! -x "$AAPT2" ] || [ "$AAPT2_JAR" -nt "$AAPT2" ]; then
      unzip -o -q "$AAPT2_JAR" aapt2 -d "$OUT/tools"; chmod +x "$AAPT2"; touch "$AAPT2"
    fi;;
  debian)
    AAPT2=/usr/bin/aapt2
    [ -x "$AAPT2" ] || { echo "android-prep: /usr/bin/aapt2 missing: apt-get install -y aapt" >&2; exit 1; }
    FRAMEWORK_JAR=$FRAMEWORK_JAR_DEBIAN;;
  *) usage;;
esac

# --- "android.jar" for aapt2 -I: AndroidManifest.xml + resources.arsc of an android-all jar
FW="$OUT/tools/framework-$(basename "$FRAMEWORK_JAR" .jar).apk"
if [ ! -s "$FW" ]; then
  rm -rf "$OUT/tools/fw"; mkdir -p "$OUT/tools/fw"
  unzip -o -q "$FRAMEWORK_JAR" AndroidManifest.xml resources.arsc -d "$OUT/tools/fw"
  (cd "$OUT/tools/fw" && zip -q -0 "$FW.tmp" AndroidManifest.xml resources.arsc) && mv "$FW.tmp" "$FW"
  rm -rf "$OUT/tools/fw"
fi

# --- order of AARs: position in the generated block of the pom (../shared/tools/resolve_deps.py
# writes dependencies before dependents); AARs not listed there (test-only) go first.
mapfile -t ORDERED < <(sed -n '/BEGIN GENERATED AAR DEPS/,/END GENERATED AAR DEPS/p' "$POM" \
  | grep '<type>aar</type>' | sed -E 's|.*<groupId>([^<]*)</groupId><artifactId>([^<]*)</artifactId>.*|\1.\2|')
AARS=()
while IFS= read -r line; do AARS+=("$line"); done < <(
  for f in "$AAR_FILES"/*.aar; do
    [ -e "$f" ] || continue
    b=$(basename "$f" .aar); n=0
    for i in "${!ORDERED[@]}"; do
      case "$b" in "${ORDERED[$i]}"-[0-9]*) n=$((i+1)); break;; esac
    done
    printf '%06d %s\n' "$n" "$f"
  done | sort | cut -d' ' -f2-)

expand_macros() {  # $1 = res dir; replaces @macro/x by its value and drops <macro> (aapt2 < 4.2)
  local res=$1 sedf
  grep -q -r -l '<macro ' "$res" --include='*.xml' || return 0
  sedf=$(mktemp)
  grep -h -o '<macro name="[^"]*">[^<]*</macro>' -r "$res" --include='*.xml' \
    | sed -E 's|<macro name="([^"]*)">([^<]*)</macro>|s#@macro/\1\\b#\2#g|' > "$sedf"
  echo '/<macro name=/d' >> "$sedf"
  grep -r -l -e '@macro/' -e '<macro ' "$res" --include='*.xml' | xargs sed -i -f "$sedf"
  rm -f "$sedf"
}

RES_ZIPS=(); PKGS=(); LIB_MANIFESTS=()
for f in "${AARS[@]}"; do
  name=$(basename "$f" .aar); d="$OUT/aar/$name"
  if [ ! -f "$d/.done-$MODE" ] || [ "$f" -nt "$d/.done-$MODE" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -o -q "$f" -d "$d"
    [ "$MODE" = debian ] && [ -d "$d/res" ] && expand_macros "$d/res"
    touch "$d/.done-$MODE"
  fi
  # classes.jar + libs/*.jar -> target/classes (skip signatures, module-info; merge services)
  if [ ! -e "$CLASSES/.aar-$name" ]; then
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      unzip -o -q "$j" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' \
            'module-info.class' 'META-INF/versions/*/module-info.class' 'META-INF/services/*' \
            -d "$CLASSES" 2>/dev/null || [ $? -eq 11 ]
      for s in $(unzip -Z1 "$j" 'META-INF/services/*' 2>/dev/null | grep -v '/$' || true); do
        mkdir -p "$CLASSES/META-INF/services"; unzip -p "$j" "$s" >> "$CLASSES/$s"; echo >> "$CLASSES/$s"
      done
    done
    touch "$CLASSES/.aar-$name"
  fi
  LIB_MANIFESTS=("$d/AndroidManifest.xml" "${LIB_MANIFESTS[@]}")  # dependents first = higher priority
  # compile the library's res/
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    z="$OUT/flat/$name.zip"
    if [ ! -s "$z" ] || [ "$d/.done-$MODE" -nt "$z" ]; then "$AAPT2" compile --dir "$d/res" -o "$z"; fi
    RES_ZIPS+=(-R "$z")
  fi
  # the library's code reads its own R class: generate one if it has resources (R.txt)
  if [ -s "$d/R.txt" ]; then
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && PKGS+=("$p")
  fi
done

APP_Z="$OUT/flat/app.zip"
rm -f "$APP_Z"
"$AAPT2" compile --dir "$RES" -o "$APP_Z"

# --- manifest: merge the app's with every library's (providers, services, meta-data such as
# com.google.android.gms.version, Firebase ComponentDiscoveryService registrars, androidx.startup
# initializers...) using AGP's manifest merger (com.android.tools.build:manifest-merger), or copy.
if [ -n "$MERGER_CP" ]; then
  APP_ID=$(grep -o 'package="[^"]*"' "$MANIFEST" | head -1 | cut -d'"' -f2)
  LIBS_ARG=(); [ ${#LIB_MANIFESTS[@]} -gt 0 ] && LIBS_ARG=(--libs "$(IFS=:; echo "${LIB_MANIFESTS[*]}")")
  java -cp "$MERGER_CP" com.android.manifmerger.Merger --main "$MANIFEST" "${LIBS_ARG[@]}" \
    --property MIN_SDK_VERSION="$MIN_SDK" --property TARGET_SDK_VERSION="$TARGET_SDK" \
    --placeholder applicationId="$APP_ID" --remove-tools-declarations --log WARNING \
    --out "$OUT/AndroidManifest.xml"
else
  cp "$MANIFEST" "$OUT/AndroidManifest.xml"
fi
rm -rf "$GEN"; mkdir -p "$GEN"
ARGS=(link -o "$OUT/resources.apk" -I "$FW" --manifest "$OUT/AndroidManifest.xml"
      --java "$GEN" --auto-add-overlay --min-sdk-version "$MIN_SDK" --target-sdk-version "$TARGET_SDK"
      --emit-ids "$OUT/resource-ids.txt")
[ -n "$CUSTOM_PACKAGE" ] && ARGS+=(--custom-package "$CUSTOM_PACKAGE")
# Debian's aapt2 predates manifest elements such as <queries> that libraries' manifests carry
[ "$MODE" = debian ] && ARGS+=(--warn-manifest-validation)
[ -d "$ASSETS" ] && ARGS+=(-A "$ASSETS")
[ -n "$STABLE_IDS" ] && [ -f "$STABLE_IDS" ] && ARGS+=(--stable-ids "$STABLE_IDS")
"$AAPT2" "${ARGS[@]}" "${RES_ZIPS[@]}" -R "$APP_Z" 2> >(grep -v "Unknown chunk type '200'" >&2)

# --- R classes for the library packages. aapt2 --extra-packages would write a full copy of the
# app's R (every resource, ~46k lines each) per library package: 100+ MB of source for ~50
# libraries and ~15 s of javac. Instead: make the app R's nested classes non-final and give every
# library package an R whose nested classes extend them; the libraries' bytecode reads
# R$type.field with getstatic, which the JVM resolves through the superclass.
APP_R=$(find "$GEN" -name R.java | head -1)
APP_R_PKG=$(sed -n 's/^package \(.*\);/\1/p' "$APP_R" | head -1)
sed -i 's/public static final class \([a-zA-Z_]*\) {/public static class \1 {/' "$APP_R"
TYPES=$(sed -n 's/^ *public static class \([a-zA-Z_]*\) {/\1/p' "$APP_R")
for p in $(printf '%s\n' "${PKGS[@]}" | sort -u); do
  [ "$p" = "$APP_R_PKG" ] && continue
  dir="$GEN/${p//.//}"; mkdir -p "$dir"
  {
    echo "package $p;"
    echo "/** Generated by android-prep.sh: shares the ids of $APP_R_PKG.R */"
    echo "public final class R {"
    echo "  private R() {}"
    for t in $TYPES; do echo "  public static class $t extends $APP_R_PKG.R.$t { }"; done
    echo "}"
  } > "$dir/R.java"
done
# the app's R one level down, so that the pom's exclude of the first commit's hand-written
# src/main/java/<package>/R.java does not match the generated one as well
mkdir -p "$GEN/app/${APP_R_PKG//.//}" && mv "$APP_R" "$GEN/app/${APP_R_PKG//.//}/R.java"
echo "android-prep ($MODE aapt2): ${#AARS[@]} AARs, ${#PKGS[@]} library R packages," \
     "resources.apk $(stat -c %s "$OUT/resources.apk") bytes, $(( ($(date +%s%N) - T0) / 1000000 )) ms"
