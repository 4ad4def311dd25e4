"""Writes the user part of DaggerAppComponent (UserComponent and its subcomponents), as Dagger's processor would.

No annotation processor runs in this build (README), so this script stands in for Dagger on the user graph:
    python3 build/digen.py OUT.java
It reads the components under net/evvotec/sip/di/application/user, the checked-in module factories
(*Module_Provide*Factory), @Provides functions, @Inject constructors and @Inject fields, and the bindings that
no annotation states (interface to implementation, @BindsInstance values): build/di-bindings.txt.
OUT.java gets the classes to paste into DaggerAppComponent; unbound keys are reported on stderr (DIGEN_WHO=1 adds who
needs each, DIGEN_EXPLAIN=1 what the tree holds under that name).
"""
import os, re, sys, collections

ROOTS = ['src/main/java', 'stubs/java']
KOTLIN_TYPES = {'String': 'java.lang.String', 'Int': 'java.lang.Integer', 'Long': 'java.lang.Long',
                'Boolean': 'java.lang.Boolean', 'Any': 'java.lang.Object', 'Float': 'java.lang.Float',
                'Double': 'java.lang.Double', 'List': 'java.util.List', 'MutableList': 'java.util.List',
                'Set': 'java.util.Set', 'Map': 'java.util.Map', 'Unit': 'kotlin.Unit', 'Object': 'java.lang.Object',
                'Integer': 'java.lang.Integer', 'CharSequence': 'java.lang.CharSequence'}
SCOPES = {'Singleton': 'single', 'UserScope': 'user'}

# ---------------------------------------------------------------- index of sources
files = {}  # path -> dict(pkg, imports, src)
names_by_pkg = collections.defaultdict(set)
for root in ROOTS:
    for d, _, fs in os.walk(root):
        for f in fs:
            if not f.endswith(('.kt', '.java')):
                continue
            p = os.path.join(d, f)
            src = open(p, errors='ignore').read()
            m = re.search(r'^\s*package\s+([\w.]+)', src, re.M)
            pkg = m.group(1) if m else ''
            imports = {}
            for im in re.findall(r'^\s*import\s+([\w.]+)(?:\s+as\s+(\w+))?', src, re.M):
                imports[im[1] or im[0].rsplit('.', 1)[-1]] = im[0]
            files[p] = dict(pkg=pkg, imports=imports, src=src)
            for n in re.findall(r'^(?:[\w@() ]*\s)?(?:class|interface|object)\s+(\w+)', src, re.M):
                names_by_pkg[pkg].add(n)


def split_top(s, sep=','):
    out, depth, cur = [], 0, ''
    for ch in s:
        if ch in '<([{':
            depth += 1
        elif ch in '>)]}':
            depth -= 1
        if ch == sep and depth == 0:
            out.append(cur); cur = ''
        else:
            cur += ch
    if cur.strip():
        out.append(cur)
    return [x.strip() for x in out]


def resolve(t, f):
    """Kotlin/Java type text in file f -> Java type text with qualified names."""
    t = t.strip().rstrip('?').strip()
    t = re.sub(r'^(?:@\S+\s+)+', '', t)
    if t.startswith('out ') or t.startswith('in '):
        t = t.split(' ', 1)[1]
    m = re.match(r'([\w.]+)\s*(?:<(.*)>)?$', t, re.S)
    if not m:
        return t
    head, args = m.group(1), m.group(2)
    info = files[f]
    first, _, rest = head.partition('.')
    if first in info['imports']:
        q = info['imports'][first] + ('.' + rest if rest else '')
    elif first in names_by_pkg[info['pkg']]:
        q = info['pkg'] + '.' + head
    elif first in KOTLIN_TYPES and not rest:
        q = KOTLIN_TYPES[first]
    elif first[:1].islower():
        q = head
    else:
        q = 'java.lang.' + head if head in ('Runnable', 'Thread', 'Class') else head
    if args:
        q += '<' + ', '.join(resolve(a, f) for a in split_top(args)) + '>'
    return q


PRIMITIVES = {'Boolean': 'boolean', 'Int': 'int', 'Long': 'long', 'Float': 'float', 'Double': 'double'}


def java_param(t, f):
    """A Kotlin parameter type as Java sees it in an overriding signature (non-null primitives unboxed)."""
    t = t.strip()
    return PRIMITIVES.get(t, resolve(t, f))


