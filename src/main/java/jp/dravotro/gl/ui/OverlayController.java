/*
 * GLScene whose key events come from a BackKeyHandler. The constructor builds the handler on the
 * same parentView it passes to the scene, and getKeyEvents returns that handler's list.
 */
package jp.dravotro.gl.ui;

import android.content.Context;
import android.view.View;

import java.util.List;

import jp.dravotro.gl.GLScene;

/**
 * とあるアプリのUIを補助するコントローラクラス、具体的には初期化にBackKeyHandlerのインスタンスを生成して
 * その手続きを委譲する。
 */
public class OverlayController extends GLScene {
	private BackKeyHandler keyHandler;

	/**
	 * このオーバーレイのコントローラのコンストラクタ
	 * @param context このオーバーレイの親となるContextのインスタンス
	 * @param parentView このオーバーレイが貼り付けられるViewのインスタンス
	 */
	public OverlayController(final Context context, final View parentView, final float scaleFactor
			, final int xOffset, final int yOffset, final int depthMode) {
		super(context, parentView, scaleFactor, xOffset, yOffset, depthMode);
		// Created in the constructor so the key listener is tied to the same view the scene
		// renders into.
		keyHandler = new BackKeyHandler(parentView);
	}

	/**
	 * キーハンドラーが受け取ったキーイベントのリストを返す
	 */
	@Override
	public List getKeyEvents() {
		return keyHandler.getKeyEvents();
	}
}
