#!/bin/sh
# Builds the app: Capacitor from npm, AARs from Maven, resources linked by aapt; then mvn test with the given arguments.
set -e
npm install
mvn -q dependency:copy-dependencies
cap=node_modules/@capacitor/android/capacitor/src/main
res=
pkgs=
mkdir -p target/classes target/gen target/aar
for a in target/dependency/*.aar; do
  d=target/aar/$(basename $a .aar)
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d target/classes
  [ -d $d/res ] && res="$res -S $d/res"
  pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
done
find target/aar -name values.xml -exec sed -i 's/<id name=/<item type="id" name=/' {} +
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res -S $cap/res $res \
  -A src/main/assets -A $cap/assets -I target/dependency/android-all-*.jar -J target/gen -F target/resources.ap_ \
  --custom-package com.getcapacitor.android --extra-packages ${pkgs#:}
javac -nowarn -d target/classes -cp "target/classes:target/dependency/*" $(find target/gen $cap/java -name '*.java')
mvn test "$@"
