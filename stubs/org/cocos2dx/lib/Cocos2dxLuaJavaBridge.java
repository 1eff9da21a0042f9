/*
 * Stand-in for the cocos2d-x Lua bridge. There is no Lua state in this build, so a call to a Lua global
 * is written to the log (tag Cocos2dxLuaJavaBridge) as "name: value": what the game would receive.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    private static final String TAG = "Cocos2dxLuaJavaBridge";

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        Log.i(TAG, luaFunctionName + ": " + value);
        return 0;
    }
}
