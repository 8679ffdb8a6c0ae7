/*
 * Runs a translucent GLSurfaceView whose renderer callbacks drive a SceneFactory. The scene is
 * created once on the GL thread and resumed each time the surface is created; on every frame it is
 * updated and then presented with the seconds elapsed. The GL10 handle from the latest callback is
 * kept for getGL, which the GL helpers use. Pausing pauses the scene before the view, and
 * subclasses supply the scene and add the view to a layout.
 */
package jp.dravotro.gl;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.dravotro.framework.gl.Audio;

/**
 * 透過する GLSurfaceView を持ち、毎フレーム SceneFactory を動かすアクティビティ
 */
public abstract class GLActivity extends Activity implements GLSurfaceView.Renderer, GLHost {
	/**
	 * レイアウトへの追加はサブクラスが行う。Camera2D がサイズを読むので public。
	 */
	public GLSurfaceView overlayView;
	GL10 gl;
	/**
	 * Volatile because the GL thread assigns it while onPause reads it on the UI thread.
	 */
	volatile SceneFactory scene;
	Audio audio;
	long lastFrameTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overlayView = new GLSurfaceView(this);
		// RGBA with 8 bits per channel and a 16-bit depth buffer, and no stencil; the alpha and
		// the translucent format let whatever lies beneath show through.
		overlayView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		overlayView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		overlayView.setRenderer(this);
		audio = new Audio(this);
	}

	/**
	 * GLスレッドで呼ばれる。onResume の後は GL コンテキストが作り直されるので毎回シーンを再開する。
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		this.gl = gl;
		if (scene == null)
			scene = createSceneFactory();
		scene.resume();
		// The clock is restarted so the first delta after a resume does not include the paused
		// time.
		lastFrameTime = System.nanoTime();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		this.gl = gl;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		this.gl = gl;
		long now = System.nanoTime();
		// Nanoseconds become seconds; for example, a frame 16,666,667 ns after the last one gives
		// a delta of about 0.0167.
		float delta = (now - lastFrameTime) / 1000000000.0f;
		lastFrameTime = now;
		scene.update(delta);
		scene.present(delta);
	}

	@Override
	protected void onPause() {
		// The scene is still null if no surface has been created yet.
		if (scene != null)
			scene.pause();
		overlayView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		overlayView.onResume();
	}

	@Override
	public GL10 getGL() {
		return gl;
	}

	public PreferenceHolder getStorage() {
		// Each call makes a new holder for this activity.
		return new PreferenceHolder(this);
	}

	public Audio getAudio() {
		return audio;
	}

	public abstract GLScene getScene();

	public abstract SceneFactory createSceneFactory();
}
