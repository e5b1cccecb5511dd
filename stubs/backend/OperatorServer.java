/*
 * Stand-in for the operator's server that the app's fixed URLs name (service.example,
 * api.service.example, stat.update.example). It runs on 127.0.0.1 and start() points the JVM's
 * proxy setting (http.proxyHost / http.proxyPort) at it, so the app's URLs stay as they are.
 * State lives in memory; the operator settings (launch date, announcement, latest release) are
 * set by whoever starts it.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class OperatorServer {
	/** The launch date, yyyy-MM-dd; none: the date route answers fail. */
	public volatile String launchDate;
	/** The server's date, yyyy-MM-dd; none: the machine's date. */
	public volatile String today;
	/** The announcement; none or empty: an empty answer. */
	public volatile String announcement;

	private final HttpServer server;
	private final Map<String, String[]> players = new HashMap<String, String[]>();
	private final Set<String> fullMarks = new HashSet<String>();
	private Release release;

	private static class Release {
		int versionCode;
		String m1, m2, m3;
		byte[] file;
	}

	private OperatorServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				reply(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8));
			}
		});
	}

	/** Starts the server and points the JVM's http proxy at it. */
	public static OperatorServer start() throws IOException {
		OperatorServer operator = new OperatorServer();
		operator.server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(operator.server.getAddress().getPort()));
		return operator;
	}

	public void stop() {
		server.stop(0);
	}

	/** Publishes the latest release: its versionCode, its three texts and its package file. */
	public synchronized void setRelease(int versionCode, String m1, String m2, String m3, byte[] file) {
		release = new Release();
		release.versionCode = versionCode;
		release.m1 = m1;
		release.m2 = m2;
		release.m3 = m3;
		release.file = file;
	}

	private synchronized void handle(HttpExchange exchange) throws IOException, JSONException {
		String host = exchange.getRequestURI().getHost();
		String path = exchange.getRequestURI().getPath();
		Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		if ("stat.update.example".equals(host)) {
			String query = exchange.getRequestURI().getRawQuery();
			if (release != null && path.equals("/package/" + release.versionCode + ".apk")) {
				reply(exchange, 200, release.file);
			} else if (path.equals("/sdk/version")) {
				int versionCode = Integer.parseInt(parse(query).get("vc"));
				reply(exchange, new JSONObject().put("update", release != null && release.versionCode > versionCode)
						.put("url", packageUrl()));
			} else if (query != null && query.startsWith("V1/c/")) {
				JSONObject answer = new JSONObject();
				if (parse(query.substring(5)).get("appid") == null) {
					answer.put("status", "fail");
				} else {
					answer.put("status", "ok").put("vc", String.valueOf(release == null ? 0 : release.versionCode))
							.put("url", packageUrl());
				}
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				DeflaterOutputStream out = new DeflaterOutputStream(zipped);
				out.write(answer.toString().getBytes(StandardCharsets.UTF_8));
				out.close();
				reply(exchange, 200, zipped.toByteArray());
			} else {
				reply(exchange, 404, new byte[0]);
			}
		} else if (path.equals("/MTGame/userReg")) {
			String phone = form.get("phone"), qq = form.get("qq");
			boolean ok = phone != null && !phone.isBlank() && qq != null && !qq.isBlank();
			if (ok)
				players.put(form.get("mac"), new String[] { phone, qq });
			reply(exchange, status(ok));
		} else if (path.equals("/MTTime/time2")) {
			if (launchDate == null) {
				reply(exchange, status(false));
			} else {
				reply(exchange, status(true).put("now", encode(today())).put("gongce", encode(launchDate)));
			}
		} else if (path.equals("/MTGame2/answerInfo")) {
			reply(exchange, status(fullMarks.add(form.get("phone") + "/" + form.get("qq") + "@" + today())));
		} else if (path.equals("/MTGame2/getResultMessage")) {
			reply(exchange, 200, (announcement == null ? "" : announcement).getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/MTGame2/newPackageIntro")) {
			if (release == null) {
				reply(exchange, status(false).put("info", "no release"));
			} else {
				reply(exchange, status(true).put("info",
						new JSONObject().put("m1", release.m1).put("m2", release.m2).put("m3", release.m3)));
			}
		} else {
			reply(exchange, 404, new byte[0]);
		}
	}

	private String today() {
		return today != null ? today : LocalDate.now().toString();
	}

	private String packageUrl() {
		return release == null ? "" : "http://stat.update.example/package/" + release.versionCode + ".apk";
	}

	private static JSONObject status(boolean ok) throws JSONException {
		return new JSONObject().put("status", ok ? "ok" : "fail");
	}

	/** The date encoding that the app undoes: Base64, then each pair of characters swapped but the last four. */
	private static String encode(String date) {
		String base64 = Base64.getEncoder().encodeToString(date.getBytes(StandardCharsets.UTF_8));
		StringBuilder swapped = new StringBuilder();
		int i = 0;
		while (base64.length() - i > 4) {
			swapped.append(base64.charAt(i + 1)).append(base64.charAt(i));
			i += 2;
		}
		return swapped.append(base64.substring(i)).toString();
	}

	private static Map<String, String> parse(String encoded) {
		Map<String, String> values = new HashMap<String, String>();
		if (encoded == null)
			return values;
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return values;
	}

	private static void reply(HttpExchange exchange, JSONObject answer) throws IOException {
		reply(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
