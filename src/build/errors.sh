#!/usr/bin/env bash
# Compiles every source, the first-commit files left out of the build included (profile "errors"),
# and lists every compiler error with its file and line, then the count per file and the total.
# Usage: bash src/build/errors.sh [-q]   (-q: counts only)
cd "$(dirname "$0")/../.." || exit 2
log=$(mktemp)
mvn -B -Perrors compile > "$log" 2>&1
errs=$(grep -E '^\[ERROR\] /.*\.java:\[[0-9]+' "$log" | sed 's/^\[ERROR\] //' | sed "s#^$PWD/##" | sort -u)
[ "$1" = "-q" ] || printf '%s\n' "$errs" | grep .
echo "== errors per file"
printf '%s\n' "$errs" | grep . | sed -E 's/:\[.*//' | sort | uniq -c | sort -rn
echo "== total: $(printf '%s\n' "$errs" | grep -c .) errors in $(printf '%s\n' "$errs" | grep . | sed -E 's/:\[.*//' | sort -u | wc -l) files"
grep -q 'BUILD SUCCESS' "$log" || { tail -40 "$log"; rm -f "$log"; exit 1; }
rm -f "$log"
