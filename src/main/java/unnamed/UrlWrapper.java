/*
 * Holds a URL and forwards opening a connection and string conversion to it; neither the class nor
 * its methods are final.
 */
package unnamed;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class UrlWrapper {
	public final URL url;

	public UrlWrapper(URL url) {
		this.url = url;
	}

	public URLConnection openConnection() throws IOException {
		return url.openConnection();
	}

	@Override
	public String toString() {
		return url.toString();
	}
}
