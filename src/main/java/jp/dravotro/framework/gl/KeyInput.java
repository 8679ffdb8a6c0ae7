package jp.dravotro.framework.gl;

/**
 * キー入力 (type は KeyEvent のアクション)
 */
public class KeyInput {
	public int type;
	public int keyCode;
}
