// Fisheye dewarp view (SVGLESHelper): the sphere/plane mesh is placed by the combined
// projection x camera x model matrix; the texture coordinate goes through unchanged.
uniform mat4 u_PMMatrix;
uniform mat4 u_MMatrix;
attribute vec3 a_Position;
attribute vec2 a_Texcoord;
varying vec2 v_Texcoord;

void main() {
    v_Texcoord = a_Texcoord;
    gl_Position = u_PMMatrix * vec4(a_Position, 1.0);
}