def qualifier(annot_text):
    m = re.search(r'@Named\("([^"]*)"\)', annot_text)
    return f'@{m.group(1)}:' if m else ''


def params(text, f):
    """Constructor/function parameters -> list of (key, kind) where kind is plain/provider/lazy."""
    out = []
    text = re.sub(r'/\*.*?\*/|//[^\n]*', '', text, flags=re.S)
    for p in split_top(text):
        if not p:
            continue
        p = re.sub(r'=.*$', '', p, flags=re.S)
        if ':' in p:  # Kotlin
            left, typ = p.split(':', 1)
            q = qualifier(left)
        else:  # Java: [annotations] Type name
            q = qualifier(p)
            p2 = re.sub(r'@\w+(\([^)]*\))?', '', p).replace('final ', '').strip()
            typ = p2.rsplit(' ', 1)[0]
        typ = resolve(typ, f)
        kind = 'plain'
        m = re.match(r'(?:javax\.inject\.|dagger\.internal\.|jakarta\.inject\.)?Provider<(.*)>$', typ)
        if m:
            kind, typ = 'provider', m.group(1)
        m = re.match(r'dagger\.Lazy<(.*)>$', typ)
        if m:
            kind, typ = 'lazy', m.group(1)
        out.append((q + typ, kind))
    return out


def paren_block(src, start):
    """Text inside the parentheses opening at src[start] ('(')."""
    depth = 0
    for i in range(start, len(src)):
        if src[i] == '(':
            depth += 1
        elif src[i] == ')':
            depth -= 1
            if depth == 0:
                return src[start + 1:i]
    return ''


# ---------------------------------------------------------------- bindings
bindings = {}  # key -> dict(expr=format with {0},{1}.., deps=[(key,kind)], scope, module)
for p, info in files.items():
    src, pkg = info['src'], info['pkg']
    # @Inject constructors
    for m in re.finditer(r'((?:@\w+\s+)*)class\s+(\w+)\s*(?:<[^>]*>)?\s*@Inject\s+(?:internal\s+|public\s+)?constructor\s*\(', src):
        name = m.group(2)
        deps = params(paren_block(src, m.end() - 1), p)
        scope = next((SCOPES[s] for s in re.findall(r'@(\w+)', m.group(1)) if s in SCOPES), None)
        key = pkg + '.' + name
        bindings.setdefault(key, dict(expr='new %s(%s)' % (key, ', '.join('{%d}' % i for i in range(len(deps)))),
                                      deps=deps, scope=scope, module=None, src=p))
    if p.endswith('.java'):
        for m in re.finditer(r'@Inject\s+(?:public\s+)?(\w+)\s*\(', src):
            name = m.group(1)
            if name not in names_by_pkg[pkg]:
                continue
            deps = params(paren_block(src, m.end() - 1), p)
            key = pkg + '.' + name
            head = src[:m.start()]
            sm = re.search(r'@(Singleton|UserScope)\s+public\s+(final\s+)?class\s+' + name, src)
            scope = SCOPES[sm.group(1)] if sm else None
            bindings.setdefault(key, dict(expr='new %s(%s)' % (key, ', '.join('{%d}' % i for i in range(len(deps)))),
                                          deps=deps, scope=scope, module=None, src=p))
    # checked-in module factories: Factory<T> with (module, providers...)
    fm = re.search(r'class\s+(\w+Module)_(\w+)Factory\s*\((.*?)\)\s*:\s*Factory<(.+?)>\s*\{', src, re.S)
    if fm and p.endswith('.kt'):
        module = resolve(fm.group(1), p) if fm.group(1) in info['imports'] else pkg + '.' + fm.group(1)
        key = resolve(fm.group(4), p)
        ps = split_top(fm.group(3))
        deps, args = [], []
        for q in ps:
            q = re.sub(r'@JvmField\s+|val\s+|var\s+|private\s+', '', q)
            typ = resolve(q.split(':', 1)[1], p)
            if typ.endswith(fm.group(1)) or typ == module:
                args.append('%MODULE%')
            else:
                d = params(q, p)[0]
                args.append('{%d}' % len(deps)); deps.append((d[0], 'provider'))
        scoped = re.search(r'@ScopeMetadata\("([^"]+)"\)', src)
        bindings[key] = dict(expr='new %s.%s_%sFactory(%s).get()' % (pkg, fm.group(1), fm.group(2), ', '.join(args)),
                             deps=deps, scope='user' if scoped else None, module=module, src=p)
    # @Provides functions of modules that keep them
    if re.search(r'@Module', src) and '@Provides' in src:
        cm = re.search(r'(class|object)\s+(\w+)', src)
        if not cm:
            continue
        module = pkg + '.' + cm.group(2)
        for m in re.finditer(r'@Provides((?:\s+@\w+(?:\([^)]*\))?)*)\s+(?:internal\s+)?fun\s+(\w+)\s*\(', src):
            deps = params(paren_block(src, m.end() - 1), p)
            after = src[m.end() - 1:]
            close = len(paren_block(src, m.end() - 1)) + 2
            rt = re.match(r'\s*:\s*([\w.<>?, ]+?)\s*(?:=|\{)', after[close:])
            if not rt:
                continue
            key = qualifier(m.group(1)) + resolve(rt.group(1), p)
            # @Singleton in the app's own modules is the app component's scope: one instance for the whole app
            scope = ('single' if module.endswith(('.AppModule', '.AnalyticsModule')) else 'user') if re.search(r'@(Singleton|UserScope)', m.group(1)) else None
            recv = '%MODULE%' if cm.group(1) == 'class' else module + '.INSTANCE'
            bindings.setdefault(key, dict(expr='%s.%s(%s)' % (recv, m.group(2), ', '.join('{%d}' % i for i in range(len(deps)))),
                                          deps=deps, scope=scope, module=module if cm.group(1) == 'class' else None, src=p))

