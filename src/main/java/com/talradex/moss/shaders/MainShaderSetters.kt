/*
 * Holds shared setter objects that MainShader binds to its uniforms. The global setters run once
 * per batch for values every renderable shares, the camera matrix and the light direction. The
 * local setters run for each renderable and read its transform or material. Any setter that casts
 * the shader to MainShader works only with that class.
 */
package com.talradex.moss.shaders

import com.badlogic.gdx.graphics.g3d.Attributes
import com.badlogic.gdx.graphics.g3d.Renderable
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute
import com.badlogic.gdx.graphics.g3d.shaders.BaseShader
import com.badlogic.gdx.math.Matrix3

class MainShaderSetters {
    companion object {
        val lightDir: BaseShader.Setter = object : BaseShader.GlobalSetter() {
            override fun set(
                shader: BaseShader,
                inputID: Int,
                renderable: Renderable?,
                combinedAttributes: Attributes?) {
                    // A shader other than MainShader makes this cast throw.
                    shader.set(inputID, (shader as MainShader).sunLight.direction)
            }
        }
        
        val projViewMatrix: BaseShader.Setter = object : BaseShader.GlobalSetter() {
            override fun set(
                shader: BaseShader,
                inputID: Int,
                renderable: Renderable?,
                combinedAttributes: Attributes?
            ) {
                // The combined projection-view matrix of the camera passed to `begin`.
                shader.set(inputID, shader.camera.combined)
            }
        }

        val modelMatrix: BaseShader.Setter = object : BaseShader.LocalSetter() {
            override fun set(
                shader: BaseShader,
                inputID: Int,
                renderable: Renderable,
                combinedAttributes: Attributes
            ) {
                shader.set(inputID, renderable.worldTransform)
            }
        }

        val normalMatrix: BaseShader.Setter = object : BaseShader.LocalSetter() {
            // One scratch matrix is shared by every shader using this setter; each call overwrites
            // it, and `shader.set` uploads it immediately.
            val tempM3 = Matrix3()
            override fun set(
                shader: BaseShader,
                inputID: Int,
                renderable: Renderable,
                combinedAttributes: Attributes
            ) {
                // The inverse-transpose of the world transform's 3x3 part keeps normals
                // perpendicular under scaling. A scale of (2,1,1) gives (0.5,1,1) here, and `inv`
                // throws on a zero scale.
                shader.set(inputID, tempM3.set(renderable.worldTransform).inv().transpose())
            }
        }

        val diffuseColor: BaseShader.Setter = object : BaseShader.LocalSetter() {
            override fun set(
                shader: BaseShader,
                inputID: Int,
                renderable: Renderable,
                combinedAttributes: Attributes
            ) {
                // This reads the material directly, and the uniform has no attribute mask, so the
                // material must hold a diffuse ColorAttribute or the cast fails.
                val attribute = renderable.material.get(ColorAttribute.Diffuse) as ColorAttribute
                shader.set(inputID, attribute.color)
            }
        }

        val diffuseTexture: BaseShader.Setter = object : BaseShader.LocalSetter() {
            override fun set(
                shader: BaseShader,
                inputID: Int,
                renderable: Renderable,
                combinedAttributes: Attributes
            ) {
                val attribute = combinedAttributes.get(TextureAttribute.Diffuse) as TextureAttribute
                val descriptor = attribute.textureDescription
                // The texture is bound to a free unit, and the unit index goes to the sampler.
                shader.set(inputID, shader.context.textureBinder.bind(descriptor))
            }
        }
        val diffuseUVTransform: BaseShader.Setter = object : BaseShader.LocalSetter() {
            override fun set(
                shader: BaseShader,
                inputID: Int,
                renderable: Renderable,
                combinedAttributes: Attributes
            ) {
                val attribute = combinedAttributes.get(TextureAttribute.Diffuse) as TextureAttribute
                // The values are packed as a vec4 of offset U, offset V, scale U and scale V. For
                // example, the right half of a texture is (0.5, 0, 0.5, 1).
                shader.set(inputID, attribute.offsetU, attribute.offsetV, attribute.scaleU, attribute.scaleV)
            }
        }

        val aoTexture: BaseShader.Setter = object : BaseShader.LocalSetter() {
            override fun set(
                shader: BaseShader,
                inputID: Int,
                renderable: Renderable,
                combinedAttributes: Attributes
            ) {
                // Runs only when an AO texture is present, for the same registration reason. A copied
                // material holds it as a plain TextureAttribute of the AO type.
                val attr = combinedAttributes.get(MossTextureAttribute.AO) as TextureAttribute
                val descriptor = attr.textureDescription
                shader.set(inputID, shader.context.textureBinder.bind(descriptor))
            }
        }
    }
}
