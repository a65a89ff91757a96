#!/bin/bash
# Unpacks the AARs that copy-dependencies left in target/aar onto the class path and makes R with aapt.
set -e
rm -rf target/classes target/test-classes target/gen target/ex
mkdir -p target/classes target/gen target/ex
res=() pkgs=()
for aar in target/aar/*.aar; do
  d=target/ex/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d target/classes -x 'META-INF/*'
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/gen -F target/app.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
javac -nowarn -d target/classes $(find target/gen -name '*.java')
rm -rf target/aar target/ex