# manual bindings: "Key = java expression with {Type} placeholders" ; "Key -> ImplKey"
APP_KEYS = {}
for line in open('build/di-bindings.txt'):
    line = line.strip()
    if not line or line.startswith('#'):
        continue
    if line.startswith('app '):  # app-level key served by the app component: "app Key = expr"
        k, e = line[4:].split(' = ', 1); APP_KEYS[k.strip()] = e.strip(); continue
    scope = None
    if line.startswith('scoped '):
        scope, line = 'user', line[7:]
    elif line.startswith('scoped('):  # "scoped(Component) Key = expr": one instance per instance of that subcomponent
        scope, line = line[7:].split(') ', 1)
    if ' -> ' in line and ' = ' not in line:
        k, impl = [x.strip() for x in line.split(' -> ', 1)]
        bindings[k] = dict(expr='{0}', deps=[(impl, 'plain')], scope=scope, module=None, src='bindings')
    else:
        k, e = [x.strip() for x in line.split(' = ', 1)]
        deps = []
        def sub(mm):
            t = mm.group(1); kind = 'plain'
            if t.startswith('Provider:'):
                kind, t = 'provider', t[9:]
            deps.append((t, kind)); return '{%d}' % (len(deps) - 1)
        e = re.sub(r'\{([^{}]+)\}', sub, e)
        bindings[k] = dict(expr=e, deps=deps, scope=scope, module=None, src='bindings')

# ---------------------------------------------------------------- classes bound without an annotation
# Dagger's modules of this program are not in the tree (their checked-in factories are): a key that no factory,
# @Provides or @Inject constructor binds is made the way its modules must have made it, one instance per user
# session: a class by its constructor, an object as itself, an interface or abstract class by its one implementation.
decls = {}  # fq -> dict(kind, ctor params text or None, supers, file)
for p, info in files.items():
    src = info['src']
    for m in re.finditer(r'^([ \t]*)((?:(?:public|internal|private|open|abstract|final|data|sealed|inner|static)\s+)*)(class|interface|object)\s+(\w+)(\s*<[^>{]*>)?', src, re.M):
        if m.group(1):  # nested: not bound automatically
            continue
        fq = info['pkg'] + '.' + m.group(4)
        rest = src[m.end():]
        ctor = None
        cm = re.match(r'\s*(?:(?:@\w+\s+)*(?:internal\s+|public\s+)?constructor\s*)?\(', rest)
        if cm and p.endswith('.kt'):
            ctor = paren_block(rest, cm.end() - 1)
            rest_after = rest[cm.end() + len(ctor) + 1:]
        else:
            rest_after = rest
            if p.endswith('.java'):
                cs = re.findall(r'public\s+' + m.group(4) + r'\s*\(', src)
                if len(cs) == 1:
                    i = src.index(cs[0]); ctor = paren_block(src, i + len(cs[0]) - 1)
                elif not cs:
                    ctor = ''
            elif not cm:
                ctor = ''
        sm = re.match(r'\s*(?::|extends|implements)\s*([^{]*)', rest_after)
        supers = []
        if sm:
            for t in re.split(r',|\bimplements\b', sm.group(1)):
                t = re.sub(r'\(.*', '', t.strip())
                if t:
                    supers.append(re.sub(r'<.*', '', resolve(t, p)))
        kind = 'interface' if m.group(3) == 'interface' or 'abstract' in m.group(2) or 'sealed' in m.group(2) else m.group(3)
        decls.setdefault(fq, dict(kind=kind, ctor=ctor, supers=supers, file=p))
