/*
 * Creates an OpenGL texture from an asset PNG or from a given Bitmap, and records its pixel size
 * for texture regions. reload repeats the upload after the GL context is lost: it rereads the
 * asset when given null, or uses the bitmap it is given. Every GL call goes through the activity's
 * GL handle, so construction, reload and bind belong on the GL thread.
 */
package jp.dravotro.framework.gl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

import jp.dravotro.gl.GLActivity;

/**
 * アセットのPNGまたはBitmapから作るテクスチャ
 */
public class Texture {
	final GLActivity activity;
	final String fileName;
	int textureId;
	public int width, height;

	public Texture(GLActivity activity, String fileName) {
		this.activity = activity;
		this.fileName = fileName;
		// Passing null makes reload read the asset named by fileName.
		reload(null);
	}

	public Texture(GLActivity activity, Bitmap bitmap) {
		this.activity = activity;
		this.fileName = null;
		reload(bitmap);
	}

	/**
	 * GLコンテキストが失われた後に再転送する。null ならアセットから読み直す。
	 */
	public void reload(Bitmap bitmap) {
		boolean fromAsset = bitmap == null;
		if (fromAsset) {
			try (InputStream in = activity.getAssets().open(fileName)) {
				bitmap = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				throw new RuntimeException("Couldn't load texture " + fileName, e);
			}
		}
		GL10 gl = activity.getGL();
		int[] ids = new int[1];
		// Each reload creates a new texture id, since the old one belongs to a lost context.
		gl.glGenTextures(1, ids, 0);
		textureId = ids[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		// Linear filtering in both directions smooths the texture when it is scaled.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		// Unbinds afterwards so later drawing does not use this texture by accident.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		// 自前で読んだBitmapだけ解放する
		if (fromAsset)
			bitmap.recycle();
	}

	public void bind() {
		activity.getGL().glBindTexture(GL10.GL_TEXTURE_2D, textureId);
	}
}
