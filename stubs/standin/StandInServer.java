/*
 * The data files are read once, when start() builds the handler, so edits to them show only after
 * a restart; the received forms, preferences and clicks live in static maps for the whole run, are
 * shared by every test, and are never cleared.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the two servers the app talks to, which can't be had here: the job-ads search API
 * (GET /ads/apisearch and /ads/apigetjobs) and the app's own server (POST /index.php/api/...). It
 * answers on 127.0.0.1 port 80 from the data files in stubs/standin/data, filtering, sorting and
 * paging its jobs, and keeps in memory what the app sends it. It also serves the job pages and the
 * advert images that its answers link to.
 */
public class StandInServer {
	static final Path DATA = Paths.get(System.getProperty("standin.data", "stubs/standin/data"));
	private static HttpServer server;
	/** The forms received, by endpoint ("job/register", "advert/click/11", ...), oldest first. */
	static final Map<String, List<Map<String, String>>> received = new HashMap<String, List<Map<String, String>>>();
	/** The stored preference of each UDID. */
	static final Map<String, Map<String, String>> preferences = new HashMap<String, Map<String, String>>();
	static final Map<String, Integer> clicks = new HashMap<String, Integer>();
	private final List<JSONObject> jobs = new ArrayList<JSONObject>();
	private final JSONObject adverts;
	private final String latestVersion;

	StandInServer() throws Exception {
		JSONArray all = new JSONArray(read("jobs.json"));
		for (int i = 0; i < all.length(); i++) {
			jobs.add(all.getJSONObject(i));
		}
		adverts = new JSONObject(read("adverts.json"));
		Properties config = new Properties();
		try (FileInputStream in = new FileInputStream(DATA.resolve("server.properties").toFile())) {
			config.load(in);
		}
		latestVersion = config.getProperty("latest_version");
	}

