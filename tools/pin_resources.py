#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml: every resource that the app's res (and the
PullToRefresh library's res, where it has been unpacked into target/) holds is pinned to its value
in ui/R.java, and every id of ui/R.java is declared. Run it after adding a resource."""
import glob, os, re, xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
R_JAVA = os.path.join(ROOT, 'src/main/java/com/norbebex/cheyipeiuser/ui/R.java')
RES = [os.path.join(ROOT, 'src/main/res'), os.path.join(ROOT, 'target/pulltorefresh/res')]
VALUES = os.path.join(RES[0], 'values')


def r_values():
    table, kind = {}, None
    for line in open(R_JAVA, encoding='utf-8'):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r'\s*public static final int (\w+) = (0x[0-9a-f]{8});', line)
        if m and kind not in (None, 'styleable'):
            table.setdefault(kind, {})[m.group(1)] = m.group(2)
    return table


def held():
    found = {}
    for res in RES:
        for path in glob.glob(os.path.join(res, '*', '*')):
            folder = os.path.basename(os.path.dirname(path)).split('-')[0]
            name = os.path.basename(path).split('.')[0]
            if folder != 'values':
                found.setdefault(folder, set()).add(name)
            if path.endswith('.xml') and os.path.basename(path) not in ('public.xml', 'ids.xml'):
                for el in ET.parse(path).iter():
                    if folder == 'values' and 'name' in el.attrib:
                        tag = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': None,
                               'item': el.attrib.get('type'), 'resources': None}.get(el.tag, el.tag)
                        if tag:
                            found.setdefault(tag, set()).add(el.attrib['name'].replace('.', '_'))
    return found


def main():
    table, found = r_values(), held()
    public = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
    for kind in sorted(table):
        names = table[kind] if kind == 'id' else {n: v for n, v in table[kind].items() if n in found.get(kind, ())}
        for name, value in sorted(names.items(), key=lambda item: item[1]):
            public.append('    <public type="%s" name="%s" id="%s"/>' % (kind, name, value))
    public.append('</resources>')
    ids = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
    ids += ['    <item type="id" name="%s"/>' % name for name in sorted(table['id'])]
    ids.append('</resources>')
    os.makedirs(VALUES, exist_ok=True)
    open(os.path.join(VALUES, 'public.xml'), 'w').write('\n'.join(public) + '\n')
    open(os.path.join(VALUES, 'ids.xml'), 'w').write('\n'.join(ids) + '\n')


if __name__ == '__main__':
    main()
