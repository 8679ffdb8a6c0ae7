/*
 * One-method contract through which callers obtain a GL10 without knowing which class supplies it.
 */
package jp.dravotro.gl;

import javax.microedition.khronos.opengles.GL10;

/**
 * GL10を提供するホスト
 */
public interface GLHost {
	GL10 getGL();
}
