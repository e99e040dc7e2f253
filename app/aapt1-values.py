"""Rewrites the aapt2-only forms of an AAR's resource XML in place so that aapt (v1), linking
against Debian's framework-res (API 29), reads it: <id name=".."/> becomes <item type="id" ../>,
a framework attribute loses a format given again, an attribute listed twice in one
declare-styleable is kept once, and a framework attribute newer than API 29 is dropped.
Usage: aapt1-values.py FRAMEWORK_ATTRS_FILE XML..."""
import re
import sys

framework = set(open(sys.argv[1]).read().split())


def known(name):
    return not name.startswith("android:") or name[8:] in framework


for path in sys.argv[2:]:
    text = open(path, encoding="utf-8").read()
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', text)
    text = re.sub(r'\s*<attr name="(android:[^"]+)"\s*/>',
                  lambda m: m.group(0) if known(m.group(1)) else "", text)
    text = re.sub(r'\s(android:[A-Za-z_]+)="[^"]*"',
                  lambda m: m.group(0) if known(m.group(1)) else "", text)
    text = re.sub(r'\s*<item name="(android:[A-Za-z_]+)">[^<]*</item>',
                  lambda m: m.group(0) if known(m.group(1)) else "", text)

    def dedupe(styleable):
        seen = set()

        def keep(attr):
            if attr.group(1) in seen:
                return ""
            seen.add(attr.group(1))
            return attr.group(0)
        return re.sub(r'<attr name="([^"]+)"\s*/>', keep, styleable.group(0))
    text = re.sub(r'<declare-styleable.*?</declare-styleable>', dedupe, text, flags=re.S)
    open(path, "w", encoding="utf-8").write(text)
