/*
 * Builds and drives one GLSL program for a group of renderables that share the same attribute
 * types and the same material values baked into its source. To build it, the code loads the vertex
 * and fragment sources, fills their placeholder markers with #define lines and a generated shadow
 * branch for each cascade, then compiles the result. Uniforms are registered in the constructor,
 * and most of their values come from MainShaderSetters. `begin` sets the shadow, cascade and hue
 * values once per batch, and `render` sets the ambient level for each renderable. `init` must run
 * before `begin`, because that is where the program is compiled.
 */
package com.talradex.moss.shaders

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Camera
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.g3d.Environment
import com.badlogic.gdx.graphics.g3d.Renderable
import com.badlogic.gdx.graphics.g3d.Shader
import com.badlogic.gdx.graphics.g3d.attributes.DirectionalLightsAttribute
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute
import com.badlogic.gdx.graphics.g3d.shaders.BaseShader
import com.badlogic.gdx.graphics.g3d.utils.RenderContext
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import com.badlogic.gdx.math.Vector2
import com.talradex.moss.GP
import com.talradex.moss.StatsLogger
import com.talradex.moss.SunLight
import com.talradex.moss.utils.Utils

class MainShader(val renderable: Renderable) : BaseShader() {
    /**
     * The cast fails at construction when the renderable has no environment.
     */
    val environment = renderable.environment as Environment
    /**
     * This combined bitmask of attribute types lets `canRender` reject renderables that would need
     * other DIFFUSE_TEXTURE or AO_TEXTURE defines.
     */
    val renderableAttrsMask = environment.mask or renderable.material.mask
    /**
     * The material values baked into the defines, which canRender compares as well.
     */
    private val disabledShadowReception = ifDisabledShadowReception(renderable)
    private val ignoredFog = ifIgnoredFog(renderable)
    private val minDiffuse = minDiffuseLight(renderable)
    /**
     * The first directional light must be a SunLight or the cast throws. Its cascade count sets
     * the size of the name arrays and the generated GLSL.
     */
    val sunLight = (environment.get(DirectionalLightsAttribute.Type) as DirectionalLightsAttribute).lights.get(0) as SunLight
    /**
     * Scratch vector reused for each Poisson sample, so `begin` allocates nothing.
     */
    val tempV2 = Vector2()

    /**
     * Uniform names are built once and indexed by the loop counters in `begin`, so no strings are
     * formatted each frame.
     */
    lateinit var str_shadowPoissonDisk: Array<String>
    lateinit var str_u_lightProjViewMatrix: Array<String>
    lateinit var str_u_depthMap: Array<String>
    lateinit var str_u_shadowCascades: Array<String>

    init {
        register(Uniform("u_projViewMatrix"), MainShaderSetters.projViewMatrix)
        register(Uniform("u_lightDir"), MainShaderSetters.lightDir)
        register(Uniform("u_modelMatrix"), MainShaderSetters.modelMatrix)
        register(Uniform("u_normalMatrix"), MainShaderSetters.normalMatrix)
        register(Uniform("u_diffuseColor"), MainShaderSetters.diffuseColor)
        // A Uniform with an attribute mask is only set when that attribute is present, so the
        // texture setters can cast without a null check.
        register(Uniform("u_diffuseTexture", TextureAttribute.Diffuse), MainShaderSetters.diffuseTexture)
        register(Uniform("u_diffuseUVTransform", TextureAttribute.Diffuse), MainShaderSetters.diffuseUVTransform)
        register(Uniform("u_aoTexture", MossTextureAttribute.AO), MainShaderSetters.aoTexture)
        // These two are registered without setters; `begin` sets the hue and `render` sets the
        // ambient level by name.
        register(Uniform("u_ambientLight"))
        register(Uniform("u_hueColor"))

        str_shadowPoissonDisk = Array(GP.graphicsLevel.shadowSamples) { "shadowPoissonDisk[$it]" }
        str_u_lightProjViewMatrix = Array(sunLight.cascades.size) { "u_lightProjViewMatrix[$it]" }
        str_u_depthMap = Array(sunLight.cascades.size) { "u_depthMap[$it]" }
        str_u_shadowCascades = Array(sunLight.cascades.size) { "u_shadowCascades[$it]" }
    }

