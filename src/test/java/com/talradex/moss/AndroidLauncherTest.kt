/*
 * Starts AndroidLauncher under Robolectric and checks what its onCreate leaves behind: the
 * package's launch activity, the game the backend runs, its Google services and the GP fields for
 * Android.
 */
package com.talradex.moss

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.backends.android.AndroidApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AndroidLauncherTest {
    @Test
    fun launcherStartsTheGameWithTheServices() {
        // setup() takes the activity through onCreate, which sets every GP field asserted below.
        val launcher = Robolectric.buildActivity(AndroidLauncher::class.java).setup().get()

        val launch = launcher.packageManager.getLaunchIntentForPackage("com.talradex.moss")!!
        assertEquals(AndroidLauncher::class.java.name, launch.component!!.className)
        assertSame(GP.game, (Gdx.app as AndroidApplication).applicationListener)
        assertTrue(GP.game.googleServices is GoogleServices)
        assertSame(launcher, GP.androidApp)
        assertTrue(GP.ifAndroid)
    }
}
