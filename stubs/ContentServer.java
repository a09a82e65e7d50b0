/*
 * Stand-in for the comic app's content and billing server (see README). It serves a catalogue
 * folder: books.json (the books), chapters/ID.json (a chapter each), update.json (the newest
 * version and its package file) and the files that these name. Orders are answered unpaid unless
 * a test's own call to pay() says otherwise.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class ContentServer {
	private final File folder;
	private final HttpServer server;
	private String user;
	private String customerType;

	public ContentServer(File folder, int port) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Arguments: the catalogue folder and the port. */
	public static void main(String[] args) throws IOException {
		System.out.println(new ContentServer(new File(args[0]), Integer.parseInt(args[1])).url());
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** For tests only: from now on orders are paid by this user. */
	public void pay(String user, String customerType) {
		this.user = user;
		this.customerType = customerType;
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		byte[] body;
		try {
			if (path.equals("/books")) {
				JSONArray all = new JSONArray(new String(read("books.json"), StandardCharsets.UTF_8));
				int count = Integer.parseInt(query.get("count"));
				int from = (Integer.parseInt(query.get("page")) - 1) * count;
				JSONArray page = new JSONArray();
				for (int i = Math.max(from, 0); i < Math.min(all.length(), from + count); i++) page.put(all.get(i));
				body = json(new JSONObject().put("total", all.length()).put("books", page));
			} else if (path.equals("/chapter")) {
				body = read("chapters/" + query.get("id") + ".json");
			} else if (path.startsWith("/files/")) {
				body = read(path.substring(7));
			} else if (path.equals("/update")) {
				JSONObject update = new JSONObject(new String(read("update.json"), StandardCharsets.UTF_8));
				int newer = compare(update.getString("version"), query.get("version"));
				JSONObject answer = new JSONObject().put("code", newer > 0 ? "000000" : newer == 0 ? "111111" : "222222");
				if (newer > 0) {
					String file = update.getString("file");
					answer.put("version", update.getString("version")).put("size", String.valueOf(new File(folder, file).length()))
							.put("url", url() + "/files/" + file);
				}
				body = json(answer);
			} else if (path.equals("/order")) {
				JSONObject answer = new JSONObject(query);
				if (user == null) {
					status = 402;
					answer.put("status", "unpaid");
				} else {
					answer.put("status", "paid").put("user", user).put("customerType", customerType);
				}
				body = json(answer);
			} else {
				throw new IOException(path);
			}
		} catch (IOException e) {
			status = 404;
			body = ("not found: " + path).getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private byte[] read(String name) throws IOException {
		return Files.readAllBytes(new File(folder, name).toPath());
	}

	private static byte[] json(JSONObject object) {
		return object.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** Compares dotted version numbers: above 0 when a is newer than b. */
	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.parseInt(i < x.length ? x[i] : "0") - Integer.parseInt(i < y.length ? y[i] : "0");
			if (d != 0) return d;
		}
		return 0;
	}
}
