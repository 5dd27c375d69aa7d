// Stand-in for the Cocos2d-x Lua bridge: prints and keeps what Lua would receive.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
	/** "function id: value" for each call, oldest first. */
	public static final List<String> received = new ArrayList<>();

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		System.out.println("Lua function " + luaFunctionId + " <- " + value);
		received.add(luaFunctionId + ": " + value);
		return 0;
	}
}
