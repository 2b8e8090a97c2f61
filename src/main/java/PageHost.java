import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Desktop;
import java.awt.Image;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * Stand-in for the browser page the applet ran in: the client runs in its own window, so there
 * is no page. A document it asks to show (LocRenderer.openLink, a world of the other type) is
 * opened in the desktop's browser where the desktop has one, else nothing happens. The text for
 * the page's status line (ChatCommands.setStatus) is written to standard output. The page
 * parameters come from client.getParameter; the rest of a page is absent.
 */
final class PageHost implements AppletStub, AppletContext {
	public final boolean isActive() {
		return true;
	}

	public final URL getDocumentBase() {
		// There is no page, so there is no base URL; callers get null.
		return null;
	}

	public final URL getCodeBase() {
		return null;
	}

	public final String getParameter(String name) {
		// Parameters are read from the client's applet, since this stub holds none.
		return client.applet.getParameter(name);
	}

	public final AppletContext getAppletContext() {
		return this;
	}

	/**
	 * Resize requests have no effect.
	 */
	public final void appletResize(int width, int height) {
	}

	public final void showDocument(URL url) {
		// The target is not used below; every document goes to the desktop browser.
		showDocument(url, "_self");
	}

	public final void showDocument(URL url, String target) {
		try {
			// Without desktop browse support nothing happens, and exceptions from browse are
			// dropped.
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
				Desktop.getDesktop().browse(url.toURI());
		} catch (Exception e) {
		}
	}

	public final void showStatus(String status) {
		System.out.println("Page status: " + status);
	}

	public final AudioClip getAudioClip(URL url) {
		return null;
	}

	public final Image getImage(URL url) {
		return null;
	}

	public final Applet getApplet(String name) {
		return null;
	}

	public final Enumeration<Applet> getApplets() {
		// This returns an empty enumeration rather than null, so callers can iterate it.
		return Collections.emptyEnumeration();
	}

	public final void setStream(String key, InputStream stream) {
	}

	public final InputStream getStream(String key) {
		return null;
	}

	public final Iterator<String> getStreamKeys() {
		return Collections.emptyIterator();
	}
}
