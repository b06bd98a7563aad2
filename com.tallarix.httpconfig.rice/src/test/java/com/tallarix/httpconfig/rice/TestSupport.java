/*
 * Provides shared helpers for the plug-in tests: an HTTP server on the loopback address that
 * answers from a map of byte pages and logs each request, a builder of manual ConnectionSettings,
 * and polling waits that keep the SWT event loop running. The first call to url starts the server.
 * serve and url can be called in any order, because the server reads the static PAGES map on each
 * request. The waits must run on the UI thread, because they pump Display.getCurrent().
 */
package com.tallarix.httpconfig.rice;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tallarix.common.connection.ConnectionSettings;
import com.tallarix.rice.dashboardsuite.tree.TreeParent;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.widgets.Display;

/** Pages served from 127.0.0.1, settings, and waiting while the UI thread runs. */
public class TestSupport {
	public static final String PAGE_ONE = "<html><head><title>Page One</title></head><body>one</body></html>";
	/**
	 * Raw image bytes, which TreeTest serves as /favicon.gif.
	 */
	public static final byte[] GIF = java.util.Base64.getDecoder().decode("R0lGODlhAQABAIAAAP///wAAACH5BAEAAAAALAAAAAABAAEAAAICRAEAOw==");
	/**
	 * Keyed by request path without the query, so a request for /one.html?x is answered with the
	 * page put under /one.html.
	 */
	private static final Map<String, byte[]> PAGES = new ConcurrentHashMap<String, byte[]>();
	/** Path and query of each request, in order. */
	public static final List<String> REQUESTS = new CopyOnWriteArrayList<String>();
	/**
	 * Set once, under the class lock in url, and null until the server runs.
	 */
	private static String base;

	public static synchronized String url(String path) {
		if (base == null) {
			HttpServer server;
			try {
				// Port 0 lets the system pick a free port, which is read back into base below.
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			server.createContext("/", new HttpHandler() {
				public void handle(HttpExchange exchange) throws IOException {
					REQUESTS.add(exchange.getRequestURI().toString());
					byte[] page = PAGES.get(exchange.getRequestURI().getPath());
					// A length of -1 means no response body in HttpExchange, so unknown paths get
					// a 404 with an empty body.
					exchange.sendResponseHeaders(page == null ? 404 : 200, page == null ? -1 : page.length);
					if (page != null) {
						exchange.getResponseBody().write(page);
					}
					exchange.close();
				}
			});
			server.start();
			base = "http://127.0.0.1:" + server.getAddress().getPort();
		}
		return base + path;
	}

	/** Serves the page at the path; null stops serving it. */
	public static void serve(String path, Object page) {
		if (page == null) {
			PAGES.remove(path);
		} else {
			// Pages that are not byte arrays are sent as the UTF-8 bytes of their toString.
			PAGES.put(path, page instanceof byte[] ? (byte[]) page : page.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * Takes name and value pairs; an odd count throws ArrayIndexOutOfBoundsException when it
	 * reaches the last name.
	 */
	public static ConnectionSettings settings(String... namesAndValues) {
		ConnectionSettings cs = new ConnectionSettings("MANUAL");
		for (int i = 0; i < namesAndValues.length; i += 2) {
			cs.setPersistentSetting(namesAndValues[i], namesAndValues[i + 1]);
		}
		return cs;
	}

	public static void waitForChildren(final TreeParent parent, final int count) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return parent.getChildren().length == count;
			}
		});
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives up after 20 seconds by failing with "timed out"; the condition is checked before
		// the deadline, so a condition that is already true never fails.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Sleeps only when no event was waiting, so queued UI work runs without delay while an
			// idle loop does not spin.
			if (!Display.getCurrent().readAndDispatch()) {
				Thread.sleep(10);
			}
		}
	}
}
