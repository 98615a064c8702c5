// LightDepthShader, fragment stage: writes the depth into the RGB colour target of the cascade.
// It stores 1.0 - depth in three bytes, so black (what the target is cleared to) means the far
// plane; MainShader's decodeDepth reads it back.
#ifdef GL_ES
#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif
#endif

vec3 encodeDepth(float depth) {
    float d = clamp(1.0 - depth, 0.0, 0.99999);
    vec3 enc = fract(d * vec3(1.0, 255.0, 65025.0));
    enc -= enc.yzz * vec3(1.0 / 255.0, 1.0 / 255.0, 0.0);
    return enc;
}

void main() {
    gl_FragColor = vec4(encodeDepth(gl_FragCoord.z), 1.0);
}
