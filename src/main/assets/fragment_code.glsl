// Fisheye dewarp view (SVGLESHelper): samples the camera image bound to texture unit 0.
precision mediump float;
uniform sampler2D u_Texture;
varying vec2 v_Texcoord;

void main() {
    gl_FragColor = texture2D(u_Texture, v_Texcoord);
}
