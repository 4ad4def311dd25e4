"""Gives back to each generated R the framework attributes that fix_library_res.py dropped (newer than
Debian's framework-res): androidx reads R.styleable.X_android_<attr> for them, and Robolectric's
framework knows them."""
import re, sys, pathlib

NEWER = {'ColorStateListItem': {'lStar': 0x01010647},
         'FontFamilyFont': {'ttcIndex': 0x0101056f, 'fontVariationSettings': 0x01010570}}

def fix(text):
    for styleable, attrs in NEWER.items():
        m = re.search(r'public static final int\[\] %s = \{([^}]*)\};' % styleable, text)
        if not m:
            continue
        ids = [int(v, 16) for v in re.findall(r'0x[0-9a-fA-F]+', m.group(1))]
        fields = {int(i): n for n, i in re.findall(r'public static int (%s_\w+) = (\d+);' % styleable, text)}
        entries = [(v, fields.get(i)) for i, v in enumerate(ids)]
        entries += [(v, '%s_android_%s' % (styleable, a)) for a, v in attrs.items()
                    if '%s_android_%s ' % (styleable, a) not in text]
        entries.sort()
        array = 'public static final int[] %s = {\n            %s\n        };' % (
            styleable, ', '.join('0x%08x' % v for v, _ in entries))
        text = text[:m.start()] + array + text[m.end():]
        for i, (_, name) in enumerate(entries):
            if name is None:
                continue
            decl = re.compile(r'public static int %s = \d+;' % name)
            if decl.search(text):
                text = decl.sub('public static int %s = %d;' % (name, i), text)
            else:
                text = text.replace(array, array + '\n        public static int %s = %d;' % (name, i), 1)
    return text

for f in pathlib.Path(sys.argv[1]).rglob('R.java'):
    t = f.read_text(encoding='utf-8')
    n = fix(t)
    if n != t:
        f.write_text(n, encoding='utf-8')
