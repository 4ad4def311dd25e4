"""Makes libraries' res/ readable to Debian's aapt (Android 10's): <id> tags become <item type="id">, @id/ is @+id/,
no framework attribute is given a format again,
a styleable names each attribute once, and attributes newer than its framework are dropped."""
import re, sys, pathlib

NEWER = re.compile(r'.*android:(lStar|fontVariationSettings|ttcIndex)\b.*\n?')

def fix(text):
    text = re.sub(r'<id name=', '<item type="id" name=', text)
    text = NEWER.sub('', text)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
    text = text.replace('"@id/', '"@+id/')
    def dedupe(m):
        seen, out = set(), []
        for line in m.group(0).split('\n'):
            a = re.search(r'<attr name="([^"]+)"', line)
            if a and a.group(1) in seen:
                if line.strip().endswith('/>'):
                    continue
            if a:
                seen.add(a.group(1))
            out.append(line)
        return '\n'.join(out)
    return re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', dedupe, text, flags=re.S)

for res in sys.argv[1:]:
    for f in pathlib.Path(res).rglob('*.xml'):
        t = f.read_text(encoding='utf-8')
        n = fix(t)
        if n != t:
            f.write_text(n, encoding='utf-8')
