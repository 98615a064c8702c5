// MainShader, vertex stage: diffuse lighting from the sun, positions in every shadow cascade's
// light space, view depth for the cascade choice and the fog. MainShader puts its defines in
// place of the marker below (NUM_OF_CASCADES, DIFFUSE_TEXTURE, AO_TEXTURE, MIN_DIFFUSE_LIGHT).
/*[INLINECODE:DEF1]*/
#ifdef GL_ES
precision highp float;
#endif

attribute vec3 a_position;
attribute vec3 a_normal;
#if defined(DIFFUSE_TEXTURE) || defined(AO_TEXTURE)
attribute vec2 a_texCoord0;
#endif

uniform mat4 u_projViewMatrix;
uniform mat4 u_modelMatrix;
uniform mat3 u_normalMatrix;
// Direction the sunlight travels (from the sun towards the scene).
uniform vec3 u_lightDir;
uniform mat4 u_lightProjViewMatrix[NUM_OF_CASCADES];

#ifdef DIFFUSE_TEXTURE
// The atlas region of the texture: (offsetU, offsetV, scaleU, scaleV).
uniform vec4 u_diffuseUVTransform;
varying vec2 v_diffuseUV;
#endif
#ifdef AO_TEXTURE
varying vec2 v_aoUV;
#endif

varying float v_diffuse;
varying float v_depth;
varying vec4 v_positionInLightCoords[NUM_OF_CASCADES];

void main() {
    vec4 worldPos = u_modelMatrix * vec4(a_position, 1.0);
    gl_Position = u_projViewMatrix * worldPos;
    v_depth = gl_Position.w;

    vec3 normal = normalize(u_normalMatrix * a_normal);
    v_diffuse = max(dot(normal, -u_lightDir), MIN_DIFFUSE_LIGHT);

    for (int i = 0; i < NUM_OF_CASCADES; i++) {
        v_positionInLightCoords[i] = u_lightProjViewMatrix[i] * worldPos;
    }

#ifdef DIFFUSE_TEXTURE
    v_diffuseUV = a_texCoord0 * u_diffuseUVTransform.zw + u_diffuseUVTransform.xy;
#endif
#ifdef AO_TEXTURE
    v_aoUV = a_texCoord0;
#endif
}
