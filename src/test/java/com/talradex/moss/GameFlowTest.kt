/*
 * Plays from the splash to the worlds menu by tapping the main menu's "wide hexagon color" image.
 */
package com.talradex.moss

import org.junit.Assert.assertEquals
import org.junit.Test

class GameFlowTest {
    @Test
    fun splashMovesOnToTheMainMenuAndPlayOpensTheWorldsMenu() {
        Player().waitScene(MainMenuScene::class).tap("wide hexagon color").waitScene(WorldsMenuScene::class).play()
    }
}
