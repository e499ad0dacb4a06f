/*
 * Stand-in for the app maker's servers, which can't be had here: the date service (/now), the REST API
 * (/api/<table>), the payment gateway (/inapppay, billing: its page never reports a payment) and the
 * files the app fetches (the client's site, ads, the update). It listens on 127.0.0.1 port 80; the JVM
 * resolves the hosts the app names to it through stubs/hosts (-Djdk.net.hosts.file, set in pom.xml).
 * Tables live in memory, loaded from stubs/data/tables.json; PUTs change them.
 */
package com.rentatra.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Clock;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MakerServer {

	public static final Path DATA = Paths.get("stubs/data/tables.json");
	public static final Path FILES = Paths.get("stubs/files");

	/** The clock the date service reads and tokens are checked against. */
	public static volatile Clock clock = Clock.systemDefaultZone();
	/** Pages a caller adds, by host and path ("host/path"), served before the files. */
	public static final Map<String, String> pages = new HashMap<String, String>();

	private static JSONObject tables;
	private static HttpServer server;
	private static ExecutorService executor;

	public static synchronized void start() throws IOException {
		load(new String(Files.readAllBytes(DATA), StandardCharsets.UTF_8));
		clock = Clock.systemDefaultZone();
		pages.clear();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/", MakerServer::handle);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	/** Replaces all tables: {"<table>":{"columns":[...],"records":[[...],...]},...}. */
	public static synchronized void load(String json) {
		try {
			tables = new JSONObject(json);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Sets one column of the row whose first column is id; returns the number of rows changed. */
	public static synchronized int update(String table, String id, String column, Object value) {
		try {
			JSONObject t = tables.getJSONObject(table);
			int index = indexOf(t.getJSONArray("columns"), column);
			JSONArray records = t.getJSONArray("records");
			int changed = 0;
			for (int i = 0; i < records.length(); i++) {
				JSONArray row = records.getJSONArray(i);
				if (row.get(0).toString().equals(id)) {
					row.put(index, value);
					changed++;
				}
			}
			return changed;
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** One column of the row whose first column is id, or null. */
	public static synchronized Object value(String table, String id, String column) {
		try {
			JSONObject t = tables.getJSONObject(table);
			JSONArray records = t.getJSONArray("records");
			for (int i = 0; i < records.length(); i++) {
				JSONArray row = records.getJSONArray(i);
				if (row.get(0).toString().equals(id))
					return row.get(indexOf(t.getJSONArray("columns"), column));
			}
			return null;
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Adds a row to a table, values in column order. */
	public static synchronized void insert(String table, Object... values) {
		try {
			tables.getJSONObject(table).getJSONArray("records").put(new JSONArray(values));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.equals("/now")) {
				send(exchange, 200, LocalDateTime.now(clock).withNano(0).toString().getBytes(StandardCharsets.UTF_8), "text/plain");
			} else if (path.startsWith("/api/")) {
				api(exchange, path.substring(5));
			} else {
				file(exchange, path);
			}
		} catch (Exception e) {
			send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
		}
	}

	private static void api(HttpExchange exchange, String path) throws Exception {
		Map<String, List<String>> query = parse(exchange.getRequestURI().getRawQuery());
		if (!tokenValid(first(query, "tokenkey"))) {
			send(exchange, 403, "{\"Status\":\"Error\"}".getBytes(StandardCharsets.UTF_8), "application/json");
			return;
		}
		String[] parts = path.split("/");
		String answer;
		synchronized (MakerServer.class) {
			if (!tables.has(parts[0])) {
				send(exchange, 404, "{\"Status\":\"Error\"}".getBytes(StandardCharsets.UTF_8), "application/json");
				return;
			}
			if (exchange.getRequestMethod().equals("PUT") && parts.length == 2) {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
				Map<String, Object> values = new HashMap<String, Object>();
				if (body.startsWith("{")) {
					JSONObject object = new JSONObject(body);
					for (java.util.Iterator<String> keys = object.keys(); keys.hasNext();) {
						String key = keys.next();
						values.put(key, object.get(key));
					}
				} else {
					for (Map.Entry<String, List<String>> pair : parse(body).entrySet())
						values.put(pair.getKey(), pair.getValue().get(0));
				}
				int changed = 0;
				for (Map.Entry<String, Object> pair : values.entrySet())
					changed = Math.max(changed, update(parts[0], parts[1], pair.getKey(), pair.getValue()));
				answer = String.valueOf(changed);
			} else {
				answer = select(parts[0], query).toString();
			}
		}
		send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8), "application/json");
	}

	// The rows whose columns match every filter (column,eq,value), with the asked columns.
	private static JSONObject select(String name, Map<String, List<String>> query) throws JSONException {
		JSONObject table = tables.getJSONObject(name);
		JSONArray columns = table.getJSONArray("columns");
		List<String> filters = new ArrayList<String>();
		for (String key : new String[] { "filter", "filter[]" })
			if (query.containsKey(key))
				filters.addAll(query.get(key));
		JSONArray asked = columns;
		if (query.containsKey("columns"))
			asked = new JSONArray(first(query, "columns").split(","));
		JSONArray records = new JSONArray();
		JSONArray all = table.getJSONArray("records");
		for (int i = 0; i < all.length(); i++) {
			JSONArray row = all.getJSONArray(i);
			boolean match = true;
			for (String filter : filters) {
				String[] f = filter.split(",", 3);
				match &= f.length == 3 && f[1].equals("eq") && row.get(indexOf(columns, f[0])).toString().equals(f[2]);
			}
			if (!match)
				continue;
			JSONArray out = new JSONArray();
			for (int c = 0; c < asked.length(); c++)
				out.put(row.get(indexOf(columns, asked.getString(c))));
			records.put(out);
		}
		return new JSONObject().put(name, new JSONObject().put("columns", asked).put("records", records));
	}

	// A token is sha1(r + "j" + date + r + "j") + r + "j", the date being today's, with dots.
	private static boolean tokenValid(String token) throws Exception {
		if (token == null || token.length() < 42 || !token.endsWith("j"))
			return false;
		String rand = token.substring(40, token.length() - 1);
		String date = LocalDateTime.now(clock).toLocalDate().toString().replace('-', '.');
		byte[] digest = MessageDigest.getInstance("SHA-1").digest((rand + "j" + date + rand + "j").getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest)
			hex.append(String.format("%02x", b));
		return token.startsWith(hex.toString());
	}

	private static void file(HttpExchange exchange, String path) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host");
		host = host == null ? "" : host.replaceAll(":.*", "");
		if (path.endsWith("/"))
			path += "index.html";
		String page;
		synchronized (MakerServer.class) {
			page = pages.get(host + path);
		}
		Path file = FILES.resolve(host + path).normalize();
		if (page != null)
			send(exchange, 200, page.getBytes(StandardCharsets.UTF_8), "text/html");
		else if (file.startsWith(FILES) && Files.isRegularFile(file))
			send(exchange, 200, Files.readAllBytes(file), path.endsWith(".png") ? "image/png" : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "text/html");
		else
			send(exchange, 404, "Not found".getBytes(StandardCharsets.UTF_8), "text/plain");
	}

	private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		boolean head = exchange.getRequestMethod().equals("HEAD");
		exchange.sendResponseHeaders(status, head ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (!head)
				out.write(body);
		}
	}

	private static Map<String, List<String>> parse(String query) throws IOException {
		Map<String, List<String>> map = new HashMap<String, List<String>>();
		if (query == null || query.isEmpty())
			return map;
		for (String pair : query.split("&")) {
			String[] kv = pair.split("=", 2);
			String key = URLDecoder.decode(kv[0], "UTF-8");
			if (!map.containsKey(key))
				map.put(key, new ArrayList<String>());
			map.get(key).add(kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		return map;
	}

	private static String first(Map<String, List<String>> query, String key) {
		return query.containsKey(key) ? query.get(key).get(0) : null;
	}

	private static int indexOf(JSONArray columns, String column) throws JSONException {
		for (int i = 0; i < columns.length(); i++)
			if (columns.getString(i).equals(column))
				return i;
		throw new JSONException("no column " + column);
	}
}
