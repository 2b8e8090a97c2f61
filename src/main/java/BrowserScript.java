/*
 * Evaluates the given JavaScript string in the browser window that hosts the applet through
 * LiveConnect.
 */
import java.applet.Applet;

import netscape.javascript.JSObject;

final class BrowserScript {

    static final void evalScript(String param, int place, Applet applet) throws Throwable {
        try {
            JSObject.getWindow(applet).eval(param);
        } catch (RuntimeException ex) {
            throw ex;
        }
    }
}
