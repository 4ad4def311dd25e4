// Stand-in for the company XMPP server (part of stubs/xmppserver): a small XML element tree that the
// loopback server reads stanzas into and writes them from.
package stubs.xmppserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class XmlNode {
    public final String name;
    public String ns;
    public final Map<String, String> attrs = new LinkedHashMap<>();
    public final List<XmlNode> children = new ArrayList<>();
    public String text = "";

    public XmlNode(String name, String ns) {
        this.name = name;
        this.ns = ns;
    }

    public XmlNode attr(String key, String value) {
        if (value != null) attrs.put(key, value);
        return this;
    }

    public String attr(String key) {
        return attrs.get(key);
    }

    public XmlNode add(XmlNode child) {
        children.add(child);
        return this;
    }

    public XmlNode text(String value) {
        text = value == null ? "" : value;
        return this;
    }

    /** The first child with this name (and namespace, when ns is not null). */
    public XmlNode child(String childName, String childNs) {
        for (XmlNode c : children) {
            if (c.name.equals(childName) && (childNs == null || childNs.equals(c.ns))) return c;
        }
        return null;
    }

    public List<XmlNode> all(String childName) {
        List<XmlNode> out = new ArrayList<>();
        for (XmlNode c : children) if (c.name.equals(childName)) out.add(c);
        return out;
    }

    public String childText(String childName) {
        XmlNode c = child(childName, null);
        return c == null ? null : c.text;
    }

    public XmlNode copy() {
        XmlNode n = new XmlNode(name, ns);
        n.attrs.putAll(attrs);
        n.text = text;
        for (XmlNode c : children) n.children.add(c.copy());
        return n;
    }

    public String toXml() {
        StringBuilder sb = new StringBuilder();
        write(sb, null);
        return sb.toString();
    }

    private void write(StringBuilder sb, String parentNs) {
        sb.append('<').append(name);
        if (ns != null && !ns.equals(parentNs)) sb.append(" xmlns='").append(escape(ns)).append('\'');
        for (Map.Entry<String, String> a : attrs.entrySet()) {
            sb.append(' ').append(a.getKey()).append("='").append(escape(a.getValue())).append('\'');
        }
        if (children.isEmpty() && text.isEmpty()) {
            sb.append("/>");
            return;
        }
        sb.append('>').append(escape(text));
        for (XmlNode c : children) c.write(sb, ns);
        sb.append("</").append(name).append('>');
    }

    public static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (char ch : s.toCharArray()) {
            switch (ch) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '\'': sb.append("&apos;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(ch);
            }
        }
        return sb.toString();
    }
}
