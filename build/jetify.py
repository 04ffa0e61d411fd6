#!/usr/bin/env python3
"""Jetifies ARouter, as Android's Jetifier does in a Gradle build: the support-library Fragment it
knows becomes the AndroidX Fragment, so @Route is accepted on androidx fragments (the compiler) and
a fragment route's navigation makes and fills an androidx fragment (the runtime, _ARouter).

  jetify.py processor in.jar in.pom out.jar out.pom version   a jetified copy of the compiler
  jetify.py classes dir                                        the class files under dir, in place
"""
import os
import sys
import zipfile

# A class file's UTF8 constant is its u2 length then its bytes: both are replaced together, the
# dotted name (a string the compiler looks up) and the internal name (a class the runtime checks).
PAIRS = [(b'android.support.v4.app.Fragment', b'androidx.fragment.app.Fragment'),
         (b'android/support/v4/app/Fragment', b'androidx/fragment/app/Fragment')]


def jetify(data):
    for old, new in PAIRS:
        data = data.replace(len(old).to_bytes(2, 'big') + old, len(new).to_bytes(2, 'big') + new)
    return data


def processor(src_jar, src_pom, out_jar, out_pom, version):
    with zipfile.ZipFile(src_jar) as zin, zipfile.ZipFile(out_jar, 'w', zipfile.ZIP_DEFLATED) as zout:
        for item in zin.infolist():
            data = zin.read(item.filename)
            zout.writestr(item, jetify(data) if item.filename.endswith('.class') else data)
    pom = open(src_pom, encoding='utf-8').read()
    # the artifact's own version is the first <version> after its <artifactId>
    head, sep, tail = pom.partition('<artifactId>arouter-compiler</artifactId>')
    tail = tail.replace('<version>1.5.2</version>', '<version>%s</version>' % version, 1)
    open(out_pom, 'w', encoding='utf-8').write(head + sep + tail)


def classes(root):
    for folder, _, files in os.walk(root):
        for name in files:
            if name.endswith('.class'):
                path = os.path.join(folder, name)
                data = open(path, 'rb').read()
                new = jetify(data)
                if new != data:
                    open(path, 'wb').write(new)


if __name__ == '__main__':
    if sys.argv[1] == 'processor':
        processor(*sys.argv[2:7])
    else:
        classes(sys.argv[2])
