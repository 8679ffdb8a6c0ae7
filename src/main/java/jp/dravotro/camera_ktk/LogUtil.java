/*
 * Writes debug-level messages to the Android log under the fixed tag "Log": either the fixed text
 * "pass" or the caller's own text.
 */
package jp.dravotro.camera_ktk;

import android.util.Log;

/**
 * ログを出力するユーティリティークラス
 */
public class LogUtil
{
	/*
	 * 「pass」をLog表示
	 */
	static public void logPass()
	{
		Log.d("Log", "pass");
	}
	
	/*
	 * 引数の文字列をLog表示
	 */
	static public void logMessage(String message)
	{
		Log.d("Log", message);
	}
}
