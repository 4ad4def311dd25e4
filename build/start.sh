#!/usr/bin/env bash
# Starts the app under Robolectric: the Application from the manifest, then the launcher activity
# and the screens it hands on to; prints what the first screen shows.
#   bash build/start.sh [BUILD_DIR]
set -euo pipefail
cd "$(dirname "$0")/.."
B=${1:-/tmp/start-app}
MAVEN_OPTS=${MAVEN_OPTS:--Xmx3g} mvn -B -q test-compile surefire:test@default-test -DbuildDir="$B" -Dtest=StartApp \
  -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false
