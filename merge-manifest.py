#!/usr/bin/env python3
# merge-manifest.py APP_MANIFEST OUT LIB_MANIFEST...: tiny stand-in for AGP's manifest merger
import sys, xml.etree.ElementTree as ET
A, T = '{http://schemas.android.com/apk/res/android}', '{http://schemas.android.com/tools}'
ET.register_namespace('android', A[1:-1]); ET.register_namespace('tools', T[1:-1])
COMPONENTS = ('activity', 'activity-alias', 'service', 'receiver', 'provider')

def load(path, app_pkg):
    txt = open(path, encoding='utf-8').read()
    pkg = ET.fromstring(txt).get('package')
    root = ET.fromstring(txt.replace('${applicationId}', app_pkg or pkg))
    for e in root.iter():
        n = e.get(A + 'name')
        if n and n.startswith('.') and e.tag in COMPONENTS + ('application',):
            e.set(A + 'name', pkg + n)
    return root, pkg

def merge(dst, children):
    have = {(c.tag, c.get(A + 'name') or ET.tostring(c)): c for c in dst}
    for c in children:
        k = (c.tag, c.get(A + 'name') or ET.tostring(c))
        if k not in have:
            dst.append(c); have[k] = c
        elif have[k].get(T + 'node') != 'remove' and c.tag != 'meta-data':
            merge(have[k], list(c))

app, pkg = load(sys.argv[1], None)
application = app.find('application')
for lib in sys.argv[3:]:
    root, _ = load(lib, pkg)
    merge(app, [c for c in root if c.tag in ('uses-permission', 'uses-permission-sdk-23', 'permission', 'queries', 'uses-feature')])
    if root.find('application') is not None:
        merge(application, list(root.find('application')))
for e in list(app.iter()):
    for c in [c for c in e if c.get(T + 'node') == 'remove']:
        e.remove(c)
    for k in [k for k in e.attrib if k.startswith(T)]:
        del e.attrib[k]
ET.ElementTree(app).write(sys.argv[2], encoding='utf-8', xml_declaration=True)
