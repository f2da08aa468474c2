#!/bin/bash
# Run by Maven (phase initialize): Maven can't resolve the Android libraries transitively, so they are listed flat
# here, fetched once, unpacked into target/classes (test ones into target/test-classes), and their resources built
# with the app's by Debian's aapt into the resource APK and library R classes that Robolectric and the code use.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
[ -f $T/prepared ] && exit 0
MAIN=(org.jetbrains:annotations:23.0.0 org.jetbrains.kotlinx:atomicfu-jvm:0.17.0
  org.jetbrains.kotlinx:kotlinx-coroutines-{core-jvm,android,play-services}:1.8.1
  androidx.compose.ui:ui{,-geometry,-graphics,-text,-unit,-util}-android:1.7.6:aar
  androidx.compose.runtime:runtime{,-saveable}-android:1.7.6:aar
  androidx.compose.foundation:foundation{,-layout}-android:1.7.6:aar
  androidx.compose.animation:animation{,-core}-android:1.7.6:aar
  androidx.compose.material:material-{ripple,icons-core,icons-extended}-android:1.7.6:aar
  androidx.compose.material3:material3-android:1.3.1:aar androidx.activity:activity{,-ktx,-compose}:1.9.3:aar
  androidx.annotation:annotation-jvm:1.8.1 androidx.annotation:annotation-experimental:1.4.1:aar
  androidx.appcompat:appcompat-resources:1.6.1:aar androidx.arch.core:core-common:2.2.0
  androidx.arch.core:core-runtime:2.2.0:aar androidx.autofill:autofill:1.0.0:aar
  androidx.collection:collection-jvm:1.4.4 androidx.concurrent:concurrent-futures:1.1.0
  androidx.core:core{,-ktx}:1.13.1:aar androidx.customview:customview-poolingcontainer:1.0.0:aar
  androidx.emoji2:emoji2:1.3.0:aar androidx.exifinterface:exifinterface:1.3.7:aar
  androidx.graphics:graphics-path:1.0.1:aar androidx.interpolator:interpolator:1.0.0:aar
  androidx.lifecycle:lifecycle-common-jvm:2.8.3 androidx.lifecycle:lifecycle-process:2.4.1:aar
  androidx.lifecycle:lifecycle-{livedata-core,runtime-android,runtime-compose-android,runtime-ktx-android}:2.8.3:aar
  androidx.lifecycle:lifecycle-viewmodel-{android,ktx,savedstate}:2.8.3:aar
  androidx.profileinstaller:profileinstaller:1.3.1:aar androidx.savedstate:savedstate{,-ktx}:1.2.1:aar
  androidx.startup:startup-runtime:1.1.1:aar androidx.tracing:tracing:1.0.0:aar
  androidx.vectordrawable:vectordrawable{,-animated}:1.1.0:aar androidx.versionedparcelable:versionedparcelable:1.1.1:aar
  com.google.guava:listenablefuture:1.0 com.google.accompanist:accompanist-drawablepainter:0.32.0:aar
  io.coil-kt:coil{-base,,-compose-base,-compose}:2.7.0:aar com.squareup.okhttp3:okhttp:4.12.0
  com.squareup.okio:okio-jvm:3.9.0 com.google.zxing:core:3.5.3
  com.google.android.gms:play-services-tasks:18.2.0:aar com.google.android.gms:play-services-basement:18.4.0:aar)
TEST=(androidx.compose.ui:ui-test{,-junit4}-android:1.7.6:aar androidx.test:{core,runner}:1.7.0:aar
  androidx.test:monitor:1.8.0:aar androidx.test.ext:junit:1.3.0:aar androidx.test.espresso:espresso-{core,idling-resource}:3.7.0:aar
  androidx.test.services:storage:1.6.0:aar org.hamcrest:hamcrest-library:1.3
  org.jetbrains.kotlinx:kotlinx-coroutines-test-jvm:1.8.1)
dep() {
  IFS=: read -r g a v t <<< "$1"
  echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>${t:-jar}</type>"
  echo "<scope>$2</scope><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
}
mkdir -p $T/classes $T/test-classes/com/android/tools $T/gen
{ echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>1</version><dependencies>'
  for c in "${MAIN[@]}"; do dep $c compile; done
  for c in "${TEST[@]}"; do dep $c test; done
  echo '</dependencies></project>'; } > $T/deps.xml
mvn -q -f $T/deps.xml dependency:copy-dependencies -Dmdep.useSubDirectoryPerScope=true -DoutputDirectory=$T/deps
RES=() PKGS=()
mkdir -p $T/aar
unpack() { # $1: a jar or AAR; $2: the folder its classes go to
  local d=$T/aar/$(basename $1 .aar)
  case $1 in
    *.aar) unzip -qo $1 -d $d
      for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unpack $j $2; done
      [ -d $d/res ] && RES+=(-S $d/res)
      [ -s $d/R.txt ] && PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)) ;;
    *) unzip -qo $1 -d $2 -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/MANIFEST.MF' '*module-info.class' 2>/dev/null ;;
  esac
  return 0
}
for f in $T/deps/compile/*; do unpack $f $T/classes; done
for f in $T/deps/test/*; do unpack $f $T/test-classes; done
# aapt 10 knows neither <id name=...> nor API 31's android:lStar: rewrite the one, drop the other and put its
# index back into the R classes below (Robolectric's SDK 35 has the attribute).
grep -rlZ '<id name=' $T/aar/*/res | xargs -0r sed -i 's/<id name=/<item type="id" name=/g'
grep -rlZ 'name="android:lStar"' $T/aar/*/res | xargs -0r sed -i '/<attr name="android:lStar"/d'
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/gen -F $T/resources.ap_ \
  --extra-packages $(IFS=:; echo "${PKGS[*]}")
rm $T/gen/com/project/tapthehuzz/R.java
find $T/gen -name R.java -exec perl -0pi -e 's/(ColorStateListItem = \{\s*0x010101a5, 0x0101031f),/$1, 0x01010647,/;
  s/(ColorStateListItem_(alpha|lStar) = )(\d+)/$1.($3+1)/ge;
  s/(int ColorStateListItem_alpha)/int ColorStateListItem_android_lStar = 2; public static final $1/' {} +
javac -nowarn -d $T/classes $(find $T/gen -name R.java)
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.project.tapthehuzz
EOF
touch $T/prepared
