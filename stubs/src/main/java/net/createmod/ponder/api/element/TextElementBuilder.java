// Stand-in for TextElementBuilder (Ponder): sets the (English default) text of a text box.
package net.createmod.ponder.api.element;

public interface TextElementBuilder {
    TextElementBuilder text(String defaultText);
}
