/*
 * Base for scenes bound to one GLActivity. Subclasses supply per-frame update and present, each
 * given a delta, plus pause, resume and dispose.
 */
package jp.dravotro.gl;

/**
 * GLActivityが毎フレーム更新・描画するシーン
 */
public abstract class SceneFactory {
	protected final GLActivity glActivity;

	public SceneFactory(GLActivity glActivity) {
		this.glActivity = glActivity;
	}

	public abstract void update(float delta);

	public abstract void present(float delta);

	public abstract void pause();

	public abstract void resume();

	public abstract void dispose();
}
