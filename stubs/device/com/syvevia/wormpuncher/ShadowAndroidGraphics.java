// Stand-in for the device's OpenGL ES: Robolectric has no EGL or GL, so libGDX's AndroidGraphics
// is told that GL ES 2.0 is there and gets a GL20 that draws nothing.
package com.syvevia.wormpuncher;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(value = AndroidGraphics.class, isInAndroidSdk = false)
public class ShadowAndroidGraphics {
	@RealObject
	private AndroidGraphics real;

	private static int handles = 0;

	@Implementation
	protected boolean checkGL20() {
		return true;
	}

	@Implementation
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GL20 gl20 = stand_in(GL20.class);
		ReflectionHelpers.setField(real, "gl20", gl20);
		Gdx.gl = gl20;
		Gdx.gl20 = gl20;
	}

	/**
	 * A GL that draws nothing: shaders compile and link, every other query answers 0, objects get
	 * non-zero handles, info logs are empty and the version is GL ES 2.0.
	 */
	static <T> T stand_in(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			String name = method.getName();
			Class<?> result = method.getReturnType();
			if (args != null) {
				for (Object arg : args) {
					if (arg instanceof IntBuffer) {
						IntBuffer buffer = (IntBuffer) arg;
						boolean status = (name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
								&& ((Integer) args[1] == GL20.GL_COMPILE_STATUS || (Integer) args[1] == GL20.GL_LINK_STATUS);
						buffer.put(buffer.position(), status ? 1 : 0);
					}
				}
			}
			if (name.equals("glGetString"))
				return (Integer) args[0] == GL20.GL_VERSION ? "OpenGL ES 2.0" : "";
			if (result == String.class)
				return "";
			if (result == int.class)
				return name.startsWith("glGen") || name.startsWith("glCreate") ? ++handles : 0;
			if (result == boolean.class)
				return false;
			if (result == float.class)
				return 0f;
			if (result == long.class)
				return 0L;
			return null;
		}));
	}
}
