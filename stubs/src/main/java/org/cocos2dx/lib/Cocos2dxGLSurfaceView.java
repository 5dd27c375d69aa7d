// Stand-in for the Cocos2d-x engine's GL view: only the instance that the engine's activity makes.
package org.cocos2dx.lib;

public class Cocos2dxGLSurfaceView extends Cocos2dxEventQueue {
	static Cocos2dxGLSurfaceView instance;

	public static Cocos2dxGLSurfaceView getInstance() {
		return instance;
	}
}
