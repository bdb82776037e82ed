// Stand-in for the device's OpenGL ES: Android's GLSurfaceView never gets a surface under
// Robolectric, so one daemon thread takes the GPU thread's place and drives the renderer.
package com.syvevia.wormpuncher;

import android.opengl.GLSurfaceView;

import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(GLSurfaceView.class)
public class ShadowRendererSurfaceView extends ShadowGLSurfaceView {
	@RealObject
	private GLSurfaceView view;

	private final ConcurrentLinkedQueue<Runnable> events = new ConcurrentLinkedQueue<Runnable>();
	private volatile boolean drawing = true;

	/** What went wrong on the frame thread, if anything; no frame is drawn after it. */
	static volatile Throwable failure = null;
	/** Only the newest renderer draws: an older thread ends when a newer view gets its renderer. */
	private static volatile int generation = 0;
	private static Thread current = null;

	/** Ends the frame thread, as at the end of a test. */
	static void stop_frames() throws InterruptedException {
		generation++;
		if (current != null)
			current.join(5000);
	}

	/**
	 * Waits until the view has a size, creates and sizes the surface, then draws a frame about
	 * every 16 ms of wall time while the view is not paused.
	 */
	@Implementation
	protected void setRenderer(final GLSurfaceView.Renderer renderer) {
		final GL10 gl = ShadowAndroidGraphics.stand_in(GL10.class);
		final int mine = ++generation;
		failure = null;
		Thread thread = new Thread(() -> {
			try {
				while (view.getWidth() == 0 || view.getHeight() == 0)
					Thread.sleep(5);
				renderer.onSurfaceCreated(gl, null);
				renderer.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
				while (mine == generation) {
					Thread.sleep(16);
					Runnable event;
					while ((event = events.poll()) != null)
						event.run();
					if (drawing)
						renderer.onDrawFrame(gl);
				}
			} catch (Throwable error) {
				if (mine != generation)
					return;
				failure = error;
				error.printStackTrace();
			}
		}, "GLThread stand-in");
		thread.setDaemon(true);
		thread.start();
		current = thread;
	}

	@Implementation
	protected void queueEvent(Runnable event) {
		events.add(event);
	}

	@Implementation
	protected void requestRender() {
	}

	@Implementation
	protected void setRenderMode(int mode) {
	}

	@Implementation
	protected void onPause() {
		drawing = false;
	}

	@Implementation
	protected void onResume() {
		drawing = true;
	}
}
