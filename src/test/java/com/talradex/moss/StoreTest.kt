/*
 * Plays the store the way a player would, through Player and the main-menu steps. A drag pans the
 * store list, and the test checks which bar is centred and which demo blimp is drawn.
 * Points-bought items are checked against live and saved counts and points, and items that need
 * the store connection or ads are checked for their messages and their missing or dimmed buttons.
 */
package com.talradex.moss

import com.talradex.moss.gameobjects.CountableStoreItem
import com.talradex.moss.gameobjects.DemoBlimp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StoreTest : MainMenuSteps() {
    /**
     * The store opens with the swift blimp centred, so its description is the sign that the store
     * is ready.
     */
    private fun Player.openStore() = mainMenu().tapIcon("cart").step("swift at the centre") { shows("Faster, but more fragile.") }

    /** Drags the store list up by [dy] pixels and lets go, within one frame. */
    private fun Player.dragUp(dy: Float) = act("drag up $dy") {
        // The press, move and release all run inside one act, so the list gets the whole drag,
        // from y 100 to 100 + dy (y up), before it draws the next frame.
        touch(800f, 100f, true)
        move(800f, 100f + dy)
        touch(800f, 100f + dy, false)
    }

    /**
     * Ids of the demo blimps that are drawn; the assertions expect exactly one of them at a time.
     */
    private fun Player.demoBlimps() = (scene as Scene).gameObjectsManager.findAll(DemoBlimp::class).filter { it.render }.map { it.id }
    /**
     * Throws if the item's data is not a CountableStoreItem's.
     */
    private fun count(id: String) = (GP.gameState.storeItemsPData[id] as CountableStoreItem.PData).count
    /**
     * The buy button is the hexagon image, counted as shown only while it is on screen.
     */
    private fun Player.buyShown() = onScreen("wide hexagon color")

    @Test
    fun panningCentresTheNearestBarAndShowsItsBlimp() {
        Player().apply {
            openStore().act("swift shown") { assertEquals(listOf("Blimp-Swift"), demoBlimps()) }
                .dragUp(116f)
                .step("sturdy centred") { demoBlimps() == listOf("Blimp-Sturdy") && shows("Slower, but survives") }
                .tapWhenStill("golden bar") { findImages("hex blimp")[3] }
                .step("golden, locked in its chest, shows the mock blimp") {
                    // The fourth hex-blimp bar (index 3) is the locked golden one, which shows the
                    // mock blimp and has no buy button.
                    demoBlimps() == listOf("Blimp-Mock") && shows("Locked in a treasure chest.") && !buyShown()
                }
        }.play()
    }

    @Test
    fun pointsBuyABlimpOnceAndPerksAgainAndAgain() {
        Player().apply {
            // Saves the points so that the purchase starts from a known 500 in both live and saved
            // state.
            mainMenu().act("500 points") { GP.gameState.points = 500; GP.gameStateManager.save() }
                .openStore().tapIcon("wide hexagon color")
                .step("swift bought") { count("blimp_swift") == 1 && GP.gameState.points == 200 }
                .step("once only") { !buyShown() }
                .act("saved") { savedGameState().let { assertEquals(200, it.points); assertEquals(1, (it.storeItemsPData["blimp_swift"] as CountableStoreItem.PData).count) } }
                .tapIcon("perk speed booster").step("booster centred") { shows("Triples the forward force") }
                .tapIcon("wide hexagon color").step("one charge") { count("perk_speedbooster") == 1 }
                .tapIcon("wide hexagon color").step("two charges") { count("perk_speedbooster") == 2 && GP.gameState.points == 120 }
                .act("saved") { assertEquals(2, (savedGameState().storeItemsPData["perk_speedbooster"] as CountableStoreItem.PData).count) }
        }.play()
    }

    @Test
    fun realMoneyItemsCannotBeBoughtWithoutTheStoreConnection() {
        Player().apply {
            // Drags far enough that the no-ads item can be tapped.
            openStore().dragUp(500f).tapIcon("no ads")
                .step("no connection") { shows("No connection to the store.") && demoBlimps() == listOf("Blimp-Standard") }
                .step("no buy button") { !buyShown() }
        }.play()
    }

    @Test
    fun theRewardedAdItemIsDisabledWithoutAds() {
        Player().apply {
            openStore().dragUp(600f).tapIcon("rewarded ad")
                .step("no ad, button dimmed") {
                    // The WATCH button stays on screen but drawn at half alpha.
                    shows("No ad available right now.") && labels().any { it.text.toString() == "WATCH" && it.onScreen() && it.color.a == 0.5f }
                }
        }.play()
    }
}
