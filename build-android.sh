#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs, builds the asset database from its SQL script
# and makes R and the resource apk with Debian's aapt. Argument: the framework-res.apk to link with.
set -euo pipefail
cd "$(dirname "$0")"
T=target
mkdir -p $T/classes $T/test-classes $T/aar $T/assets $T/generated-sources/r
res=(-S src/main/res)
pkgs=()
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
    case $name in monitor-*|espresso-*) out=$T/test-classes ;; *) out=$T/classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
    done
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
# The shipped database: its asset name starts with its PRAGMA user_version.
rm -f $T/assets/20*.db $T/transit.db
[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/
sqlite3 $T/transit.db < src/main/sql/transit.sql
version=$(sqlite3 $T/transit.db 'PRAGMA user_version')
mv $T/transit.db "$T/assets/${version}transit.db"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" "${res[@]}" -A $T/assets \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $T/generated-sources/r -F $T/resources.ap_
