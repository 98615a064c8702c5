/*
 * Starts the test bed and the samples by name through the desktop launcher and runs them for a few
 * frames. The terrain samples only have to survive ten frames, while the test bed gets an F key
 * press through the window's GLFW key callback and must then show a moving player body.
 */
package com.talradex.moss

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics
import com.badlogic.gdx.physics.bullet.dynamics.btRigidBody
import org.junit.Assert.assertTrue
import org.junit.Test
import org.lwjgl.glfw.GLFW
import org.lwjgl.glfw.GLFWKeyCallback

/** The test bed and the two samples, each started by name from the desktop launcher. */
class SamplesTest {
    /**
     * The block gets the frame count and returns whether to go on, so n ends at the count on which
     * the run stopped.
     */
    private fun runFrames(name: String, frames: Int = 10): Int {
        var n = 0
        runDesktop(DesktopLauncher.listener(name)) { n = it; it < frames }
        return n
    }

    @Test
    fun terrainSamplesRun() {
        assertTrue(runFrames("TerrainFromHeightmapSample") >= 10)
        assertTrue(runFrames("TerrainFromOBJSample") >= 10)
    }

    @Test
    fun gameTestThrustsTheBlimpOnF() {
        val bed = DesktopLauncher.listener("GameTest")
        var speed = 0f
        runDesktop(bed) {
            // On frame 2 F is pressed and released through the same reflected key callback that
            // Player.key uses.
            if (it == 2) {
                val input = Gdx.input
                val cb = input.javaClass.getDeclaredField("keyCallback").apply { isAccessible = true }.get(input) as GLFWKeyCallback
                val window = (Gdx.graphics as Lwjgl3Graphics).window.windowHandle
                cb.invoke(window, GLFW.GLFW_KEY_F, 0, GLFW.GLFW_PRESS, 0)
                cb.invoke(window, GLFW.GLFW_KEY_F, 0, GLFW.GLFW_RELEASE, 0)
            }
            // Read on every frame through the private playerBody field, so speed holds the last
            // frame's value when the run ends.
            val body = bed.javaClass.getDeclaredField("playerBody").apply { isAccessible = true }.get(bed) as btRigidBody
            speed = body.linearVelocity.len()
            it < 20
        }
        assertTrue("speed $speed", speed > 0.5f)
    }
}
