package com.talradex.moss

import org.junit.Assert.assertTrue
import org.junit.Test

class SamplesTest {
    @Test
    fun terrainFromHeightmapSampleRunsFromTheLauncher() {
        var frames = 0
        runDesktop(DesktopLauncher.listener("TerrainFromHeightmapSample")) { frames = it; it < 10 }
        assertTrue(frames >= 10)
    }
}
