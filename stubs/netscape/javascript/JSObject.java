package netscape.javascript;

import java.applet.Applet;

/**
 * Stand-in for the browser page's script bridge, a host that is not here: the client runs in its
 * own window, outside any page, so there is no window object to evaluate scripts in. getWindow
 * hands back a window whose eval writes the script it is asked to evaluate to standard output, so
 * the call can be seen, and returns null.
 */
public class JSObject {

	/**
	 * Unlike the public class, whose eval runs the script in the page and returns its result, this
	 * one only prints it and returns null.
	 */
	public static JSObject getWindow(Applet applet) {
		return new JSObject();
	}

	public Object eval(String script) {
		System.out.println("Page script: " + script);
		return null;
	}
}
