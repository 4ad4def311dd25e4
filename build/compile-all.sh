#!/usr/bin/env bash
# Compiles every file of src/main/java, the exclusion list or not, and prints the errors by file.
#   bash build/compile-all.sh [EXCLUDED_LIST] [BUILD_DIR]
# With no list it compiles all (build/none.txt); the report is also left in BUILD_DIR/errors-by-file.txt.
# Kotlin goes first; javac runs only once the Kotlin files compile, so Java's own errors show then.
set -uo pipefail
cd "$(dirname "$0")/.."
LIST=${1:-build/none.txt}
B=${2:-/tmp/compile-all-$$}
mvn -B -q compile -Dexcluded="$LIST" -DbuildDir="$B" > "$B.log" 2>&1
status=$?
python3 build/errors_by_file.py "$B" < "$B.log" | tee "$B/errors-by-file.txt"
exit $status
