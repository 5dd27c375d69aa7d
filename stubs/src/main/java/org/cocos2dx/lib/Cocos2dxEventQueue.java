// Stand-in for the GL view's event queue (GLSurfaceView.queueEvent): with no GL thread here,
// queued work runs on the main thread's queue.
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;

public class Cocos2dxEventQueue {
	public void queueEvent(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
