// Stand-in for the LayaAir engine's ExportJavaFunction: the bridge that hands a value back to a
// method of the game's script. There is no script engine here, so the call is only logged.
package layaair.game.browser;

import android.util.Log;

public class ExportJavaFunction {
    private ExportJavaFunction() {
    }

    public static void CallBackToJS(Class<?> cls, String method, Object value) {
        Log.i("ExportJavaFunction", method + " " + value);
    }
}
