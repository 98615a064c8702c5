/*
 * Picks a shader per renderable from the depth-test attribute in its environment: with a depth
 * mask set it uses LightDepthShader, otherwise it uses a MainShader built for that renderable.
 */
package com.talradex.moss

import com.badlogic.gdx.graphics.g3d.Renderable
import com.badlogic.gdx.graphics.g3d.Shader
import com.badlogic.gdx.graphics.g3d.attributes.DepthTestAttribute
import com.badlogic.gdx.graphics.g3d.utils.BaseShaderProvider
import com.talradex.moss.shaders.LightDepthShader
import com.talradex.moss.shaders.MainShader

class MainShaderProvider: BaseShaderProvider() {
    override fun createShader(renderable: Renderable?): Shader {
        // Requires a non-null renderable whose environment holds a DepthTestAttribute; otherwise
        // the !! or the cast throws.
        val depthTestAttribute = renderable!!.environment.get(DepthTestAttribute.Type) as DepthTestAttribute

        return if(depthTestAttribute.depthMask)
            LightDepthShader()
        else
            MainShader(renderable)
    }
}
