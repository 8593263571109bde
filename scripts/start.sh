#!/bin/bash
# Builds the app, starts the stand-in server on this machine and runs the app under Robolectric
# from its launcher activity, printing each screen. Usage: scripts/start.sh [steps file [-Dstandin.seed=FILE]]
cd "$(dirname "$0")/.." || exit 1
STEPS=""
[ -n "$1" ] && STEPS=$(realpath "$1") && shift
exec mvn -q -B test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false -Dsteps="$STEPS" "$@"
