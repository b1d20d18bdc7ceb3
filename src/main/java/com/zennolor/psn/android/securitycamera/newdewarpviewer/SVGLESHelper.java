/*
 * Compiles and links the shader program from asset files and keeps its attribute and uniform
 * locations in static fields for the renderer and texture helper. It also combines the matrices it
 * is given into one matrix for the shader. loadProgram must run on the GL thread before any handle
 * is used. Each frame, setPMatrix and setCMatrix come first, then updateMatrix, which multiplies
 * their stored copies. All state is static, so every loadProgram call overwrites the handles for
 * the whole process.
 */
package com.zennolor.psn.android.securitycamera.newdewarpviewer;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * GLES20 に関する静的なラッパーです。
 */
public class SVGLESHelper {

	/** シェーダある場所 */
    private static final String VERTEX_CODE = "vertex_code.glsl";
    private static final String FRAGMENT_CODE = "fragment_code.glsl";

    /* 変換に使う行列 */
    private static float[] cMatrix=new float[16];
    /**
     * Scratch results: mvMatrix holds camera × model, and mVPMatrix holds projection × that.
     */
    private static float[] mvMatrix= new float[16];
    private static float[] pMatrix= new float[16];
    private static float[] mVPMatrix = new float[16];
    /**
     * updateMatrix uploads the full product through pmMatrixHandle.
     */
    private static int pmMatrixHandle,mMatrixHandle;

    /**
     * Package-private so the renderer and texture helper can read them after loadProgram.
     */
    static int positionHandle;
    static int texcoordHandle;
    static int textureHandle;

    private static final String TAG = SVGLESHelper.class.getSimpleName();

    /**
     * glsl shaderを読み込む
     */
    static boolean loadProgram(Context context) {
        /* load shader */
        int vshader = loadShader(GLES20.GL_VERTEX_SHADER,
                readAssetsFileToString(context, VERTEX_CODE));
        // loadShader logs compile errors and returns 0 in that case.
        int fshader = loadShader(GLES20.GL_FRAGMENT_SHADER,
                readAssetsFileToString(context, FRAGMENT_CODE));

        /* Create program object,and creates shaderprogram object and returns non-zero value */
        int program=GLES20.glCreateProgram();

        GLES20.glAttachShader(program,vshader);
        GLES20.glAttachShader(program,fshader);

        /* Program object linking */
        GLES20.glLinkProgram(program);

        /* link status */
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        // On link failure the program is deleted and false returned; the handles and the current
        // program keep their earlier values.
        if (linked[0] == 0) {
            Log.e(TAG, "Program link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return false;
        }

        /* Set the uniform variable, will use the following numbers as uniform variable */
        mMatrixHandle = GLES20.glGetUniformLocation(program, "u_MMatrix");
        pmMatrixHandle= GLES20.glGetUniformLocation(program,"u_PMMatrix");

        /* Get attribute and texture handles */
        positionHandle = GLES20.glGetAttribLocation(program, "a_Position");
        texcoordHandle = GLES20.glGetAttribLocation(program, "a_Texcoord");
        textureHandle = GLES20.glGetUniformLocation(program, "u_Texture");

        /* Use program */
        GLES20.glUseProgram(program);
        return true;
    }
    /**
     * glsl 格納のため Assets ファイルを呼び出し
     */
    private static String readAssetsFileToString(Context context, String fileName){
        // Reads the asset in 1 KB chunks, joins them and trims surrounding whitespace. On an
        // IOException the stack trace is printed and the initial empty result is returned.
        AssetManager am = context.getAssets();
        InputStream is = null;
        StringBuilder sb = null;
        String result = "";
        try {
            is = am.open(fileName);

            byte[] buf = new byte[1024];
            sb = new StringBuilder();
            while (true) {
                int read = is.read(buf);
                if (read == -1) {
                    break;
                } else {
                    sb.append(new String(buf, 0, read));
                }
            }
            result = sb.toString().trim();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally whether or not the read succeeded.
            if (is!=null){
            	try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
        }
        return result;
    }

    /**
     * 頂点/フラグメントシェーダを生成する
     * @param type
     * @param shaderCode
     * @return int
     */
	private static int loadShader(int type, String shaderCode) {
        int shader = GLES20.glCreateShader(type);

        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);

        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // On compile failure the info log is written, the shader deleted and 0 returned.
        if (compiled[0] == 0) {
            Log.e(TAG, "Shader compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }

        return shader;
    }

    /**
     * 透視投影法の行列に設定する。
     * @param element 16個のfloat型配列
     */
    public static void setPMatrix(float[] element){
        // Copies element.length floats, so an array longer than 16 throws and a shorter one leaves
        // the tail from an earlier call.
        System.arraycopy(element, 0, pMatrix, 0, element.length);
    }

    /**
     * カメラ（視点）の行列を設定する。
     * @param element 16個のfloat型配列
     */
    public static void setCMatrix(float[] element){
        System.arraycopy(element, 0, cMatrix, 0, element.length);
    }

    /**
     * モデル行列からMVP行列を計算しシェーダに設定する
     * @param m GLES.matrix
     */
    public static void updateMatrix(float[] m){
        // multiplyMM multiplies left by right, so the result is P·C·M: a vertex gets the model
        // rotation first, then the camera, then the projection.
        Matrix.multiplyMM(mvMatrix, 0, cMatrix, 0, m, 0);    
        Matrix.multiplyMM(mVPMatrix, 0, pMatrix, 0, mvMatrix, 0);

        // ES 2.0 requires transpose false, and android.opengl.Matrix arrays are already
        // column-major.
        GLES20.glUniformMatrix4fv(pmMatrixHandle, 1, false, mVPMatrix, 0);
    }
}
