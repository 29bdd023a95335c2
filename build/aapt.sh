#!/usr/bin/env bash
# Unzips the AARs listed by maven-dependency-plugin: their classes.jar (and libs/*.jar) into
# target/classes (test-only ones into target/test-classes), their res into target/aar/<name>/res.
# Then aapt makes R.java for the app and the libraries, and the resource apk Robolectric reads.
set -euo pipefail
extra_packages=$1
mkdir -p target/classes target/test-classes target/generated-sources/r target/aar

unpack() { # $1: classpath file, $2: classes dir
    [ -s "$1" ] || return 0
    for aar in $(tr ':' ' ' < "$1"); do
        dir=target/aar/$(basename "$aar" .aar)
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        fi
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
        done
    done
}
unpack target/aar.classpath target/classes
unpack target/aar-test.classpath target/test-classes

res_dirs=()
for aar in $(tr ':' ' ' < target/aar.classpath); do
    res=target/aar/$(basename "$aar" .aar)/res
    if [ -d "$res" ]; then res_dirs+=(-S "$res"); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r --extra-packages "$extra_packages" -F target/resources.ap_
