#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): the Android parts that Gradle would do.

1. unzips each AAR of target/aars; its classes.jar (and libs/*.jar) go into target/classes;
2. fixes the AARs' res/ for Debian's aapt v1 (API 29), see ../shared/BUILD-NOTES.md;
3. runs aapt: R for the app and every library package, and target/resources.ap_ for Robolectric;
4. compiles R into target/classes;
5. copies src/main/java, less the files listed in scripts/excluded.txt, to target/app-src (what is compiled);
6. writes Robolectric's test_config.properties.
Steps 2-4 are skipped when neither the resources nor the AARs changed.
"""
import fnmatch, glob, hashlib, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.quadaro.gramhaat'


def unpack_aars():
    libs = []
    for aar in sorted(glob.glob(os.path.join(T, 'aars', '*.aar'))):
        name = os.path.basename(aar)[:-4]
        out = os.path.join(T, 'aar', name)
        if not os.path.isdir(out):
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
                if os.path.exists(jar):
                    with zipfile.ZipFile(jar) as z:
                        for n in z.namelist():
                            if not n.startswith('META-INF/') or n.startswith('META-INF/services/') or n.endswith('.kotlin_module'):
                                z.extract(n, os.path.join(T, 'classes'))
            fix_res(os.path.join(out, 'res'), os.path.join(T, 'aar-v3x', name))
        libs.append(out)
    return libs


V3X = re.compile(r'-v3\d$')


def fix_res(res, rescued):
    if not os.path.isdir(res):
        return
    # colours that stand only in *-v3x folders are kept in a low-priority folder, without lStar / system colours
    plain = set()
    for d in os.listdir(res):
        if not V3X.search(d):
            for f in glob.glob(os.path.join(res, d, '*.xml')):
                plain.add((d.split('-')[0], os.path.basename(f)))
                if d.startswith('values'):
                    plain.update(('color', n) for n in re.findall(r'<color name="([^"]+)"', read(f)))
    for d in sorted(os.listdir(res)):
        if not V3X.search(d):
            continue
        kind = d.split('-')[0]
        for f in glob.glob(os.path.join(res, d, '*.xml')):
            text = fix_v3x_text(read(f))
            if kind == 'color' and (kind, os.path.basename(f)) not in plain:
                write(os.path.join(rescued, 'color', os.path.basename(f)), text)
            elif kind == 'values':
                colors = [m for m in re.findall(r'<color name="([^"]+)">([^<]*)</color>', text) if ('color', m[0]) not in plain]
                if colors:
                    body = ''.join('  <color name="%s">%s</color>\n' % c for c in colors)
                    write(os.path.join(rescued, 'values', d + '.xml'), '<resources>\n' + body + '</resources>\n')
                    plain.update(('color', c[0]) for c in colors)
        shutil.rmtree(os.path.join(res, d))
    macros = {}
    for f in glob.glob(os.path.join(res, 'values*', '*.xml')):
        macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', read(f)))
    for f in glob.glob(os.path.join(res, '*', '*.xml')):
        text = read(f)
        new = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
        if os.path.basename(os.path.dirname(f)).startswith('values'):
            new = re.sub(r'<macro name="[^"]+">[^<]*</macro>\s*', '', new)
            new = re.sub(r'<id name=("[^"]+")\s*/>', r'<item type="id" name=\1/>', new)
            new = re.sub(r'<id name=("[^"]+")>([^<]*)</id>', r'<item type="id" name=\1>\2</item>', new)
            new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', new)
            new = re.sub(r'<attr format="[^"]*"\s+(name="android:)', r'<attr \1', new)
            new = new.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
            new = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', new)
        else:
            new = new.replace('"@id/', '"@+id/')
        if new != text:
            write(f, new)


def fix_v3x_text(text):
    text = re.sub(r'\s+android:lStar="[^"]*"', '', text)
    return re.sub(r'@android:color/system_[A-Za-z0-9_]+', '#FF808080', text)


def read(f):
    with open(f, encoding='utf-8') as fh:
        return fh.read()


def write(f, text):
    os.makedirs(os.path.dirname(f), exist_ok=True)
    with open(f, 'w', encoding='utf-8') as fh:
        fh.write(text)


def stamp(paths):
    h = hashlib.sha1()
    for p in filter(os.path.exists, paths):
        for dirpath, _, files in sorted(os.walk(p)) if os.path.isdir(p) else [(os.path.dirname(p), [], [os.path.basename(p)])]:
            for f in sorted(files):
                fp = os.path.join(dirpath, f)
                h.update(fp.encode())
                with open(fp, 'rb') as fh:
                    h.update(fh.read())
    return h.hexdigest()


def aapt(libs):
    manifest = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
    app_res = os.path.join(ROOT, 'src/main/res')
    key = stamp([app_res, manifest, os.path.join(T, 'aars'), __file__])
    done = os.path.join(T, 'aapt.stamp')
    if os.path.exists(done) and read(done) == key:
        return
    packages, res_dirs = [], [app_res]
    for lib in libs:
        m = re.search(r'package="([^"]+)"', read(os.path.join(lib, 'AndroidManifest.xml')))
        if m and m.group(1) not in packages:
            packages.append(m.group(1))
        if os.path.isdir(os.path.join(lib, 'res')):
            res_dirs.append(os.path.join(lib, 'res'))
    res_dirs += sorted(glob.glob(os.path.join(T, 'aar-v3x', '*')))
    gen = os.path.join(T, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', manifest]
    for d in res_dirs:
        cmd += ['-S', d]
    assets = os.path.join(ROOT, 'src/main/assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-I', FRAMEWORK, '-J', gen, '--custom-package', APP_PACKAGE,
            '--extra-packages', ':'.join(packages), '-F', os.path.join(T, 'resources.ap_')]
    subprocess.run(cmd, check=True)
    sources = sorted(glob.glob(os.path.join(gen, '**', 'R.java'), recursive=True))
    subprocess.run(['javac', '-J-Xmx4g', '-nowarn', '-encoding', 'UTF-8', '-d', os.path.join(T, 'classes')] + sources,
                   check=True)
    write(done, key)


def copy_sources():
    src = os.path.join(ROOT, 'src/main/java')
    out = os.path.join(T, 'app-src')
    patterns = [l.strip() for l in open(os.path.join(ROOT, 'scripts/excluded.txt'))
                if l.strip() and not l.startswith('#')]
    shutil.rmtree(out, ignore_errors=True)
    for dirpath, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(dirpath, f), src)
            if not any(fnmatch.fnmatch(rel, p) for p in patterns):
                os.makedirs(os.path.join(out, os.path.dirname(rel)), exist_ok=True)
                shutil.copy2(os.path.join(src, rel), os.path.join(out, rel))


def test_config():
    write(os.path.join(T, 'test-classes', 'com', 'android', 'tools', 'test_config.properties'),
          'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
          % (os.path.join(ROOT, 'src/main/AndroidManifest.xml'), os.path.join(T, 'resources.ap_'), APP_PACKAGE))


if __name__ == '__main__':
    os.makedirs(os.path.join(T, 'classes'), exist_ok=True)
    aapt(unpack_aars())
    copy_sources()
    test_config()
