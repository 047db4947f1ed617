// Stand-in for cocos2d-x's org.cocos2dx.lib.Cocos2dxActivity: the running game activity is the
// engine's context, and one background thread ("GLThread") plays the GL thread the Lua state runs on.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
    private static Context sContext;
    private static final ExecutorService glThread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "GLThread");
        t.setDaemon(true);
        return t;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }

    public void runOnGLThread(Runnable runnable) {
        // Runs on a daemon executor thread, not a GL surface's render thread as in cocos2d-x.
        glThread.execute(runnable);
    }
}
