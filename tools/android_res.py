#!/usr/bin/env python3
"""Builds the app's resources with Debian's aapt 10 (see ../shared/GUIDE.md, "Resources with
Debian's aapt 10").

1. Copies each library's res/ (from the unpacked AARs) and rewrites the copy so aapt 10 reads it.
2. Runs aapt package on the app res and the library copies into <out>/resources.ap_.
3. Writes one R class per library package, built from the AAR's R.txt with the ids of the built
   table (framework attrs from android.R$attr of android-all).
4. Writes com/android/tools/test_config.properties, which tells Robolectric where the apk is.
"""
import argparse
import os
import re
import shutil
import struct
import subprocess
import sys
import xml.etree.ElementTree as ElementTree
import zipfile

FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk"
# framework-res.apk is API 29: directories for later APIs use attributes aapt 10 does not know.
MAX_API = 29
APP_PACKAGE = "yy.jiujiu.me"


def too_new(directory_name):
    match = re.search(r"-v(\d+)$", directory_name)
    return match is not None and int(match.group(1)) > MAX_API


def read(path):
    with open(path, encoding="utf-8") as file:
        return file.read()


def write(path, text):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w", encoding="utf-8") as file:
        file.write(text)


def copy_library_res(source_res, target_res):
    """Copies one library res dir, leaving out too new dirs, and rewrites its XML for aapt 10.
    The folder name carries the AAR's version, so a finished copy is kept for later builds."""
    done = target_res + ".done"
    if os.path.isfile(done):
        return
    shutil.rmtree(target_res, ignore_errors=True)
    shutil.copytree(source_res, target_res,
                    ignore=lambda directory, names: [n for n in names
                                                     if directory == source_res and too_new(n)])
    xml_files = [os.path.join(directory, name)
                 for directory, _, names in os.walk(target_res)
                 for name in names if name.endswith(".xml")]
    texts = {path: read(path) for path in xml_files}

    # material's <macro name="x">value</macro>: each @macro/x use takes the value.
    macros = {}
    for text in texts.values():
        for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
            macros[name] = value.strip()

    referenced_ids = set()
    declared_ids = set()
    for path, text in texts.items():
        original = text
        if macros:
            text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
            text = re.sub(r"@macro/([\w.]+)", lambda match: macros[match.group(1)], text)
        # <dimen>30%</dimen> is a fraction.
        text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                      r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        # constraintlayout re-declares framework attrs with a format.
        text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>',
                      r'<attr name="\1"/>', text)
        referenced_ids.update(re.findall(r'(?<![+:])@id/([\w.]+)', text))
        declared_ids.update(re.findall(r'<item[^>]*type="id"[^>]*name="([^"]+)"', text))
        declared_ids.update(re.findall(r'<item[^>]*name="([^"]+)"[^>]*type="id"', text))
        if text != original:
            write(path, text)

    # Ids used before the layout that creates them: declare them in values.
    missing = sorted(referenced_ids - declared_ids)
    if missing:
        items = "".join('    <item type="id" name="%s"/>\n' % name for name in missing)
        write(os.path.join(target_res, "values", "aapt10_ids.xml"),
              '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s</resources>\n' % items)
    write(done, "")


def library_package(aar_dir):
    manifest = ElementTree.parse(os.path.join(aar_dir, "AndroidManifest.xml"))
    return manifest.getroot().get("package")


def table_ids(apk):
    """Maps (type, R field name) to id for every resource of the built apk."""
    dump = subprocess.run(["aapt", "dump", "resources", apk], check=True,
                          capture_output=True, text=True).stdout
    ids = {}
    for resource_id, resource_type, name in re.findall(
            r"resource (0x[0-9a-f]{8}) [^:\s]+:([^/\s]+)/([^:\s]+):", dump):
        ids[(resource_type, name.replace(".", "_"))] = int(resource_id, 16)
    return ids


def framework_attr_ids(android_jar):
    """Reads the constant fields of android.R$attr from android-all's class file."""
    with zipfile.ZipFile(android_jar) as jar:
        data = jar.read("android/R$attr.class")
    position = 10
    utf8 = {}
    integers = {}
    index = 1
    constant_count = struct.unpack_from(">H", data, 8)[0]
    sizes = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4,
             18: 4, 19: 2, 20: 2}
    while index < constant_count:
        tag = data[position]
        position += 1
        if tag == 1:
            length = struct.unpack_from(">H", data, position)[0]
            utf8[index] = data[position + 2:position + 2 + length].decode("utf-8")
            position += 2 + length
        else:
            if tag == 3:
                integers[index] = struct.unpack_from(">i", data, position)[0]
            position += sizes[tag]
        # Long and double take two slots.
        index += 2 if tag in (5, 6) else 1
    position += 6
    interface_count = struct.unpack_from(">H", data, position)[0]
    position += 2 + 2 * interface_count
    field_count = struct.unpack_from(">H", data, position)[0]
    position += 2
    ids = {}
    for _ in range(field_count):
        _, name_index, _, attribute_count = struct.unpack_from(">HHHH", data, position)
        position += 8
        for _ in range(attribute_count):
            attribute_name, length = struct.unpack_from(">HI", data, position)
            if utf8[attribute_name] == "ConstantValue":
                value_index = struct.unpack_from(">H", data, position + 6)[0]
                ids[utf8[name_index]] = integers[value_index]
            position += 6 + length
    return ids


