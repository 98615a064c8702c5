/*
 * Crashes and overreach, each scripted as a chain of Player stages that play then runs in order.
 * An act block runs once. A step block is polled until it returns true. A waitSeconds stage lets
 * game time pass. The first test climbs, lets the blimp fall until the mission stops, checks the
 * failure screen, respawns through the wrench icon and waits out the blimp's temporary
 * immortality. The second test flies outward until the blimp is flagged too far, then checks that
 * it is pulled back toward the origin and given control again.
 */
package com.talradex.moss

import com.talradex.moss.hud.FinalScreenHUD
import com.talradex.moss.hud.GameHUD
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.lwjgl.glfw.GLFW

/** A crash, the respawn offered for an ad, and the limit of how far the blimp may fly (jobs 41-43). */
class MissionFailTest {
    @Test
    fun fallingFastCrashesTheBlimpAndAnAdRespawnsIt() {
        val p = Player()
        // Releasing UP above 60 leaves the blimp to drop, and the "crashed" step passes only once
        // the mission is no longer in progress.
        p.openMission(0, 1).act("climb") { p.key(GLFW.GLFW_KEY_UP, true) }
            .step("high up") { p.mission.blimp.pos.y > 60f }.act("let it fall") { p.key(GLFW.GLFW_KEY_UP, false) }
            .step("crashed") { !p.mission.isInProgress }.waitSeconds(2f).act("failure screen") {
                assertTrue(p.mission.blimp.explosion.exploded)
                assertFalse(p.scene!!.hud.findLayer(GameHUD::class)!!.isActive)
                with(p.scene!!.hud.findLayer(FinalScreenHUD::class)!!) {
                    assertTrue(isActive)
                    assertTrue(message.text.endsWith(GP.i18n["MISSION_FAILED_CRASH"]))
                }
            }.tapIcon("wrench").act("respawned") {
                assertTrue(p.mission.isInProgress)
                assertFalse(p.mission.blimp.explosion.exploded)
                assertTrue(p.mission.blimp.explosion.immortal)
                assertNull(p.scene!!.hud.findLayer(FinalScreenHUD::class))
                assertTrue(p.scene!!.hud.findLayer(GameHUD::class)!!.isActive)
                assertTrue(p.message.text.endsWith(GP.i18n["REPAIRED"]))
                // The respawn must have been saved to settings within the last 60 000 ms, so a
                // time left over from an earlier run fails the check.
                assertTrue(savedSettings().lastRespawnTime > System.currentTimeMillis() - 60_000)
                p.key(GLFW.GLFW_KEY_UP, true)
            }.step("flies again") { p.mission.blimp.pos.y > 8f }.act("release") { p.key(GLFW.GLFW_KEY_UP, false) }
            .waitSeconds(6f).act("mortal again") { assertFalse(p.mission.blimp.explosion.immortal) }.play(120)
    }

    @Test
    fun flyingTooFarTurnsTheBlimpBack() {
        val p = Player()
        var farthest = 0f
        // Horizontal distance from the origin in x and z, so altitude changes do not count as
        // moving away.
        fun dst() = com.badlogic.gdx.math.Vector2.len(p.mission.blimp.pos.x, p.mission.blimp.pos.z)
        // straight on at full speed, 55 up
        var up = false
        p.openMission(0, 1).step("fly away") {
            // Presses UP while below 55 and releases it at or above, flipping up only when it
            // disagrees with the height, so the blimp hovers near 55 on the way out.
            if (up != p.mission.blimp.pos.y < 55f) p.key(GLFW.GLFW_KEY_UP, !up).also { up = !up }
            p.mission.blimp.tooFar
        }.act("too far") {
            farthest = dst()
            assertTrue(p.message.text.endsWith(GP.i18n["TOO_FAR_RETURNING"]))
        }.waitSeconds(2f).act("pulled back") {
            assertTrue(p.message.isVisible())
            // A smaller distance than at the moment it became too far shows the blimp is being
            // pulled back.
            assertTrue(dst() < farthest)
        }.step("back") { !p.mission.blimp.tooFar }.act("climb") {
            // UP may still be held from the hover loop, so it is pressed only if released.
            if (!up) p.key(GLFW.GLFW_KEY_UP, true)
        }.waitSeconds(3f).act("engines back") {
            assertFalse(p.message.isVisible())
            // A positive vertical speed after three seconds shows the engines answer the held UP
            // key again.
            assertTrue(p.mission.blimp.vertSpeed > 0f)
            assertTrue(p.mission.isInProgress)
        }.play(120)
    }
}
