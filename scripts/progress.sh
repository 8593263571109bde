#!/bin/bash
# Prints the full-compile progress figure: the number of distinct javac errors with the excludes off.
# Usage: scripts/progress.sh [build dir, default target/all]  (log and error list beside it: <dir>.log, <dir>.errors)
cd "$(dirname "$0")/.." || exit 1
D=$(realpath -m "${1:-target/all}")
mkdir -p "$(dirname "$D")"
mvn -q -B -Pall -Dbuild.dir="$D" compile > "$D.log" 2>&1
grep '\[ERROR\].*\.java' "$D.log" | sort -u > "$D.errors"
wc -l < "$D.errors"