def parse_r_txt(path):
    """Returns the plain symbols as [(type, name)], and the styleables as {name: [attr names]}."""
    symbols = []
    styleables = {}
    children = []
    for line in read(path).splitlines():
        parts = line.split(" ", 3)
        if len(parts) < 4:
            continue
        java_type, resource_type, name, value = parts
        if resource_type != "styleable":
            symbols.append((resource_type, name))
        elif java_type == "int[]":
            styleables[name] = [None] * value.count("0x")
        else:
            children.append((name, int(value)))
    for child, index in children:
        # The longest styleable name that prefixes the child owns it (ActionBar_LayoutParams_...).
        owner = max((name for name in styleables
                     if child.startswith(name + "_") and index < len(styleables[name])), key=len)
        styleables[owner][index] = child[len(owner) + 1:]
    return symbols, styleables


def attr_id(attr, ids, framework_attrs):
    if attr.startswith("android_"):
        return framework_attrs.get(attr[len("android_"):], 0)
    return ids.get(("attr", attr), 0)


def r_class_source(package, symbols, styleables, ids, framework_attrs):
    by_type = {}
    for resource_type, name in symbols:
        by_type.setdefault(resource_type, {})[name] = ids.get((resource_type, name), 0)
    by_type.setdefault("styleable", {})
    lines = ["// Generated by tools/android_res.py from the AAR's R.txt and the built resources.",
             "package %s;" % package, "", "public final class R {", "  private R() {}"]
    for resource_type in sorted(by_type):
        lines.append("")
        lines.append("  public static final class %s {" % resource_type)
        lines.append("    private %s() {}" % resource_type)
        for name, value in sorted(by_type[resource_type].items()):
            lines.append("    public static final int %s = 0x%08x;" % (name, value))
        if resource_type == "styleable":
            for name, attrs in sorted(styleables.items()):
                # aapt sorts a styleable's attrs by id; the indices follow that order.
                ordered = sorted(attrs, key=lambda attr: attr_id(attr, ids, framework_attrs))
                values = ", ".join("0x%08x" % attr_id(attr, ids, framework_attrs)
                                   for attr in ordered)
                lines.append("    public static final int[] %s = { %s };" % (name, values))
                for index, attr in enumerate(ordered):
                    lines.append("    public static final int %s_%s = %d;" % (name, attr, index))
        lines.append("  }")
    lines.append("}")
    return "\n".join(lines) + "\n"


def main():
    parser = argparse.ArgumentParser(description=__doc__)
    parser.add_argument("--res", required=True, help="the app's res dir")
    parser.add_argument("--manifest", required=True, help="the app's AndroidManifest.xml")
    parser.add_argument("--assets", required=True, help="the app's assets dir (may be absent)")
    parser.add_argument("--aars", required=True, help="the folder of unpacked AARs")
    parser.add_argument("--android-jar", required=True, help="android-all, for android.R$attr")
    parser.add_argument("--out", required=True, help="work dir; resources.ap_ is written here")
    parser.add_argument("--r-sources", required=True, help="where the library R classes go")
    parser.add_argument("--test-config", required=True,
                        help="folder on the test class path for test_config.properties")
    args = parser.parse_args()

    out = os.path.abspath(args.out)
    aar_dirs = sorted(os.path.join(args.aars, name) for name in os.listdir(args.aars)
                      if os.path.isdir(os.path.join(args.aars, name)))

    library_res = []
    for aar_dir in aar_dirs:
        source_res = os.path.join(aar_dir, "res")
        if os.path.isdir(source_res) and os.listdir(source_res):
            target_res = os.path.join(out, "lib-res", os.path.basename(aar_dir))
            copy_library_res(source_res, target_res)
            library_res.append(target_res)

    apk = os.path.join(out, "resources.ap_")
    command = ["aapt", "package", "-f", "--auto-add-overlay", "-M", args.manifest, "-S", args.res]
    for res in library_res:
        command += ["-S", res]
    command += ["-I", FRAMEWORK_RES, "-F", apk]
    if os.path.isdir(args.assets):
        command += ["-A", args.assets]
    subprocess.run(command, check=True)

    ids = table_ids(apk)
    framework_attrs = framework_attr_ids(args.android_jar)
    packages = {}
    for aar_dir in aar_dirs:
        r_txt = os.path.join(aar_dir, "R.txt")
        if not os.path.isfile(r_txt) or os.path.getsize(r_txt) == 0:
            continue
        symbols, styleables = parse_r_txt(r_txt)
        package = packages.setdefault(library_package(aar_dir), (set(), {}))
        package[0].update(symbols)
        package[1].update(styleables)
    for package, (symbols, styleables) in packages.items():
        if package == APP_PACKAGE:
            continue
        path = os.path.join(args.r_sources, *package.split("."), "R.java")
        write(path, r_class_source(package, symbols, styleables, ids, framework_attrs))

    write(os.path.join(args.test_config, "com", "android", "tools", "test_config.properties"),
          "android_resource_apk=%s\nandroid_custom_package=%s\n" % (apk, APP_PACKAGE))


if __name__ == "__main__":
    sys.exit(main())