	/** Starts the server once per class loader; a port already served by another copy is left to it. */
	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		final StandInServer handler = new StandInServer();
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		} catch (BindException e) {
			System.err.println("stand-in server: port 80 is already served");
			return;
		}
		server.createContext("/", exchange -> handler.handle(exchange));
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in-server");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stand-in server on http://127.0.0.1/");
	}

	/** What the server received at one endpoint, oldest first. */
	public static synchronized List<Map<String, String>> received(String endpoint) {
		List<Map<String, String>> forms = received.get(endpoint);
		return forms == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(forms);
	}

	private static String read(String name) throws IOException {
		return new String(Files.readAllBytes(DATA.resolve(name)), StandardCharsets.UTF_8);
	}

	static Map<String, String> parseForm(String query) throws IOException {
		Map<String, String> form = new LinkedHashMap<String, String>();
		if (query == null || query.isEmpty()) {
			return form;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return form;
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
			Map<String, String> form = "POST".equals(exchange.getRequestMethod())
					? parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
					: parseForm(exchange.getRequestURI().getRawQuery());
			if (path.startsWith("/ads/")) {
				String endpoint = path.substring("/ads/".length());
				if (endpoint.equals("apisearch")) {
					send(exchange, 200, "application/json", search(form, host).toString());
				} else if (endpoint.equals("apigetjobs")) {
					send(exchange, 200, "application/json", getJobs(form, host).toString());
				} else {
					send(exchange, 404, "text/plain", "Not found");
				}
			} else if (path.startsWith("/index.php/api/")) {
				String endpoint = path.substring("/index.php/api/".length());
				synchronized (StandInServer.class) {
					if (!received.containsKey(endpoint)) {
						received.put(endpoint, new ArrayList<Map<String, String>>());
					}
					received.get(endpoint).add(form);
				}
				send(exchange, 200, "application/json", appServer(endpoint, form, host));
			} else if (path.startsWith("/images/") && Files.isRegularFile(DATA.resolve(path.substring(8)))) {
				exchange.getResponseHeaders().set("Content-Type", "image/png");
				byte[] image = Files.readAllBytes(DATA.resolve(path.substring(8)));
				exchange.sendResponseHeaders(200, image.length);
				exchange.getResponseBody().write(image);
			} else if (path.startsWith("/jobs/") && find(path.substring(6)) != null) {
				JSONObject job = find(path.substring(6));
				send(exchange, 200, "text/html", "<html><head><title>" + job.optString("jobtitle") + "</title></head><body><h1>"
						+ job.optString("jobtitle") + "</h1><h2>" + job.optString("company") + "</h2><p>"
						+ job.optString("formattedLocation") + "</p><p>" + job.optString("snippet") + "</p></body></html>");
			} else if (path.startsWith("/adverts/")) {
				send(exchange, 200, "text/html", "<html><body><h1>Job Finder Pro</h1><p>Advert " + path.substring(9) + "</p></body></html>");
			} else {
				send(exchange, 404, "text/plain", "Not found");
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e));
		} finally {
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
	}

	private JSONObject find(String jobKey) {
		for (JSONObject job : jobs) {
			if (job.optString("jobkey").equals(jobKey)) {
				return job;
			}
		}
		return null;
	}

	/** The job as the search API shows it: its date and relative time counted back from today. */
	private static JSONObject present(JSONObject job, String host) throws Exception {
		JSONObject shown = new JSONObject(job.toString());
		int days = job.optInt("daysAgo");
		shown.remove("daysAgo");
		shown.remove("jobtype");
		shown.remove("source");
		shown.put("date", ZonedDateTime.now(ZoneOffset.UTC).minusDays(days).format(DateTimeFormatter.RFC_1123_DATE_TIME));
		shown.put("formattedRelativeTime", days == 0 ? "Just posted" : days == 1 ? "1 day ago" : days > 30 ? "30+ days ago" : days + " days ago");
		shown.put("url", host + job.optString("url"));
		return shown;
	}

	private static boolean given(String value) {
		return value != null && !value.trim().isEmpty() && !value.trim().equalsIgnoreCase("all");
	}

	private static int score(JSONObject job, String[] words) {
		int score = 0;
		for (String word : words) {
			score += job.optString("jobtitle").toLowerCase(Locale.US).contains(word) ? 2 : 0;
			score += job.optString("snippet").toLowerCase(Locale.US).contains(word) ? 1 : 0;
		}
		return score;
	}

	JSONObject search(Map<String, String> form, String host) throws Exception {
		String query = form.containsKey("q") ? form.get("q").trim().toLowerCase(Locale.US) : "";
		final String[] words = query.isEmpty() ? new String[0] : query.split("\\s+");
		String location = form.containsKey("l") ? form.get("l") : "";
		String city = location.contains(",") ? location.substring(0, location.indexOf(',')).trim() : location.trim();
		String state = location.contains(",") ? location.substring(location.indexOf(',') + 1).trim() : "";
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject job : jobs) {
			boolean matches = true;
			for (String word : words) {
				matches &= job.optString("jobtitle").toLowerCase(Locale.US).contains(word)
						|| job.optString("snippet").toLowerCase(Locale.US).contains(word);
			}
			if (!location.contains(",") && !city.isEmpty()) {
				matches &= city.equalsIgnoreCase(job.optString("city")) || city.equalsIgnoreCase(job.optString("state"));
			} else {
				matches &= city.isEmpty() || city.equalsIgnoreCase(job.optString("city"));
				matches &= state.isEmpty() || state.equalsIgnoreCase(job.optString("state"));
			}
			matches &= !given(form.get("co")) || form.get("co").trim().equalsIgnoreCase(job.optString("country"));
			matches &= !given(form.get("jt")) || form.get("jt").trim().equalsIgnoreCase(job.optString("jobtype"));
			matches &= !given(form.get("st")) || form.get("st").trim().equalsIgnoreCase(job.optString("source"));
			if (given(form.get("fromage"))) {
				matches &= job.optInt("daysAgo") <= Integer.parseInt(form.get("fromage").trim());
			}
			if (matches) {
				found.add(job);
			}
		}
		if ("date".equals(form.get("sort"))) {
			Collections.sort(found, Comparator.comparingInt(job -> job.optInt("daysAgo")));
		} else {
			Collections.sort(found, Comparator.comparingInt(job -> -score(job, words)));
		}
		int start = given(form.get("start")) ? Integer.parseInt(form.get("start")) : 0;
		int limit = given(form.get("limit")) ? Math.min(25, Integer.parseInt(form.get("limit"))) : 10;
		JSONArray results = new JSONArray();
		for (int i = start; i < Math.min(found.size(), start + limit); i++) {
			results.put(present(found.get(i), host));
		}
		JSONObject answer = new JSONObject();
		answer.put("version", 2);
		answer.put("query", query);
		answer.put("location", location);
		answer.put("dupefilter", true);
		answer.put("highlight", false);
		answer.put("radius", given(form.get("radius")) ? Integer.parseInt(form.get("radius")) : 25);
		answer.put("start", start + 1);
		answer.put("end", start + results.length());
		answer.put("totalResults", found.size());
		answer.put("pageNumber", limit == 0 ? 0 : start / limit);
		answer.put("results", results);
		return answer;
	}

	JSONObject getJobs(Map<String, String> form, String host) throws Exception {
		JSONArray results = new JSONArray();
		String keys = form.containsKey("jobkeys") ? form.get("jobkeys") : "";
		for (String key : keys.split(",")) {
			JSONObject job = find(key.trim());
			if (job != null) {
				results.put(present(job, host));
			}
		}
		return new JSONObject().put("version", 2).put("results", results);
	}

	/** Compares dotted versions part by part as numbers: "1.10" is newer than "1.9". */
	static boolean newer(String latest, String installed) {
		String[] a = latest.split("\\.");
		String[] b = installed == null ? new String[0] : installed.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
			int y = i < b.length && !b[i].trim().isEmpty() ? Integer.parseInt(b[i].trim()) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	String appServer(String endpoint, Map<String, String> form, String host) throws Exception {
		if (endpoint.equals("job/appVersion")) {
			return new JSONObject().put("is_available", newer(latestVersion, form.get("v")) ? "1" : "0").toString();
		} else if (endpoint.equals("job/userPreference")) {
			if (!given(form.get("query"))) {
				return new JSONObject().put("success", "0").toString();
			}
			synchronized (StandInServer.class) {
				preferences.put(form.get("UDID"), form);
			}
			return new JSONObject().put("success", "1").toString();
		} else if (endpoint.equals("job/register") || endpoint.equals("job/gcmTrack")) {
			return new JSONObject().put("success", "1").toString();
		} else if (endpoint.equals("advert/status/")) {
			boolean any = false;
			for (String size : adverts.keySet()) {
				any |= adverts.getJSONArray(size).length() > 0;
			}
			return new JSONObject().put("status", any ? "1" : "0").toString();
		} else if (endpoint.startsWith("advert/get/")) {
			String size = endpoint.substring("advert/get/".length());
			if (!adverts.has(size) || adverts.getJSONArray(size).length() == 0) {
				return JSONObject.quote("Data not found.");
			}
			JSONArray sized = new JSONArray(adverts.getJSONArray(size).toString());
			for (int i = 0; i < sized.length(); i++) {
				sized.getJSONObject(i).put("image", host + sized.getJSONObject(i).getString("image"));
				sized.getJSONObject(i).put("url", host + sized.getJSONObject(i).getString("url"));
			}
			return sized.toString();
		} else if (endpoint.startsWith("advert/click/")) {
			String id = endpoint.substring("advert/click/".length());
			synchronized (StandInServer.class) {
				clicks.put(id, clicks.containsKey(id) ? clicks.get(id) + 1 : 1);
				return String.valueOf(clicks.get(id));
			}
		}
		return JSONObject.quote("Data not found.");
	}
}
