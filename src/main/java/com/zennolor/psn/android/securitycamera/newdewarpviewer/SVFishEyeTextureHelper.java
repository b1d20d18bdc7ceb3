/*
 * Owns one GL texture name. createTexture replaces it with the given bitmap, and update binds it
 * to texture unit 0 each frame and points the shader's sampler there. Both need the GL thread with
 * a current context.
 */
package com.zennolor.psn.android.securitycamera.newdewarpviewer;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * テクスチャ操作に関するクラスです
 */
public class SVFishEyeTextureHelper {
	/**
	 * このテクスチャIDを保持する
	 */
	private int mTextureId = -1;
	/**
	 * テクスチャを生成
	 */
	public void createTexture(Bitmap texBm){
		if (texBm!=null){
			if (texBm.isRecycled()==false){
                int[] texId = new int[1];
                // -1 means no texture yet; after that the old name is deleted before a new one is
                // generated, so only one texture exists at a time.
                if (mTextureId != -1) {
                    texId[0] = mTextureId;
                    GLES20.glDeleteTextures(texId.length, texId, 0);
                }
                GLES20.glGenTextures(1, texId, 0);

                mTextureId = texId[0];

                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, texBm, 0);
                // The bitmap is recycled right after upload; passing it here hands over ownership.
                texBm.recycle();

                // Nearest filtering with no mipmaps; the default minification filter expects
                // mipmaps, which this texture lacks.
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                        GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                        GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
			}
		}
	}
	/**
	 * テクスチャを更新
	 */
	public void update() {
        // To activate the texture subscript and link the texture to the specified subscript
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);

		// 0 is the unit index and matches GL_TEXTURE0 above.
		GLES20.glUniform1i(SVGLESHelper.textureHandle, 0);
	}
}
