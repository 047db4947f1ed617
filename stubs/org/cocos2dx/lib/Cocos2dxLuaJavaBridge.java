// Stand-in for cocos2d-x's org.cocos2dx.lib.Cocos2dxLuaJavaBridge: instead of calling the Lua
// function, it keeps each call as "<listener> <thread> <value>" in `calls`, where the Lua side reads it.
package org.cocos2dx.lib;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class Cocos2dxLuaJavaBridge {
    public static final BlockingQueue<String> calls = new LinkedBlockingQueue<>();

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        // Records the call instead of invoking Lua, and always returns 0.
        calls.add(luaFunctionId + " " + Thread.currentThread().getName() + " " + value);
        return 0;
    }
}