impls = collections.defaultdict(list)
for fq, d in decls.items():
    if d['kind'] == 'class' and not fq.endswith('_Impl'):  # Room's classes come from their database
        todo, seen = list(d['supers']), set()
        while todo:
            sup = todo.pop()
            if sup in seen:
                continue
            seen.add(sup); impls[sup].append(fq)
            if sup in decls and decls[sup]['kind'] == 'interface':
                todo += decls[sup]['supers']


def auto_bind(key):
    base = re.sub(r'<.*', '', key)
    d = decls.get(base)
    if not d or key.startswith('@'):
        return None
    if d['kind'] == 'object':
        return dict(expr=base + '.INSTANCE', deps=[], scope=None, module=None, src=d['file'])
    if d['kind'] == 'class' and d['ctor'] is not None:
        deps = params(d['ctor'], d['file'])
        return dict(expr='new %s(%s)' % (key, ', '.join('{%d}' % i for i in range(len(deps)))),
                    deps=deps, scope='single', module=None, src=d['file'])
    if d['kind'] == 'interface' and len(set(impls.get(base, []))) == 1:
        return dict(expr='{0}', deps=[(impls[base][0], 'plain')], scope=None, module=None, src=d['file'])
    return None


# ---------------------------------------------------------------- components
DI = 'src/main/java/net/evvotec/sip/di/application/user'
comps = {}
for d, _, fs in os.walk(DI):
    for f in fs:
        p = os.path.join(d, f)
        src = files.get(p, {}).get('src', '')
        m = re.search(r'@Subcomponent(?:\(modules\s*=\s*\[([^\]]*)\]\))?\s*interface\s+(\w+)\s*', src)
        if not m:
            continue
        name = m.group(2)
        body = src[m.end():] if src[m.end():m.end() + 1] == '{' else ''
        bm = re.search(r'@Subcomponent\.Builder\s*interface\s+Builder\s*\{(.*?)\n\s*\}', body, re.S)
        builder = None
        if bm:
            builder = []
            for b in re.finditer(r'fun\s+(\w+)\s*\(', bm.group(1)):
                ps = paren_block(bm.group(1), b.end() - 1)
                if ps.strip():
                    builder.append((b.group(1), params(ps, p)[0][0], java_param(ps.split(':', 1)[1], p)))
            body = body[:bm.start()]
        methods = []
        for fm in re.finditer(r'fun\s+(\w+)\s*\(([^)]*)\)\s*(?::\s*([\w.<>?]+))?', body):
            methods.append((fm.group(1), fm.group(2).strip(), resolve(fm.group(3), p) if fm.group(3) else None))
        modules = [resolve(x.replace('::class', ''), p) for x in split_top(m.group(1) or '')]
        comps[files[p]['pkg'] + '.' + name] = dict(name=name, file=p, methods=methods, builder=builder, modules=modules)


DEP_NAME = re.compile(r'(Interactor|Repository|Storage|Helper|Mapper|Manager|Provider|UseCase|Router|Transitions|Utils|'
                      r'Service|Factory|Controller|Cache|Gateway|Checker|Prefs|Api|Dispatcher|Processor|Wrapper|Cleaner|'
                      r'Scheduler|Holder|Settings)$')