    private fun createShaderProgram(renderable: Renderable): ShaderProgram {
        var vertexShader : String = Gdx.files.internal("data/shaders/main.vertex.glsl").readString()
        var fragmentShader : String = Gdx.files.internal("data/shaders/main.fragment.glsl").readString()

        // For example, 3 cascades with a diffuse texture and no AO give "#define NUM_OF_CASCADES
        // 3\n#define DIFFUSE_TEXTURE\n".
        val definitions =
                "#define NUM_OF_CASCADES ${sunLight.cascades.size}\n" +
                        (if (renderable.material.has(TextureAttribute.Diffuse)) "#define DIFFUSE_TEXTURE\n" else "") +
                        (if (renderable.material.has(MossTextureAttribute.AO)) "#define AO_TEXTURE\n" else "")
        // Only the vertex stage gets MIN_DIFFUSE_LIGHT. Its default of 0.15f prints as "0.15", a
        // valid GLSL float.
        val definitionsVS = definitions + "\n#define MIN_DIFFUSE_LIGHT ${minDiffuseLight(renderable)}\n"

        // The sample-count define has no trailing newline, so each optional define that follows
        // starts with "\n" to stay on its own line.
        var definitionsFS = definitions +
                "#define NUM_OF_SHADOW_SAMPLES ${GP.graphicsLevel.shadowSamples}" +
                (if(GP.graphicsLevel.shadow && !ifDisabledShadowReception(renderable)) "\n#define SHADOW" else "") +
                (if(!ifIgnoredFog(renderable)) "\n#define FOG \n#define FOG_START 200.0 \n#define FOG_END 500.0" else "")

        var calcShadowsFS = ""
        // With 2 cascades this yields
        // "if(i==0){...u_depthMap[0]...}\nif(i==1){...u_depthMap[1]...}", so each sampler is
        // indexed by a literal constant rather than by i.
        for (cascadeIdx in 0..<sunLight.cascades.size)
            calcShadowsFS +=
                "if(i==$cascadeIdx)" +
                        "{shadow=calculateShadow(u_depthMap[$cascadeIdx], v_positionInLightCoords[$cascadeIdx]);}\n"

        // If a marker is missing from the source, `replace` leaves it unchanged and those defines
        // are silently absent.
        fragmentShader = fragmentShader.replace("/*[INLINECODE:DEF1]*/", definitionsFS)
        fragmentShader = fragmentShader.replace("/*[INLINECODE:CALCSHADOW]*/", calcShadowsFS)
        vertexShader = vertexShader.replace("/*[INLINECODE:DEF1]*/", definitionsVS)
        saveShaders(vertexShader, fragmentShader)
        return ShaderProgram(vertexShader, fragmentShader)
    }

    private fun ifDisabledShadowReception(renderable: Renderable): Boolean {
        // A missing attribute counts as false.
        return (renderable.material.get(BooleanAttribute.DisabledShadowReception) as BooleanAttribute?)?.value ?: false
    }

    private fun ifIgnoredAmbient(renderable: Renderable): Boolean {
        return (renderable.material.get(BooleanAttribute.IgnoreAmbient) as BooleanAttribute?)?.value ?: false
    }

    private fun ifIgnoredBlur(renderable: Renderable): Boolean {
        return (renderable.material.get(BooleanAttribute.IgnoreBlur) as BooleanAttribute?)?.value ?: false
    }

    private fun ifIgnoredFog(renderable: Renderable): Boolean {
        return (renderable.material.get(BooleanAttribute.IgnoreFog) as BooleanAttribute?)?.value ?: false
    }

    private fun minDiffuseLight(renderable: Renderable): Float {
        // Falls back to 0.15 when the material has no MinDiffuseLight.
        return (renderable.material.get(MossFloatAttribute.MinDiffuseLight) as MossFloatAttribute?)?.value ?: 0.15f
    }

    override fun begin(camera: Camera?, context: RenderContext) {
        super.begin(camera, context)

        // The program must be bound before the setUniform calls below, which target the bound
        // program.
        program.begin()

//       setting up shadows uniforms
        for (i in 0..<GP.graphicsLevel.shadowSamples){
            tempV2.set(
                GP.poissonDisk[i][0] ,
                GP.poissonDisk[i][1])
                .scl(1f)
            program.setUniformf(str_shadowPoissonDisk[i], tempV2)
        }

        for (i in 0..<sunLight.cascades.size) {
            val cascade = sunLight.cascades.get(i)
            // The depth texture is bound to a free unit, and that unit number is what the sampler
            // uniform receives.
            val cascadeTextureUnit = context.textureBinder.bind(cascade.depthFrameBuffer.colorBufferTexture)

            program.setUniformMatrix(str_u_lightProjViewMatrix[i], cascade.lightCam.combined)
            program.setUniformi(str_u_depthMap[i], cascadeTextureUnit)
            program.setUniformf(str_u_shadowCascades[i], cascade.distance)
        }

        program.setUniformf("u_hueColor", sunLight.hueColor)


        // Render state: back faces are culled, depth test is LEQUAL over the range 0 to 1, and
        // depth writes are on.
        context.setCullFace(GL20.GL_BACK)
        context.setDepthTest(GL20.GL_LEQUAL, 0f, 1f)
        context.setDepthMask(true)
    }

    override fun init() {
        StatsLogger.logShaderVersion("MainShader")
        // The program is compiled here rather than in the constructor.
        program = createShaderProgram(renderable)
        super.init(program, renderable)
    }

    /**
     * The attribute types are compared, and the values of those baked into the defines.
     */
    override fun canRender(instance: Renderable): Boolean {
        // For example, an instance that differs only by MinDiffuseLight 0.3 against 0.15 is
        // rejected and gets its own program. IgnoreAmbient is not compared because it is set per
        // render.
        return (instance.environment.mask or instance.material.mask) == renderableAttrsMask &&
                ifDisabledShadowReception(instance) == disabledShadowReception && ifIgnoredFog(instance) == ignoredFog &&
                minDiffuseLight(instance) == minDiffuse
    }

    /**
     * The ambient level is 0 when the material sets IgnoreAmbient, otherwise the sun's ambient
     * light.
     */
    override fun render(renderable: Renderable) {
        // Set before super.render, which draws.
        program.setUniformf("u_ambientLight", if (ifIgnoredAmbient(renderable)) 0f else sunLight.ambientLight)
        super.render(renderable)
    }

    override fun compareTo(other: Shader?): Int {
        return 0
    }

    override fun dispose() {
        program.dispose()
    }

    fun saveShaders(vertexShader: String, fragmentShader: String) {
        Utils.desktop
    }
}
