// Stand-in for ApricityUI's Document: a well-formed HTML page from the mod's resources as an
// element tree (simple CSS, plain layout).
package com.sighs.apricityui.init;

import com.sighs.apricityui.element.Item;
import com.sighs.apricityui.element.Texture;
import com.sighs.apricityui.layout.Position;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.jspecify.annotations.Nullable;
import org.w3c.dom.Node;

public class Document {
    private static final Set<String> UNSHOWN = Set.of("head", "style", "script", "link", "title", "meta");
    private static final Set<String> INLINE = Set.of("#text", "span", "a", "b", "i", "em", "strong", "label", "item", "texture", "img");
    private static final Pattern RULE = Pattern.compile("([^{}]+)\\{([^{}]*)}");
    private static final Pattern COMPOUND = Pattern.compile("([a-zA-Z][\\w-]*)?(#[\\w-]+)?((?:\\.[\\w-]+)*)");
    private final Element root;
    private final List<Rule> rules = new ArrayList<>();
    private final Layout layout = new Layout();
    private boolean active = true;
    private double viewportWidth = 427;

    private record Rule(@Nullable String tag, @Nullable String id, List<String> classes, int specificity, Map<String, String> declarations) {
        boolean matches(Element element) {
            if (this.tag != null && !this.tag.equalsIgnoreCase(element.getTagName())) return false;
            if (this.id != null && !this.id.equals(element.getId())) return false;
            for (String name : this.classes) if (!element.getClassList().contains(name)) return false;
            return true;
        }
    }

    public static final class Layout {
        private boolean committed;

        public boolean hasPendingCommit() {
            return false;
        }

        /** True until the page has been laid out once. */
        public boolean needsInitialFullCommit() {
            return !this.committed;
        }
    }

    private Document(org.w3c.dom.Element source) {
        this.root = this.convert(source);
    }

    /**
     * Loads "namespace/rest.html" from the resource assets/namespace/apricity/rest.html; null (and
     * a warning) when it is missing or not well-formed.
     */
    public static @Nullable Document load(String path) {
        try (InputStream in = Document.class.getClassLoader().getResourceAsStream(resource(path))) {
            if (in == null) throw new IllegalArgumentException("no resource " + resource(path));
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            return new Document(factory.newDocumentBuilder().parse(in).getDocumentElement());
        } catch (Exception exception) {
            org.slf4j.LoggerFactory.getLogger(Document.class).warn("Could not load page {}: {}", path, exception.toString());
            return null;
        }
    }

    private static String resource(String path) {
        int slash = path.indexOf('/');
        return "assets/" + path.substring(0, slash) + "/apricity/" + path.substring(slash + 1);
    }