def is_dependency(key, annotated):
    """Whether a field of this type is one a component fills (those not marked @Inject: services, not state)."""
    base = re.sub(r'<.*', '', re.sub(r'^@[^:]*:', '', key))
    if annotated or key in bindings or key in APP_KEYS:
        return True
    if base.endswith('Component'):
        return False
    d = decls.get(base)
    return bool(d and (d['kind'] == 'interface' or DEP_NAME.search(base)))


def inject_fields(cls, seen=None):
    """@Inject fields of a class and its superclasses: (target expression form, key)."""
    out = []
    for p, info in files.items():
        if info['pkg'] + '.' + cls.rsplit('.', 1)[-1] != cls or not re.search(r'(class|object)\s+' + cls.rsplit('.', 1)[-1] + r'(?![\w$])', info['src']):
            continue
        src = info['src']
        # the @Inject marks of this program's fields are partly lost: in a class that a component injects, every
        # lateinit field (Kotlin) and every public field left unset (Java) is one that the component fills
        for m in re.finditer(r'^[ \t]*((?:@[\w.:]+(?:\([^)]*\))?\s+)*)(?:(?:internal|public|protected|override)\s+)*lateinit\s+var\s+(\w+)\s*:\s*([\w.<>?, ]+)', src, re.M):
            key = qualifier(m.group(1)) + resolve(m.group(3), p)
            if is_dependency(key, re.search(r'@(field:|set:)?Inject\b(?!\w)', m.group(1)) is not None):
                out.append(('field', m.group(2), key))
        for m in re.finditer(r'@Inject\s+((?:@[\w.:]+(?:\([^)]*\))?\s+)*)(?:(?:internal|public|protected)\s+)*var\s+(\w+)\s*:\s*([\w.<>?, ]+)', src):
            out.append(('field', m.group(2), qualifier(m.group(1)) + resolve(m.group(3), p)))
        for m in re.finditer(r'@set:Inject\s+((?:@\w+(?:\([^)]*\))?\s+)*)var\s+(\w+)\s*:\s*([\w.<>?, ]+)', src):
            out.append(('setter', m.group(2), qualifier(m.group(1)) + resolve(m.group(3), p)))
        if p.endswith('.java'):
            for m in re.finditer(r'^[ \t]*((?:@[\w.]+(?:\([^)]*\))?\s+)*)public\s+(?!static|final|abstract|class|interface|enum|void)([\w.<>, ]+?)\s+(\w+)\s*;', src, re.M):
                key = qualifier(m.group(1)) + resolve(m.group(2), p)
                if is_dependency(key, re.search(r'@(field:|set:)?Inject\b(?!\w)', m.group(1)) is not None):
                    out.append(('field', m.group(3), key))
        # package-private fields are written through the class's checked-in MembersInjector, in its package
        mi = p[:-len('.java')] + '_MembersInjector.java'
        if p.endswith('.java') and mi in files:
            for m in re.finditer(r'public\s+static\s+void\s+(inject\w+)\(\s*\w+\s+instance\s*,\s*([\w.<>?, ]+?)\s+\w+\s*\)\s*\{\s*instance\.(\w+)', files[mi]['src']):
                if m.group(3) not in [f for _, f, _ in out]:
                    out.append(('static', cls + '_MembersInjector.' + m.group(1), resolve(m.group(2), mi)))
        sm = re.search(r'class\s+' + cls.rsplit('.', 1)[-1] + r'\b(?:\s*<[^>]*>)?[^{(:]*?(?:\([^{]*?\))?\s*(?::|extends)\s*([\w.]+)', src)
        if sm:
            sup = resolve(sm.group(1), p)
            if sup != cls and '.' in sup and not sup.startswith(('android', 'java', 'kotlin', 'moxy')):
                out = inject_fields(sup) + out
        break
    return out


# ---------------------------------------------------------------- emission
def ident(key):
    return re.sub(r'\W+', '_', key.split('.')[-1] if '<' not in key else key).strip('_')


unbound = set()


