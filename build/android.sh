#!/usr/bin/env bash
# The Android steps of the Maven build (called by pom.xml with the build directory and the JDK):
# unpacks the AARs that maven-dependency-plugin copied, puts their classes into the build,
# runs Debian's aapt for R and the resource package Robolectric reads, and builds the native
# libraries with g++ into BUILD/native (the test JVM's java.library.path).
set -euo pipefail
BUILD=$(realpath -m "$1")
JDK=$2
ROOT=$(pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
TEST_AARS='androidx.test'

mkdir -p "$BUILD/aars" "$BUILD/classes" "$BUILD/aar-test-classes" "$BUILD/generated-sources/r" \
    "$BUILD/native" "$BUILD/generated-test-resources/com/android/tools"

# 1. AARs: classes (and libs/*.jar) into the main or test class folder, res/ to aapt.
res_args=() packages=()
for aar in "$BUILD"/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$BUILD/aars/$name"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        target="$BUILD/classes"
        case "$name" in $TEST_AARS*) target="$BUILD/aar-test-classes" ;; esac
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$target"
        done
    fi
    case "$name" in $TEST_AARS*) continue ;; esac
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

# 2. aapt: R for the app, the camera library and each AAR package; the resource package and
# the properties file through which Robolectric finds it.
extra=$(IFS=:; echo "com.torvalin.camlibrary:${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I "$FRAMEWORK" -J "$BUILD/generated-sources/r" --extra-packages "$extra" \
    -F "$BUILD/resources.ap_"
cat > "$BUILD/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_assets=$ROOT/src/main/assets
android_resource_apk=$BUILD/resources.ap_
android_custom_package=com.torvalin.mobilepic
PROPS

# 3. Native: the project's Scanner library and the opencv_java3 stand-in, both on Debian's OpenCV.
CXX_FLAGS=(-shared -fPIC -O2 -I/usr/include/opencv4 -I"$JDK/include" -I"$JDK/include/linux")
OPENCV_LIBS=(-Wl,--no-as-needed -lopencv_core -lopencv_imgproc)
g++ "${CXX_FLAGS[@]}" src/main/cpp/*.cpp -o "$BUILD/native/libScanner.so" "${OPENCV_LIBS[@]}"
g++ "${CXX_FLAGS[@]}" stubs/native/opencv_java3.cpp -o "$BUILD/native/libopencv_java3.so" "${OPENCV_LIBS[@]}"
