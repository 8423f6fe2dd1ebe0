// Stand-in for SceneBuildingUtil (Ponder): the helpers handed to a storyboard (none used here).
package net.createmod.ponder.api.scene;

public interface SceneBuildingUtil {
}