class Comp:
    def __init__(self, fq, parent, level_modules, binds):
        self.fq, self.parent = fq, parent
        self.modules = set(level_modules)  # module types whose bindings live here
        self.binds = binds  # key -> field name (BindsInstance)
        self.methods, self.emitted, self.scoped, self.module_fields = [], {}, [], {}

    def owns(self, key, stack=()):
        """Whether key must be made here (bound by a module or instance of this level, or depends on one)."""
        if key in self.binds:
            return True
        if self.parent is None:
            return True
        if isinstance(self.parent, AppComp):
            return key not in APP_LEVEL and key not in APP_KEYS
        b = bindings.get(key)
        if not b or key in stack:
            return False
        if b['module'] in self.modules or b['scope'] == self.fq:
            return True
        if b['scope']:
            return False
        return any(self.owns(d, stack + (key,)) for d, _ in b['deps'])

    def get(self, key):
        """Java expression giving the key's instance in this component."""
        if isinstance(self.parent, AppComp) and (key in APP_KEYS or key in APP_LEVEL):
            return 'parent.' + self.parent.get(key)
        if not self.owns(key):
            return 'parent.' + self.parent.get(key)
        return self.method(key) + '()'

    def method(self, key):
        if key in self.emitted:
            return self.emitted[key]
        if not self.owns(key):
            return self.parent.method(key)
        name = 'get_' + ident(key) + ('_%d' % len(self.emitted))
        self.emitted[key] = name
        jt = re.sub(r'^@[^:]*:', '', key)
        if key in self.binds:
            body = 'return %s;' % self.binds[key]
        elif key in bindings:
            b = bindings[key]
            args = []
            for d, kind in b['deps']:
                if kind == 'provider':
                    args.append('(dagger.internal.Provider<%s>) () -> %s' % (re.sub(r'^@[^:]*:', '', d), self.get(d)))
                elif kind == 'lazy':
                    args.append('dagger.internal.DoubleCheck.lazy((dagger.internal.Provider<%s>) () -> %s)' % (re.sub(r'^@[^:]*:', '', d), self.get(d)))
                else:
                    args.append(self.get(d))
            expr = b['expr'].format(*args)
            if '%MODULE%' in expr:
                mf = 'm_' + b['module'].rsplit('.', 1)[-1]
                if b['module'] not in self.modules and mf not in self.module_fields:
                    self.module_fields[mf] = 'private final %s %s = new %s();' % (b['module'], mf, b['module'])
                expr = expr.replace('%MODULE%', mf)
            # a class this component also members-injects (its inject method) gets its @Inject fields on creation
            injector = [n for n, ps, rt in comps.get(self.fq, {}).get('methods', [])
                        if ps and rt in (None, 'kotlin.Unit') and expr.startswith('new %s(' % jt)
                        and params(ps, comps[self.fq]['file'])[0][0] == jt]
            if injector:
                expr = '%s(%s)' % (self.injected(jt, injector[0]), expr)
            if b['scope']:
                self.scoped.append('private final dagger.internal.Provider<%s> %s_scoped = dagger.internal.DoubleCheck.provider(() -> %s);' % (jt, name, expr))
                body = 'return %s_scoped.get();' % name
            else:
                body = 'return %s;' % expr
        elif key in APP_KEYS:
            body = 'return %s;' % APP_KEYS[key]
        elif auto_bind(key):
            bindings[key] = auto_bind(key)
            del self.emitted[key]
            return self.method(key)
        else:
            unbound.add(key)
            body = 'return /*?%s*/ null;' % key
        self.methods.append('private %s %s() {\n            %s\n        }' % (jt, name, body))
        return name

    def injected(self, cls, mname):
        name = 'injected_' + cls.rsplit('.', 1)[-1]
        if name not in self.emitted.values():
            self.emitted['injected:' + cls] = name
            self.methods.append('private %s %s(%s target) {\n            %s(target);\n            return target;\n        }' % (cls, name, cls, mname))
        return name

    def inject(self, mname, param, cls):
        lines = []
        for form, field, key in inject_fields(cls):
            v = self.get(key)
            lines.append('target.%s = %s;' % (field, v) if form == 'field' else '%s(target, %s);' % (field, v) if form == 'static' else
                         'target.set%s(%s);' % (field[0].upper() + field[1:], v))
        return 'public void %s(%s target) {\n            %s\n        }' % (mname, cls, '\n            '.join(lines))


