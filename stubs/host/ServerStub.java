/*
 * Stand-in for the app's servers (update, holiday and log servers), which cannot be reached from
 * here: one small HTTP server on 127.0.0.1. The JVM's http.proxyHost and http.proxyPort point the
 * app's own URLs at it. Its answers are worked out from each request and from the data files in
 * its folder: catalogue.txt (published apps: package, versionCode, file), apk/ (those files, small
 * placeholders) and holiday/YEAR.txt (each year's holiday table, "[YEAR_VERSION]..." as the app
 * reads it).
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerStub {
	public final List<String> records = new ArrayList<String>();
	final File data;
	HttpServer server;

	public ServerStub(File data) {
		this.data = data;
	}

	/** starts on a free port of 127.0.0.1 and points the JVM's proxy settings at it */
	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		System.setProperty("http.nonProxyHosts", "");
	}

	public void stop() {
		server.stop(0);
	}

	static Map<String, String> query(String q) {
		Map<String, String> m = new HashMap<String, String>();
		if (q != null)
			for (String kv : q.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					m.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		return m;
	}

	/** the catalogue's line for a package: package versionCode file */
	String[] published(String pkg) throws IOException {
		for (String line : Files.readAllLines(new File(data, "catalogue.txt").toPath())) {
			String[] f = line.trim().split("\\s+");
			if (f.length == 3 && f[0].equals(pkg))
				return f;
		}
		return null;
	}

	void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		String answer = "NA";
		int code = 200;
		if (path.equals("/appupdate/appdown")) {
			String[] app = published(q.get("pkg"));
			if (app != null)
				answer = "http://update.example/apk/" + app[2];
		} else if (path.equals("/appupdate/check")) {
			String[] app = published(q.get("pkg"));
			if (app != null && Integer.parseInt(app[1]) > Integer.parseInt(q.get("vc")))
				answer = app[1] + " http://update.example/apk/" + app[2];
		} else if (path.equals("/calendar")) {
			String[] v = q.get("v").split("_");
			File table = new File(data, "holiday/" + v[0] + ".txt");
			if (table.exists()) {
				String txt = new String(Files.readAllBytes(table.toPath()), StandardCharsets.UTF_8).trim();
				String version = txt.substring(txt.indexOf('_') + 1, txt.indexOf(']'));
				if (Integer.parseInt(version) > Integer.parseInt(v[1]))
					answer = txt;
			}
		} else if (path.equals("/log")) {
			String record = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			synchronized (records) {
				records.add(record);
			}
			System.out.println("log server: " + record);
			answer = "OK";
		} else {
			File apk = new File(data, "apk/" + new File(path).getName());
			if (apk.exists()) {
				byte[] b = Files.readAllBytes(apk.toPath());
				ex.sendResponseHeaders(200, b.length);
				ex.getResponseBody().write(b);
				ex.close();
				return;
			}
			code = 404;
			answer = "";
		}
		byte[] b = answer.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		OutputStream out = ex.getResponseBody();
		out.write(b);
		out.close();
	}
}
