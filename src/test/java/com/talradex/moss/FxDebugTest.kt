package com.talradex.moss

import com.talradex.moss.hud.GameHUD
import org.junit.Test

class FxDebugTest {
    @Test
    fun debug() {
        val p = Player()
        var n = 0
        p.openMission(0, 1).step("hint") { p.scene!!.hud.findLayer(GameHUD::class)!!.message.isVisible() }
            .act("hitinfo") {
                val h = p.scene!!.hud.stage2D.hit(640f, 80f, true)
                println("FXD hit $h listeners ${h?.listeners?.size} touchable ${h?.touchable} region ${((h as? com.badlogic.gdx.scenes.scene2d.ui.Image)?.drawable as? com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable)?.region?.let { (it as com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion).name }}")
            }
            .tapIcon("wide hexagon 4").step("watch") {
                println("FXD frame ${n} dt ${com.badlogic.gdx.Gdx.graphics.deltaTime} visible ${p.scene!!.hud.findLayer(GameHUD::class)!!.message.isVisible()}")
                ++n > 20
            }.play(60)
    }
}