class AppComp(Comp):
    """The app component's side: what the app's own injections need, shared with every user session."""
    def __init__(self):
        Comp.__init__(self, 'app', None, [], {})

    def get(self, key):
        if key in APP_KEYS:
            e = re.sub(r'\bparent\.', '', APP_KEYS[key])
            if re.fullmatch(r'[\w.]+(\(\))?', e):
                return e
            # an expression a user component can't reach through "parent.": the app component makes it
            name = 'app_' + re.sub(r'\W', '_', key.rsplit('.', 1)[-1])
            if name not in self.emitted.values():
                self.emitted[key] = name
                self.methods.append('%s %s() {\n            return %s;\n        }' % (key, name, e))
            return name + '()'
        return self.method(key) + '()'


def app_capable(key, stack=()):
    """Whether the app component can make key: no user module and no user scope on its way."""
    if key in APP_KEYS:
        return True
    b = bindings.get(key) or auto_bind(key)
    if not b or key in stack or b['scope'] == 'user':
        return False
    if b['module'] and not b['module'].endswith(('.AppModule', '.AnalyticsModule')):
        return False
    return all(app_capable(d, stack + (key,)) for d, _ in b['deps'])


APP_FILE = 'src/main/java/net/evvotec/sip/di/application/AppComponent.kt'
app_injections = [params(m.group(1), APP_FILE)[0][0] for m in re.finditer(r'fun\s+inject\s*\(([^)]*)\)', files[APP_FILE]['src'])]
APP_LEVEL = set()


def mark_app(key):
    if key in APP_LEVEL or key in APP_KEYS:
        return
    APP_LEVEL.add(key)
    b = bindings.get(key) or auto_bind(key)
    for d, _ in (b['deps'] if b else []):
        mark_app(d)


for cls in app_injections:
    for form, field, key in inject_fields(cls):
        if app_capable(key):
            mark_app(key)


def emit(fq, parent, module_arg=None, builder_fields=()):
    c = comps[fq]
    binds = {k: f for f, k in builder_fields}
    mods = list(c['modules']) + ([module_arg] if module_arg else [])
    comp = Comp(fq, parent, mods, binds)
    impl = c['name'] + 'Impl'
    public = []
    nested = []
    for name, ps, rt in c['methods']:
        if not ps and rt and rt.endswith('Component'):
            nested.append(emit(rt, comp)); public.append('public %s %s() {\n            return new %sImpl(this);\n        }' % (rt, name, comps[rt]['name']))
        elif not ps and rt and rt.endswith('.Builder'):
            sub = rt[:-len('.Builder')]
            bl = comps[sub]['builder'] or []
            nested.append(emit(sub, comp, builder_fields=[(b[0], b[1]) for b in bl]))
            sets = ''.join('\n            private %s %s;\n            @Override public %s %s(%s v) { this.%s = v; return this; }' % (b[2], b[0], rt, b[0], b[2], b[0]) for b in bl)
            args = ''.join(', %s' % b[0] for b in bl)
            public.append('public %s %s() {\n            return new %s() {%s\n            @Override public %s build() { return new %sImpl(%sImpl.this%s); }\n            };\n        }'
                          % (rt, name, rt, sets, sub, comps[sub]['name'], c['name'], args))
        elif ps and rt and rt.endswith('Component'):
            mtype = params(ps, c['file'])[0][0]
            nested.append(emit(rt, comp, module_arg=mtype))
            public.append('public %s %s(%s module) {\n            return new %sImpl(this, module);\n        }' % (rt, name, mtype, comps[rt]['name']))
        elif ps and (rt is None or rt == 'kotlin.Unit'):
            cls = params(ps, c['file'])[0][0]
            public.append(comp.inject(name, ps, cls))
        elif not ps and rt:
            public.append('public %s %s() {\n            return %s;\n        }' % (rt, name, comp.get(rt)))
        else:
            public.append('public void %s() {\n        }' % name)
    ctor_params = ['%sImpl parent' % parent.fq.rsplit('.', 1)[-1] if not isinstance(parent, AppComp) else 'AppComponentImpl parent']
    ctor_body = ['this.parent = parent;']
    # not final: the scoped fields' lambdas read them, and javac's definite assignment counts those reads
    fields = ['private %s parent;' % ctor_params[0].split()[0]]
    if module_arg:
        mf = 'm_' + module_arg.rsplit('.', 1)[-1]
        ctor_params.append('%s %s' % (module_arg, mf)); ctor_body.append('this.%s = %s;' % (mf, mf)); fields.append('private %s %s;' % (module_arg, mf))
    for f, k in builder_fields:
        jt = re.sub(r'^@[^:]*:', '', k)
        ctor_params.append('%s %s' % (jt, f)); ctor_body.append('this.%s = %s;' % (f, f)); fields.append('private %s %s;' % (jt, f))
    out = ['private static final class %s implements %s {' % (impl, fq)]
    out += ['        ' + f for f in fields + list(comp.module_fields.values()) + comp.scoped]
    out.append('        %s(%s) {\n            %s\n        }' % (impl, ', '.join(ctor_params), '\n            '.join(ctor_body)))
    out += ['        @Override ' + x if not x.startswith('private') else '        ' + x for x in public]
    out += ['        ' + m for m in comp.methods]
    for n in nested:
        out.append('    ' + n.replace('\n', '\n    '))
    out.append('    }')
    return '\n'.join(out)


