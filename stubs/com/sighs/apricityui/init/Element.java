// Stand-in for ApricityUI's Element: a DOM node with attributes, classes, inline style, text and
// listeners.
package com.sighs.apricityui.init;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.jspecify.annotations.Nullable;

public class Element {
    private final Document document;
    private final String tagName;
    private final List<Element> children = new ArrayList<>();
    private final Map<String, String> attributes = new LinkedHashMap<>();
    private final Map<String, String> inlineStyle = new LinkedHashMap<>();
    private final Map<String, List<Consumer<Event>>> listeners = new HashMap<>();
    private final ClassList classList = new ClassList();
    private @Nullable Element parent;
    private String text = "";
    /**
     * Left, top, width and height from the last layout; null while not laid out or not displayed.
     */
    @Nullable double[] box;

    public Element(Document document, String tagName) {
        this.document = document;
        this.tagName = tagName.toLowerCase();
    }

    static Element text(Document document, String text) {
        Element node = new Element(document, "#text");
        node.text = text;
        return node;
    }

    public Document getOwnerDocument() {
        return this.document;
    }

    public String getTagName() {
        return this.tagName;
    }

    public boolean isText() {
        return this.tagName.equals("#text");
    }

    public @Nullable String getId() {
        return this.attributes.get("id");
    }

    public @Nullable Element getParentElement() {
        return this.parent;
    }

    public List<Element> getChildren() {
        return Collections.unmodifiableList(this.children);
    }

    public <T extends Element> T appendChild(T child) {
        Element node = child;
        if (node.parent != null) node.parent.children.remove(node);
        node.parent = this;
        this.children.add(node);
        return child;
    }

    public @Nullable String getAttribute(String name) {
        return this.attributes.get(name);
    }

    public void setAttribute(String name, String value) {
        this.attributes.put(name, value);
        if (name.equals("style")) {
            this.inlineStyle.clear();
            for (String declaration : value.split(";")) {
                int colon = declaration.indexOf(':');
                if (colon > 0) this.inlineStyle.put(declaration.substring(0, colon).trim(), declaration.substring(colon + 1).trim());
            }
        }
    }

    public void removeAttribute(String name) {
        this.attributes.remove(name);
        if (name.equals("style")) this.inlineStyle.clear();
    }

    public void setClassName(String className) {
        this.setAttribute("class", className);
    }

    public ClassList getClassList() {
        return this.classList;
    }

    /** The inline value, or "" when the property is not set inline. */
    public String getInlineStylePropertyValue(String property) {
        return this.inlineStyle.getOrDefault(property, "");
    }

    public void setInlineStyleProperty(String property, String value) {
        this.inlineStyle.put(property, value);
    }

    public String getTextContent() {
        if (this.isText()) return this.text;
        StringBuilder builder = new StringBuilder();
        for (Element child : this.children) builder.append(child.getTextContent());
        return builder.toString();
    }

    public void setTextContent(String text) {
        this.children.forEach(child -> child.parent = null);
        this.children.clear();
        if (!text.isEmpty()) this.appendChild(text(this.document, text));
    }

    public void addEventListener(String type, Consumer<Event> listener) {
        this.listeners.computeIfAbsent(type, key -> new ArrayList<>()).add(listener);
    }

    /** Runs the listeners of this element and then of its ancestors; true when any ran. */
    public boolean dispatchEvent(String type) {
        Event event = new Event();
        boolean handled = false;
        for (Element at = this; at != null; at = at.parent) {
            for (Consumer<Event> listener : List.copyOf(at.listeners.getOrDefault(type, List.of()))) {
                listener.accept(event);
                handled = true;
            }
        }
        return handled;
    }

    String style(String property) {
        String inline = this.inlineStyle.get(property);
        return inline != null ? inline : this.document.ruleValue(this, property);
    }

    @Override
    public String toString() {
        return "<" + this.tagName + (this.getId() == null ? "" : "#" + this.getId()) + ">";
    }

    public record Event() {
    }

    /** A live view of the class attribute. */
    public final class ClassList {
        private Set<String> read() {
            String value = Element.this.attributes.getOrDefault("class", "").trim();
            return value.isEmpty() ? new LinkedHashSet<>() : new LinkedHashSet<>(Arrays.asList(value.split("\\s+")));
        }

        public boolean contains(String name) {
            return this.read().contains(name);
        }

        public boolean toggle(String name, boolean force) {
            Set<String> classes = this.read();
            if (force) classes.add(name);
            else classes.remove(name);
            Element.this.attributes.put("class", String.join(" ", classes));
            return force;
        }
    }
}
