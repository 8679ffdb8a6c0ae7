package jp.dravotro.framework.gl;

/**
 * タッチ入力 (type は MotionEvent の ACTION_DOWN/UP/MOVE)
 */
public class TouchEvent {
	public int type;
	public float x, y;
	public int pointer;
}
