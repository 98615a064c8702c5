// BlurRenderer, fragment stage: one pass of a separable Gaussian blur (9 taps folded into 5
// samples) along (u_hStep, u_vStep): 1/0 for the horizontal pass, 0/1 for the vertical one.
#ifdef GL_ES
precision mediump float;
#endif

uniform sampler2D u_texture;
uniform float u_hStep;
uniform float u_vStep;
uniform int u_screenWith;

varying vec4 v_color;
varying vec2 v_texCoords;

void main() {
    vec2 texel = vec2(u_hStep, u_vStep) / float(u_screenWith);
    vec4 sum = texture2D(u_texture, v_texCoords) * 0.2270270270;
    sum += texture2D(u_texture, v_texCoords + texel * 1.3846153846) * 0.3162162162;
    sum += texture2D(u_texture, v_texCoords - texel * 1.3846153846) * 0.3162162162;
    sum += texture2D(u_texture, v_texCoords + texel * 3.2307692308) * 0.0702702703;
    sum += texture2D(u_texture, v_texCoords - texel * 3.2307692308) * 0.0702702703;
    gl_FragColor = v_color * sum;
}