root = 'net.evvotec.sip.di.application.user.UserComponent'
app = AppComp()
text = emit(root, app)
app_public = []
for cls in app_injections:
    lines = ['target.%s = %s;' % (field, app.get(key)) if form == 'field' else '%s(target, %s);' % (field, app.get(key)) if form == 'static' else
             'target.set%s(%s);' % (field[0].upper() + field[1:], app.get(key))
             for form, field, key in inject_fields(cls) if app_capable(key)]
    app_public.append('        @Override\n        public void inject(%s target) {\n            %s\n        }\n' % (cls, '\n            '.join(lines)))
app_text = '\n'.join(['        ' + f for f in app.module_fields.values()] + ['        ' + f for f in app.scoped]) + '\n' + \
    ''.join(app_public) + ''.join('        ' + m + '\n' for m in app.methods)
DAGGER = 'src/main/java/net/evvotec/sip/di/application/DaggerAppComponent.java'
BEGIN, END = '    // user graph, written by build/digen.py\n', '    // end of the user graph\n'
SESSION = '''        private net.evvotec.sip.di.application.user.UserSessionManager userSessionManager;

        net.evvotec.sip.di.application.user.UserComponent.Builder userComponentBuilder() {
            return () -> new UserComponentImpl(this);
        }

        public synchronized net.evvotec.sip.di.application.user.UserSessionManager userSessionManager() {
            if (userSessionManager == null) {
                userSessionManager = new net.evvotec.sip.di.application.user.UserSessionManager(accountRepository(),
                        new net.evvotec.sip.data.repository.auth.AccountInfoRepository(application, accountRepository()), globalStorage(),
                        sharedPrefs(), userComponentBuilder());
            }
            return userSessionManager;
        }
%APP%
        @Override
        public synchronized void resetUserSession() {
            userSessionManager = null;
        }
'''
if sys.argv[1] == '--install':
    java = open(DAGGER).read()
    if BEGIN in java:
        java = java[:java.index(BEGIN)] + java[java.index(END) + len(END):]
    java = re.sub(r'\n        @Override\n        public void resetUserSession\(\) \{\n        \}\n', lambda m: '\n' + SESSION.replace('%APP%', app_text), java)
    i = java.rstrip().rindex('}')
    java = java[:i] + BEGIN + '    ' + text.replace('\n', '\n    ').rstrip() + '\n' + END + java[i:]
    open(DAGGER, 'w').write(java)
else:
    open(sys.argv[1], 'w').write(SESSION.replace('%APP%', app_text) + text + '\n')
for k in sorted(unbound):
    print('unbound:', k, file=sys.stderr)
print('%d unbound keys' % len(unbound), file=sys.stderr)
if os.environ.get('DIGEN_EXPLAIN'):
    for k in sorted(unbound):
        base = re.sub(r'<.*', '', k)
        d = decls.get(base)
        print('%s: %s impls=%s' % (k, d and d['kind'], impls.get(base)), file=sys.stderr)
if os.environ.get('DIGEN_WHO'):
    for k in sorted(unbound):
        who = [b for b, v in bindings.items() if any(d == k for d, _ in v['deps'])]
        print('%s <- %s' % (k, ', '.join(x.rsplit('.', 1)[-1] for x in who[:4])), file=sys.stderr)
