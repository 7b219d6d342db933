// Stand-in for ApricityUI's Texture element: an image named by its src attribute.
package com.sighs.apricityui.element;

import com.sighs.apricityui.init.Document;
import com.sighs.apricityui.init.Element;

public class Texture extends Element {
    public Texture(Document document) {
        super(document, "texture");
    }
}
