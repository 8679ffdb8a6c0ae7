package jp.dravotro.stubs;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GPU's GL10: no GPU renders here. It accepts every call, hands out texture
 * names, and counts the sprites drawn under each bound texture (six indices a sprite), one entry
 * a draw call, so a test or the start can see what each batch drew.
 */
public class CountingGL implements InvocationHandler {
	/** Texture name and sprite count of each draw call since the last clear. */
	public final List<int[]> draws = new ArrayList<>();
	int bound, nextName = 1;

	public GL10 gl() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, this);
	}

	@Override
	public Object invoke(Object proxy, Method m, Object[] a) {
		switch (m.getName()) {
		case "glGenTextures":
			for (int i = 0; i < (Integer) a[0]; i++)
				((int[]) a[1])[(Integer) a[2] + i] = nextName++;
			break;
		case "glBindTexture":
			bound = (Integer) a[1];
			break;
		case "glDrawElements":
			draws.add(new int[] { bound, (Integer) a[1] / 6 });
			break;
		case "hashCode":
			return System.identityHashCode(proxy);
		case "equals":
			return proxy == a[0];
		case "toString":
			return "CountingGL";
		}
		Class<?> r = m.getReturnType();
		return r == boolean.class ? Boolean.FALSE : r == int.class ? Integer.valueOf(0) : null;
	}
}
