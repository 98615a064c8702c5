/*
 * Debug overlay showing four corner labels, each built from its own list of `DebugHUDElement`
 * entries. Each update compares the layer's state with the `GP.dbgHUD` flag and activates or
 * deactivates it to match. While it is on, it clears the four labels, updates every element and
 * appends that element's text followed by a "|" separator. Entries are added by pushing them into
 * the public function arrays.
 */
package com.talradex.moss.hud

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.physics.bullet.DebugDrawer
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.Array
import com.talradex.moss.GP

open class DebugHUD(hud: HUD) : HUDLayer(hud) {

    lateinit var debugDrawer: DebugDrawer
    private val lbText = Label(this, "moss-S.otf", "")
    private val ltText = Label(this, "moss-S.otf", "")
    private val rbText = Label(this, "moss-S.otf", "")
    private val rtText = Label(this, "moss-S.otf", "")

    val lbFunctions = Array<DebugHUDElement>()
    val ltFunctions = Array<DebugHUDElement>()
    val rbFunctions = Array<DebugHUDElement>()
    val rtFunctions = Array<DebugHUDElement>()

    var t = 0f

    init {
        val w = GP.widthPx.toFloat()
        val h = GP.heightPx.toFloat()

        // Positions are fractions of the screen size in pixels: right-side labels sit at 95% of
        // width and are right-aligned, left-side ones at 3%, bottom ones at 3% and top ones at 97%
        // of height.
        rbText.setPosition(w * 0.95f, h * 0.03f)
        rbText.setAlignment(Align.right)
        lbText.setPosition(w * 0.03f, h * 0.03f)

        ltText.setPosition(w * 0.03f, h * 0.97f)
        rtText.setPosition(w * 0.95f, h * 0.97f)
        rtText.setAlignment(Align.right)
    }


    override fun afterSceneConstruction() {
    }

    override fun update() {

        if (!GP.dbgHUD) {
            if (isActive) deactivate()
        } else {
            if (!isActive) activate()

            t += Gdx.graphics.deltaTime

            lbText.setText("")
            ltText.setText("")
            rbText.setText("")
            rtText.setText("")
            for (element in lbFunctions) {
                element.update()
                lbText.text.append(element.getText() + "|")
            }

            for (element in ltFunctions) {
                element.update()
                ltText.text.append(element.getText() + "|")
            }

            for (element in rbFunctions) {
                element.update()
                rbText.text.append(element.getText() + "|")
            }

            for (element in rtFunctions) {
                element.update()
                rtText.text.append(element.getText() + "|")
            }
        }


    }

}
