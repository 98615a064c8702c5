/*
 * Draws renderables with the depth vertex and fragment program. libGDX calls init once, then
 * begin, render for each renderable and end per batch, and finally dispose. Begin sets the
 * camera's combined matrix and depth state once for the batch. Render then sets each renderable's
 * world transform, unless its custom property moss-DisableShadowCasting is true. canRender accepts
 * a renderable only when its environment's depth test attribute has the depth mask enabled.
 */
package com.talradex.moss.shaders

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Camera
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.g3d.Renderable
import com.badlogic.gdx.graphics.g3d.Shader
import com.badlogic.gdx.graphics.g3d.attributes.DepthTestAttribute
import com.badlogic.gdx.graphics.g3d.utils.RenderContext
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import com.talradex.moss.StatsLogger
import com.talradex.moss.utils.Utils

class LightDepthShader : Shader {
    private lateinit var program: ShaderProgram

    private var u_worldTrans = 0
    private var u_projViewTrans = 0
    private lateinit var context: RenderContext

    override fun init() {
        StatsLogger.logShaderVersion("LightDepthShader")

        program = ShaderProgram(
                Gdx.files.internal("data/shaders/depth.vertex.glsl"),
                Gdx.files.internal("data/shaders/depth.fragment.glsl"))

        u_worldTrans = program.getUniformLocation("u_worldTrans")
        u_projViewTrans = program.getUniformLocation("u_projViewTrans")
    }

    /**
     * All instances compare equal, so this shader expresses no sort preference.
     */
    override fun compareTo(other: Shader) = 0

    override fun canRender(instance: Renderable) =
            (instance.environment.get(DepthTestAttribute.Type) as DepthTestAttribute).depthMask

    override fun dispose() {
        program.dispose()
    }

    override fun begin(camera: Camera?, context: RenderContext) {
        this.context = context
        program.begin()
        program.setUniformMatrix(u_projViewTrans, camera?.combined)
        // A fragment passes when its depth is less than or equal to the stored one across the full
        // 0 to 1 range, and depth writes stay on.
        context.setDepthTest(GL20.GL_LEQUAL, 0f, 1f)
        context.setDepthMask(true)
    }

    override fun render(renderable: Renderable) {
        val disableShadowCasting = Utils.getCPropBool(renderable, "moss-DisableShadowCasting", false)
        // The return comes before any state change, so a skipped renderable leaves nothing behind.
        if (disableShadowCasting) return
        //an invalid face value disables face culling
        context.setCullFace(-1)
        program.setUniformMatrix(u_worldTrans, renderable.worldTransform)
        // A renderable without a mesh part draws nothing.
        renderable.meshPart?.render(program)
    }

    override fun end() {
        program.end()
    }
}
