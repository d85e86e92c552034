#!/bin/bash
# Called by Maven (generate-sources): unpacks the AARs that Maven copied to target/aars, puts their
# classes on the class path (main ones in target/classes, test-only ones in target/test-classes),
# makes R and the resources package with Debian's aapt, and tells Robolectric where they are.
set -e
t=target
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=""
for aar in $t/aars/test/*.aar; do
    name=$(basename "$aar" .aar)
    dest=$t/test-classes
    if [ -f "$t/aars/main/$name.aar" ]; then dest=$t/classes; fi
    rm -rf "$t/aar/$name" && mkdir -p "$t/aar/$name"
    (cd "$t/aar/$name" && jar xf "../../aars/test/$name.aar")
    (cd "$dest" && jar xf "../aar/$name/classes.jar")
    if [ "$dest" = "$t/classes" ] && [ -d "$t/aar/$name/res" ]; then res="$res -S $t/aar/$name/res"; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages android.support.v7.appcompat:android.support.v7.cardview:android.support.coordinatorlayout:android.support.design:android.support.v7.recyclerview:android.support.compat:android.support.mediacompat:android.support.transition \
    -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.norrolio.reachme
PROPS
