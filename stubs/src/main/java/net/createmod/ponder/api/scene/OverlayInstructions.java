// Stand-in for OverlayInstructions (Ponder): overlay instructions of a scene, here its text boxes.
package net.createmod.ponder.api.scene;

import net.createmod.ponder.api.element.TextElementBuilder;

public interface OverlayInstructions {
    TextElementBuilder showText(int duration);
}