    private Element convert(org.w3c.dom.Element source) {
        Element element = this.createElement(source.getTagName());
        for (int i = 0; i < source.getAttributes().getLength(); i++) {
            Node attribute = source.getAttributes().item(i);
            element.setAttribute(attribute.getNodeName(), attribute.getNodeValue());
        }
        if (element.getTagName().equals("style")) this.parseRules(source.getTextContent());
        for (Node child = source.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof org.w3c.dom.Element nested) element.appendChild(this.convert(nested));
            else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                String text = child.getNodeValue().replaceAll("\\s+", " ").strip();
                if (!text.isEmpty()) element.appendChild(Element.text(this, text));
            }
        }
        return element;
    }

    private void parseRules(String css) {
        Matcher rule = RULE.matcher(css.replaceAll("(?s)/\\*.*?\\*/", ""));
        while (rule.find()) {
            Map<String, String> declarations = new LinkedHashMap<>();
            for (String declaration : rule.group(2).split(";")) {
                int colon = declaration.indexOf(':');
                if (colon > 0) declarations.put(declaration.substring(0, colon).trim(), declaration.substring(colon + 1).trim());
            }
            for (String selector : rule.group(1).split(",")) {
                Matcher compound = COMPOUND.matcher(selector.trim());
                // Selectors with combinators or pseudo-classes are not followed here.
                if (selector.isBlank() || !compound.matches()) continue;
                List<String> classes = compound.group(3).isEmpty() ? List.of() : List.of(compound.group(3).substring(1).split("\\."));
                String id = compound.group(2) == null ? null : compound.group(2).substring(1);
                this.rules.add(new Rule(compound.group(1), id, classes, (id == null ? 0 : 100) + classes.size() * 10 + (compound.group(1) == null ? 0 : 1), declarations));
            }
        }
    }

    @Nullable String ruleValue(Element element, String property) {
        String value = null;
        int best = -1;
        for (Rule rule : this.rules) {
            String declared = rule.declarations().get(property);
            if (declared != null && rule.specificity() >= best && rule.matches(element)) {
                value = declared;
                best = rule.specificity();
            }
        }
        return value;
    }

    public boolean isActive() {
        return this.active;
    }

    /** Pages are not reloaded while open, so the generation stays 0. */
    public long getRefreshGeneration() {
        return 0L;
    }

    public void close() {
        this.active = false;
    }

    public Layout getLayout() {
        return this.layout;
    }

    public Element createElement(String tagName) {
        return switch (tagName.toLowerCase()) {
            case "item" -> new Item(this);
            case "texture", "img" -> new Texture(this);
            default -> new Element(this, tagName);
        };
    }

    public @Nullable Element getElementById(String id) {
        return find(this.root, id);
    }

    private static @Nullable Element find(Element element, String id) {
        if (id.equals(element.getId())) return element;
        for (Element child : element.getChildren()) {
            Element found = find(child, id);
            if (found != null) return found;
        }
        return null;
    }

    public void setViewport(double width) {
        this.viewportWidth = width;
    }

    public Position screenToDocumentPosition(Position position) {
        return position;
    }

    /** The deepest shown element under the point, later siblings on top; null when none is. */
    public @Nullable Element hitTest(Position position) {
        this.layOut();
        return hit(this.root, position);
    }

    private static @Nullable Element hit(Element element, Position position) {
        double[] box = element.box;
        if (box == null || element.isText()) return null;
        List<Element> children = element.getChildren();
        for (int i = children.size() - 1; i >= 0; i--) {
            Element found = hit(children.get(i), position);
            if (found != null) return found;
        }
        boolean inside = position.x() >= box[0] && position.y() >= box[1] && position.x() < box[0] + box[2] && position.y() < box[1] + box[3];
        return inside && !"none".equals(element.getAttribute("interactive")) && !"none".equals(element.style("pointer-events")) ? element : null;
    }

    public void layOut() {
        this.place(this.root, 0, 0, this.viewportWidth);
        this.layout.committed = true;
    }

    private static boolean shown(Element element) {
        return !UNSHOWN.contains(element.getTagName()) && !"none".equals(element.style("display"));
    }

    private static double pixels(Element element, String property, double otherwise) {
        String value = element.style(property);
        if (value == null || !value.matches("-?[0-9.]+(px)?")) return otherwise;
        return Double.parseDouble(value.replace("px", ""));
    }

    private double place(Element element, double x, double y, double width) {
        element.box = null;
        if (!element.isText() && !shown(element)) {
            element.getChildren().forEach(Document::clear);
            return 0;
        }
        if (element.isText()) {
            element.box = new double[] {x, y, element.getTextContent().length() * Font.GLYPH, 9};
            return 9;
        }
        boolean icon = element instanceof Item || element instanceof Texture;
        double ownWidth = pixels(element, "width", icon ? 16 : width);
        double cx = x;
        double cy = y;
        double line = 0;
        for (Element child : element.getChildren()) {
            double left = child.isText() ? 0 : pixels(child, "left", 0);
            double top = child.isText() ? 0 : pixels(child, "top", 0);
            String position = child.isText() ? null : child.style("position");
            if ("absolute".equals(position) || "fixed".equals(position)) {
                this.place(child, x + left, y + top, ownWidth);
            } else if (INLINE.contains(child.getTagName())) {
                line = Math.max(line, this.place(child, cx + left, cy + top, ownWidth - (cx - x)));
                if (child.box != null) cx += child.box[2];
            } else {
                if (cx > x || line > 0) {
                    cy += line;
                    cx = x;
                    line = 0;
                }
                cy += this.place(child, x + left, cy + top, ownWidth);
            }
        }
        cy += line;
        double height = pixels(element, "height", icon ? 16 : cy - y);
        boolean inline = INLINE.contains(element.getTagName()) && !icon;
        element.box = new double[] {x, y, inline && element.style("width") == null ? cx - x : ownWidth, height};
        return height;
    }

    private static void clear(Element element) {
        element.box = null;
        element.getChildren().forEach(Document::clear);
    }

    /** Lays the page out and records its text, items and textures. */
    public void render(GuiGraphicsExtractor graphics, Font font) {
        this.layOut();
        this.draw(this.root, graphics, font);
    }

    private void draw(Element element, GuiGraphicsExtractor graphics, Font font) {
        double[] box = element.box;
        if (box == null) return;
        if (element.isText()) {
            graphics.text(font, element.getTextContent(), (int) box[0], (int) box[1], -1, false);
            return;
        }
        if (element instanceof Item item && item.getStack() != null) graphics.item(item.getStack(), (int) box[0], (int) box[1]);
        if (element instanceof Texture && element.getAttribute("src") != null)
            graphics.text(font, "[texture " + element.getAttribute("src") + "]", (int) box[0], (int) box[1], -1, false);
        for (Element child : element.getChildren()) this.draw(child, graphics, font);
    }
}
