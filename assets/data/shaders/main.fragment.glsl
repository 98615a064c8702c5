// MainShader, fragment stage: material colour (and texture, AO), sun light dimmed by the shadow
// of the cascade the fragment falls in, ambient light, hue of the sun, fog.
#ifdef GL_ES
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
#endif
// MainShader puts NUM_OF_CASCADES, DIFFUSE_TEXTURE, AO_TEXTURE, NUM_OF_SHADOW_SAMPLES, SHADOW and
// FOG (FOG_START, FOG_END) in place of the marker below; its text ends without a line break.
/*[INLINECODE:DEF1]*/

uniform vec4 u_diffuseColor;
uniform float u_ambientLight;
uniform vec4 u_hueColor;

#ifdef DIFFUSE_TEXTURE
uniform sampler2D u_diffuseTexture;
varying vec2 v_diffuseUV;
#endif
#ifdef AO_TEXTURE
uniform sampler2D u_aoTexture;
varying vec2 v_aoUV;
#endif

varying float v_diffuse;
varying float v_depth;
varying vec4 v_positionInLightCoords[NUM_OF_CASCADES];

#ifdef SHADOW
uniform sampler2D u_depthMap[NUM_OF_CASCADES];
// Far distance of each cascade along the view direction.
uniform float u_shadowCascades[NUM_OF_CASCADES];
// Poisson disk samples in texels (scale 1).
uniform vec2 shadowPoissonDisk[NUM_OF_SHADOW_SAMPLES];

const float SHADOW_TEXEL = 1.0 / 1024.0;

// The depth pass stores 1.0 - depth in three bytes, so the black it is cleared to reads as the far
// plane: no occluder.
float decodeDepth(vec3 rgb) {
    return 1.0 - dot(rgb, vec3(1.0, 1.0 / 255.0, 1.0 / 65025.0));
}

// 1.0 fully lit, 0.0 fully in shadow.
float calculateShadow(sampler2D depthMap, vec4 positionInLightCoords) {
    vec3 p = positionInLightCoords.xyz / positionInLightCoords.w * 0.5 + 0.5;
    if (p.x < 0.0 || p.x > 1.0 || p.y < 0.0 || p.y > 1.0 || p.z > 1.0) {
        return 1.0;
    }
    // The bias grows with the slope of the surface to the light (tan of the light's angle). Its
    // floor covers the filtering of the depth map: it is sampled with linear filtering, which
    // blends the bytes of neighbouring texels at 8-bit precision (up to 0.5/255 in depth).
    float cosTheta = clamp(v_diffuse, 0.05, 1.0);
    float bias = min(0.0025 + 0.0015 * sqrt(1.0 - cosTheta * cosTheta) / cosTheta, 0.012);
    float lit = 0.0;
    for (int j = 0; j < NUM_OF_SHADOW_SAMPLES; j++) {
        float occluder = decodeDepth(texture2D(depthMap, p.xy + shadowPoissonDisk[j] * SHADOW_TEXEL).rgb);
        lit += (p.z - bias > occluder) ? 0.0 : 1.0;
    }
    return lit / float(NUM_OF_SHADOW_SAMPLES);
}
#endif

#ifdef FOG
const vec3 FOG_COLOR = vec3(0.75, 0.85, 0.95);
#endif

void main() {
    vec4 base = u_diffuseColor;
#ifdef DIFFUSE_TEXTURE
    base *= texture2D(u_diffuseTexture, v_diffuseUV);
#endif
#ifdef AO_TEXTURE
    base.rgb *= texture2D(u_aoTexture, v_aoUV).rgb;
#endif

    float shadow = 1.0;
#ifdef SHADOW
    // The first cascade whose far distance lies beyond the fragment holds its shadow.
    for (int i = 0; i < NUM_OF_CASCADES; i++) {
        if (v_depth < u_shadowCascades[i]) {
            /*[INLINECODE:CALCSHADOW]*/
            break;
        }
    }
#endif

    vec3 color = base.rgb * (u_ambientLight + v_diffuse * shadow) * u_hueColor.rgb;

#ifdef FOG
    float fog = clamp((v_depth - FOG_START) / (FOG_END - FOG_START), 0.0, 1.0);
    color = mix(color, FOG_COLOR, fog);
#endif

    gl_FragColor = vec4(color, 1.0);
}
