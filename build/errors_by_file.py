"""Reads a Maven compile log on stdin; prints each source file with its errors, paths under src/main/java."""
import re, sys, collections
build = sys.argv[1].rstrip('/') + '/src/'
errs = collections.OrderedDict()
for line in sys.stdin:
    m = re.match(r'\[ERROR\] (?:e: )?(?:file://)?(/\S+?\.(?:kt|java))(?::\[|: \(|:)(\d+)[,:]?\s*(\d+)?\]?\)?\s*(.*)', line.rstrip())
    if not m:
        continue
    path = m.group(1)
    path = path[len(build):] if path.startswith(build) else path
    errs.setdefault(path, []).append(f'{m.group(2)}:{m.group(3) or ""} {m.group(4)}')
for path, lines in errs.items():
    print(f'{path}: {len(lines)} error(s)')
    for l in lines:
        print('    ' + l)
print(f'{len(errs)} file(s) with errors', file=sys.stderr)
