/*
 * Blurs a texture region in two passes of one custom shader: a horizontal pass draws the source
 * into a screen-sized offscreen frame buffer, then a vertical pass draws that buffer to the
 * current target. The uniforms u_hStep and u_vStep pick the pass direction between the two draws.
 */
package com.talradex.moss

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.graphics.GL30
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.glutils.FrameBuffer
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import com.badlogic.gdx.utils.Disposable
import com.talradex.moss.utils.Logger
import com.talradex.moss.utils.ScreenshotFactory

class BlurRenderer : Disposable {

    private val spriteBatch: SpriteBatch
    private val frameBuffer: FrameBuffer
    /**
     * The buffer's texture is flipped vertically because libGDX frame buffer textures have their
     * origin at the bottom-left, so drawing it unflipped would show the image upside down.
     */
    private val frameBufferTR: TextureRegion

    init {
        val shaderProgram = ShaderProgram(
            Gdx.files.internal("data/shaders/blur.vertex.glsl"),
            Gdx.files.internal("data/shaders/blur.fragment.glsl")
        )
        spriteBatch = SpriteBatch(1, shaderProgram)
        frameBuffer = FrameBuffer(Pixmap.Format.RGBA8888, Gdx.graphics.width, Gdx.graphics.height, true)
        frameBufferTR = TextureRegion(frameBuffer.colorBufferTexture).apply { flip(false, true) }

        if (!spriteBatch.shader.isCompiled) {
            Logger.debug("Shader log (blur): ${spriteBatch.shader.log}")
            throw Exception("Shader not compiled")
        }
    }

    private fun clearGL() {
        Gdx.gl.glClearColor(0f, 0f, 0f, 1f)
        Gdx.gl.glClear(GL30.GL_COLOR_BUFFER_BIT or GL30.GL_DEPTH_BUFFER_BIT)
    }

    private fun setShaderToHorizBlur() {
        spriteBatch.shader.setUniformf("u_hStep", 1f)
        spriteBatch.shader.setUniformf("u_vStep", 0f)
    }

    private fun setShaderToVertBlur() {
        spriteBatch.shader.setUniformf("u_hStep", 0f)
        spriteBatch.shader.setUniformf("u_vStep", 1f)
    }

    override fun dispose() {
        frameBuffer.dispose()
        // A shader passed into a SpriteBatch is not owned by the batch, so it is disposed here
        // separately.
        spriteBatch.shader.dispose()
        spriteBatch.dispose()
    }

    fun render(originalPicTR: TextureRegion) {
        originalPicTR.texture.bind(3)

        // begin() binds the shader, so uniforms can only be set after it.
        spriteBatch.begin()
        spriteBatch.shader.setUniformi("u_screenWith", Gdx.graphics.width)
        spriteBatch.shader.setUniformi("u_texture_depth", 3)

        // horizontal blur
        frameBuffer.begin()
        frameBuffer.colorBufferTexture.bind(0)
        setShaderToHorizBlur()
        spriteBatch.draw(originalPicTR, 0f, 0f)
        // The batch defers drawing, so this flush makes the horizontal pass reach the frame buffer
        // with its uniforms before the buffer is unbound and the uniforms change.
        spriteBatch.flush()
        if (Gdx.input.isKeyPressed(Input.Keys.Q)) {
            ScreenshotFactory.saveScreenshot(Gdx.graphics.width, Gdx.graphics.height, "blur1pass")
        }
        frameBuffer.end()

        // vertical blur
        setShaderToVertBlur()
        spriteBatch.draw(frameBufferTR, 0f, 0f)
        spriteBatch.end()
    }
}
