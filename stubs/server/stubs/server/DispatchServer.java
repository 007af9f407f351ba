/*
 * Stand-in for the dispatch server (and the DriverTrack routing server) that the app talks to.
 * It replaces the real servers, which can't be had here, and listens on 127.0.0.1 only.
 * It speaks the protocol as the app's code uses it: <path>/android/*.htm (util/HttpHelper.UrlPaths),
 * the settings JSON of the login dialog's system-code lookup (/system/<code>.json), the line-haul
 * form page (<path>/form/driver-home.htm), the program update files (/update/version.txt,
 * /update/<name>.apk) and the routing calls of routing/DriverTrack (<host>/api/...).
 * Whoever runs it queues messages for a driver and reads what the app sent, through the Java API
 * or through /admin/* on the same port. Every reply is HTTP 200 with no trailing newline.
 *
 * Command line: DispatchServer <port, 0 = any free> [--files=DIR] [--system=CODE:TYPE]... driver...
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.cryptonode.jncryptor.AES256JNCryptor;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DispatchServer {
	/** The path part of the server URL the settings give the app (OMSpecificSystemSettings.serverUrlPath). */
	public static final String SERVER_PATH = "/cisweb3";
	/** The first part of the day's password (OMSpecificSystemSettings.encryptionPassword). */
	public static final String ENCRYPTION_PASSWORD = "ENCRYPTION_PASSWORD_PLACEHOLDER";

	/** One call the app made: put-message, put-encrypted-message (decrypted), login, logoff, register-gcm, form or routing. */
	public static class Received {
		public final String endpoint, driver, text;
		public final Map<String, String> params;
		public final long time = System.currentTimeMillis();

		Received(String endpoint, String driver, String text, Map<String, String> params) {
			this.endpoint = endpoint;
			this.driver = driver;
			this.text = text;
			this.params = params;
		}

		@Override
		public String toString() {
			return endpoint + " " + driver + ": " + text;
		}
	}

	/** One file the app uploaded (put-file, put-other-file), kept on disk. */
	public static class ReceivedFile {
		public final String endpoint, driver, name;
		public final File file;
		public final Map<String, String> params;

		ReceivedFile(String endpoint, String driver, String name, File file, Map<String, String> params) {
			this.endpoint = endpoint;
			this.driver = driver;
			this.name = name;
			this.file = file;
			this.params = params;
		}

		@Override
		public String toString() {
			return endpoint + " " + driver + " " + file;
		}
	}

	private final HttpServer http;
	private final File fileDir;
	private final Set<String> drivers = ConcurrentHashMap.newKeySet();
	private final Map<String, String> serials = new ConcurrentHashMap<>();
	private final Map<String, List<Object[]>> queues = new HashMap<>();
	private final List<Received> received = new ArrayList<>();
	private final List<ReceivedFile> files = new ArrayList<>();
	private final Map<String, String> systemCodes = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private List<String> presetMessages, presetNoPickupMessages;
	private String presetModified = "", presetMd5 = "";
	private String updateVersion = "";
	private byte[] updatePackage = new byte[0];
	private int routingRequests = 0;

	public DispatchServer(int port, File fileDir, String... drivers) throws IOException {
		this.fileDir = fileDir != null ? fileDir : Files.createTempDirectory("dispatch-files").toFile();
		this.drivers.addAll(Arrays.asList(drivers));
		setPresetMessages(Collections.<String>emptyList(), Collections.<String>emptyList());
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
	}

	public DispatchServer start() {
		http.start();
		log("listening on " + getServerUrl() + ", drivers " + drivers + ", files in " + fileDir);
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** The serverUrl for the app's settings JSON, e.g. http://127.0.0.1:8080/cisweb3 (no trailing /). */
	public String getServerUrl() {
		return "http://127.0.0.1:" + getPort() + SERVER_PATH;
	}

	/** The settings JSON (pref SYSTEM_TYPE_JSON_STRING, or the system-code lookup) that points the app here. */
	public String settingsJson(String systemType) {
		JsonObject json = new JsonObject();
		json.addProperty("systemType", systemType);
		json.addProperty("serverUrl", getServerUrl());
		json.add("businessLogic", new JsonObject());
		return json.toString();
	}

	public void addDriver(String driver) {
		drivers.add(driver);
	}

	/** A system code the login dialog can look up at /system/<code>.json. */
	public void addSystemCode(String code, String systemType) {
		synchronized (systemCodes) {
			systemCodes.put(code, systemType);
		}
	}

	/** The serial number the driver logged in with, or null. */
	public String getSerial(String driver) {
		return serials.get(driver);
	}

	/** Queues a message for the driver's get-message polls; returns its index. */
	public synchronized int queue(String driver, String text) {
		List<Object[]> q = queues.computeIfAbsent(driver, k -> new ArrayList<>());
		int index = q.isEmpty() ? 1 : (Integer) q.get(q.size() - 1)[0] + 1;
		q.add(new Object[]{index, text});
		log("queued for " + driver + " #" + index + ": " + oneLine(text));
		return index;
	}

	public synchronized List<Received> getReceived() {
		return new ArrayList<>(received);
	}

	public synchronized List<ReceivedFile> getFiles() {
		return new ArrayList<>(files);
	}

	/** The first received call that matches, waiting up to timeoutMillis; null if none came. */
	public Received waitForReceived(Predicate<Received> match, long timeoutMillis) throws InterruptedException {
		return waitFor(received, match, timeoutMillis);
	}

	public ReceivedFile waitForFile(Predicate<ReceivedFile> match, long timeoutMillis) throws InterruptedException {
		return waitFor(files, match, timeoutMillis);
	}

	private synchronized <T> T waitFor(List<T> list, Predicate<T> match, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		for (int i = 0; ; ) {
			for (; i < list.size(); i++)
				if (match.test(list.get(i)))
					return list.get(i);
			long left = end - System.currentTimeMillis();
			if (left <= 0)
				return null;
			wait(left);
		}
	}

	/** Sets the preset lists get-system-message.htm?msgType=presetMsg answers with; returns their md5. */
	public synchronized String setPresetMessages(List<String> presetMessages, List<String> presetNoPickupMessages) {
		this.presetMessages = new ArrayList<>(presetMessages);
		this.presetNoPickupMessages = new ArrayList<>(presetNoPickupMessages);
		presetModified = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(new Gson().toJson(Arrays.asList(presetMessages, presetNoPickupMessages)).getBytes(StandardCharsets.UTF_8));
			presetMd5 = String.format("%032x", new java.math.BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return presetMd5;
	}

	/** {"lastModified":..,"list":[..]}; an empty list has no lastModified, so the app keeps its own. */
	private Map<String, Object> presetList(List<String> list) {
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("lastModified", list.isEmpty() ? "" : presetModified);
		map.put("list", list);
		return map;
	}

	/** The version the update version file announces and the package it serves. */
	public synchronized void setUpdate(String version, byte[] updatePackage) {
		this.updateVersion = version;
		this.updatePackage = updatePackage;
	}

	private void handle(HttpExchange ex) throws IOException {
		String reply = "", type = "text/plain; charset=utf-8";
		byte[] bytes = null;
		try {
			String path = ex.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			Map<String, String> params = parseQuery(ex.getRequestURI().getRawQuery());
			Map<String, byte[]> parts = new HashMap<>();
			Map<String, String> fileNames = new HashMap<>();
			byte[] body = ex.getRequestBody().readAllBytes();
			String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (contentType.startsWith("multipart/"))
				parseMultipart(body, contentType, params, parts, fileNames);
			else if (contentType.startsWith("application/x-www-form-urlencoded"))
				params.putAll(parseQuery(new String(body, StandardCharsets.UTF_8)));

			if (path.startsWith("/admin/"))
				reply = admin(name, params, body);
			else if (path.contains("/android/"))
				reply = android(name, params, parts, fileNames);
			else if (path.endsWith("/form/driver-home.htm")) {
				reply = driverHome(params);
				type = "text/html; charset=utf-8";
			} else if (path.contains("/api/")) {
				reply = routing(name, params);
				type = name.startsWith("driver-routing") ? "text/html; charset=utf-8" : type;
			} else if (path.startsWith("/system/") && name.endsWith(".json")) {
				String code = name.substring(0, name.length() - 5), systemType;
				synchronized (systemCodes) {
					systemType = systemCodes.get(code);
				}
				if (systemType != null) {
					// as the dispatch server does, the answer names the code it was asked for as the settings' alias
					JsonObject json = JsonParser.parseString(settingsJson(systemType)).getAsJsonObject();
					json.addProperty("systemTypeAlias", code);
					reply = json.toString();
				}
			} else if (path.startsWith("/update/")) {
				synchronized (this) {
					if (name.endsWith(".apk")) {
						bytes = updatePackage;
						type = "application/vnd.android.package-archive";
					} else
						reply = "version=" + updateVersion;
				}
			}
		} catch (Exception e) {
			log("error on " + ex.getRequestURI() + ": " + e);
			reply = "";
		}
		if (bytes == null)
			bytes = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String android(String name, Map<String, String> p, Map<String, byte[]> parts, Map<String, String> fileNames) throws IOException {
		String driver = String.valueOf(p.get("driverNo"));
		boolean known = drivers.contains(driver);
		switch (name) {
			case "login.htm":
				if (!known) {
					record(name, driver, "refused: unknown driver", p);
					return "LOGIN:NFD";
				}
				serials.put(driver, String.valueOf(p.get("serialNo")));
				record(name, driver, "serialNo=" + p.get("serialNo") + " softwareVersion=" + p.get("softwareVersion"), p);
				return "LOGIN:OK";
			case "logoff.htm":
				record(name, driver, "serialNo=" + p.get("serialNo"), p);
				return known ? "LOGOFF:OK" : "LOGOFF:NOK";
			case "get-message.htm":
				return known ? nextMessage(driver, p.get("msgIndex")) : "LOGIN:NFD";
			case "get-system-message.htm":
				if (!"presetMsg".equals(p.get("msgType")))
					return "";
				synchronized (this) {
					Map<String, Object> data = new LinkedHashMap<>();
					data.put("md5", presetMd5);
					data.put("presetMessages", presetList(presetMessages));
					data.put("presetNoPickupMessages", presetList(presetNoPickupMessages));
					return new Gson().toJson(Collections.singletonMap("data", data));
				}
			case "put-message.htm":
				if (!known)
					return "LOGIN:NFD";
				if (p.get("msg") == null || p.get("msg").isEmpty())
					return "NOK";
				record(name, driver, p.get("msg"), p);
				return "OK";
			case "register-gcm.htm":
				if (!known)
					return "LOGIN:NFD";
				record(name, driver, p.getOrDefault("fcmRegId", ""), p);
				return "OK";
			case "put-encrypted-message.htm":
				String serial = serials.get(driver);
				if (serial == null || !serial.equals(p.get("sid"))) {
					record(name, driver, "refused: sid " + p.get("sid") + " is not the serial of the login", p);
					return "NOK_SID_ERR";
				}
				String plain = decrypt(String.valueOf(p.get("msg")));
				if (plain == null) {
					record(name, driver, "refused: can't decrypt", p);
					return "NOK_CRYPTO_ERR";
				}
				record(name, driver, plain, p);
				return "OK";
			case "put-file.htm":
			case "put-other-file.htm":
				if (!known)
					return "LOGIN:NFD";
				byte[] content = parts.get("uploadfile");
				if (content == null)
					return "NOK";
				String fileName = String.valueOf(fileNames.get("uploadfile")).replaceAll("[^A-Za-z0-9._-]", "_");
				File dir = new File(fileDir, driver.replaceAll("[^A-Za-z0-9._-]", "_"));
				dir.mkdirs();
				File file = new File(dir, fileName);
				Files.write(file.toPath(), content);
				synchronized (this) {
					files.add(new ReceivedFile(name, driver, fileName, file, p));
					notifyAll();
				}
				log("<- " + name + " " + driver + ": " + file + " (" + content.length + " bytes) " + p);
				return "OK";
			default:
				return "";
		}
	}

	/** "index,length,text" of the first queued message whose index is msgIndex or more, else "". */
	private synchronized String nextMessage(String driver, String msgIndex) {
		int from = msgIndex != null && msgIndex.matches("\\d+") ? Integer.parseInt(msgIndex) : 0;
		for (Object[] m : queues.getOrDefault(driver, Collections.<Object[]>emptyList())) {
			if ((Integer) m[0] >= from) {
				String text = (String) m[1];
				log("-> get-message.htm " + driver + " #" + m[0]);
				return m[0] + "," + text.length() + "," + text;
			}
		}
		return "";
	}

	/** RNCryptor v3, password = the system password + (year + month + day), tried for today and the days beside it. */
	static String decrypt(String base64) {
		byte[] data;
		try {
			data = Base64.getDecoder().decode(base64.replaceAll("\\s", ""));
		} catch (IllegalArgumentException e) {
			return null;
		}
		for (int offset : new int[]{0, -1, 1}) {
			LocalDate d = LocalDate.now().plusDays(offset);
			String password = ENCRYPTION_PASSWORD + (d.getYear() + d.getMonthValue() + d.getDayOfMonth());
			try {
				return new String(new AES256JNCryptor().decryptData(data, password.toCharArray()), StandardCharsets.UTF_8);
			} catch (Exception ignored) {
			}
		}
		return null;
	}

	private String driverHome(Map<String, String> p) {
		StringBuilder html = new StringBuilder("<html><head><title>Driver home</title></head><body><h3>Driver home</h3>");
		String note = p.get("note");
		if (note != null) {
			record("driver-home.htm", String.valueOf(p.get("driverNo")), note, p);
			html.append("<p>Received from driver ").append(escape(p.get("driverNo"))).append(": ").append(escape(note)).append("</p>");
		}
		return html.append("<form method=\"post\">Driver no <input name=\"driverNo\"><br>Note <input name=\"note\"><br>")
				.append("<input type=\"submit\" value=\"Send\"></form></body></html>").toString();
	}

	/** DriverTrack: is-live, predictive routing (JSON with sortedIds) and web routing (page that hands the order to JsHandler). */
	private String routing(String name, Map<String, String> p) {
		if (name.equals("is-live.htm"))
			return "ok";
		if (!name.equals("predictive-routing-api.htm") && !name.equals("driver-routing-api-auto.htm"))
			return "";
		String driver = String.valueOf(p.get("driverNo"));
		record(name, driver, String.valueOf(p.get("jobsInJson")), p);
		List<JsonObject> stops = new ArrayList<>();
		for (JsonElement e : JsonParser.parseString(p.getOrDefault("jobsInJson", "[]")).getAsJsonArray())
			stops.add(e.getAsJsonObject());
		// priority stops, then the given (presort/priority) order, then job by job with pickups before deliveries
		stops.sort(Comparator.<JsonObject>comparingInt(s -> has(s, "priorityStop") && s.get("priorityStop").getAsBoolean() ? 0 : 1)
				.thenComparingInt(s -> has(s, "presortOrder") ? s.get("presortOrder").getAsInt() : has(s, "priorityOrder") ? s.get("priorityOrder").getAsInt() : Integer.MAX_VALUE)
				.thenComparingInt(s -> has(s, "jobId") ? s.get("jobId").getAsInt() : 0)
				.thenComparingInt(s -> actionRank(s))
				.thenComparingInt(s -> has(s, "legId") ? s.get("legId").getAsInt() : 0));
		JsonArray sortedIds = new JsonArray(), orders = new JsonArray();
		sortedIds.add("CUR_DRV");
		for (JsonObject s : stops) {
			String id = s.get("jobId") + "-" + s.get("legId");
			sortedIds.add(id);
			JsonObject order = new JsonObject();
			order.add("jobId", s.get("jobId"));
			order.add("legId", s.get("legId"));
			order.addProperty("routeOrder", sortedIds.size() - 1);
			orders.add(order);
		}
		log("-> " + name + " " + driver + ": " + sortedIds);
		if (name.equals("driver-routing-api-auto.htm"))
			return "<html><body><p>Routing order: " + escape(sortedIds.toString()) + "</p><script>JsHandler.saveJobOrderInfo("
					+ new Gson().toJson(orders.toString()) + ");</script></body></html>";
		JsonObject result = new JsonObject();
		synchronized (this) {
			result.addProperty("id", ++routingRequests);
		}
		result.addProperty("requestedBy", p.get("requestedBy"));
		result.addProperty("driverNo", driver);
		result.addProperty("status", "RoutingCompleted");
		result.addProperty("routingCompleted", true);
		result.add("sortedIds", sortedIds);
		return result.toString();
	}

	private static boolean has(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull();
	}

	private static int actionRank(JsonObject s) {
		String a = has(s, "action") ? s.get("action").getAsString() : has(s, "addressType") ? s.get("addressType").getAsString() : "";
		return a.equalsIgnoreCase("P") || a.equals("PickupAddress") ? 0 : a.equalsIgnoreCase("B") || a.equals("BothAddress") ? 1 : 2;
	}

	/** /admin/queue?driver=D (body = message), /admin/received[?from=n], /admin/files, /admin/preset?list=presetMessages|presetNoPickupMessages (body = one per line), /admin/update?version=V (body = package). */
	private String admin(String name, Map<String, String> p, byte[] body) {
		String text = new String(body, StandardCharsets.UTF_8);
		switch (name) {
			case "queue":
				return p.get("driver") == null ? "NOK: driver missing" : String.valueOf(queue(p.get("driver"), text));
			case "received": {
				List<Received> list = getReceived();
				StringBuilder out = new StringBuilder();
				for (int i = Integer.parseInt(p.getOrDefault("from", "0")); i < list.size(); i++)
					out.append("#").append(i).append(" ").append(list.get(i).endpoint).append(" ").append(list.get(i).driver).append("\n").append(list.get(i).text).append("\n\n");
				return out.toString().trim();
			}
			case "files": {
				StringBuilder out = new StringBuilder();
				for (ReceivedFile f : getFiles())
					out.append(f).append("\n");
				return out.toString().trim();
			}
			case "preset":
				synchronized (this) {
					List<String> lines = new ArrayList<>();
					for (String line : text.split("\r?\n"))
						if (!line.trim().isEmpty())
							lines.add(line.trim());
					if ("presetNoPickupMessages".equals(p.get("list")))
						return setPresetMessages(presetMessages, lines);
					return setPresetMessages(lines, presetNoPickupMessages);
				}
			case "update":
				setUpdate(String.valueOf(p.get("version")), body);
				return "OK";
			default:
				return "";
		}
	}

	private synchronized void record(String endpoint, String driver, String text, Map<String, String> params) {
		received.add(new Received(endpoint, driver, text, params));
		notifyAll();
		log("<- " + endpoint + " " + driver + ": " + oneLine(text));
	}

	private static void log(String line) {
		System.out.println("[dispatch] " + line);
	}

	private static String oneLine(String text) {
		String s = text.replace("\r", "").replace("\n", " | ");
		return s.length() > 400 ? s.substring(0, 400) + "..." : s;
	}

	private static String escape(String s) {
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Map<String, String> parseQuery(String query) {
		Map<String, String> map = new LinkedHashMap<>();
		if (query != null && !query.isEmpty())
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
				map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return map;
	}

	private static final Pattern PART_NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");
	private static final Pattern PART_FILE = Pattern.compile(";\\s*filename=\"([^\"]*)\"");

	/** Text parts go to params; every part's bytes to parts, and the file name of file parts to fileNames. */
	private static void parseMultipart(byte[] body, String contentType, Map<String, String> params, Map<String, byte[]> parts, Map<String, String> fileNames) {
		String boundary = contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		byte[] data = new byte[body.length + 2];
		data[0] = '\r';
		data[1] = '\n';
		System.arraycopy(body, 0, data, 2, body.length);
		byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(data, delimiter, 0);
		while (pos >= 0 && pos + delimiter.length + 2 <= data.length && data[pos + delimiter.length] != '-') {
			int start = pos + delimiter.length + 2;
			int next = indexOf(data, delimiter, start);
			int headerEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || headerEnd < 0 || headerEnd > next)
				break;
			String headers = new String(data, start, headerEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(data, headerEnd + 4, next);
			Matcher name = PART_NAME.matcher(headers), file = PART_FILE.matcher(headers);
			if (name.find()) {
				parts.put(name.group(1), content);
				if (file.find())
					fileNames.put(name.group(1), file.group(1));
				else
					params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = from; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++)
				if (data[i + j] != what[j])
					continue outer;
			return i;
		}
		return -1;
	}

	public static void main(String[] args) throws IOException {
		if (args.length == 0) {
			System.out.println("usage: DispatchServer <port, 0 = any free> [--files=DIR] [--system=CODE:TYPE]... driver...");
			return;
		}
		File dir = null;
		List<String> driverList = new ArrayList<>(), codes = new ArrayList<>();
		for (String arg : Arrays.asList(args).subList(1, args.length)) {
			if (arg.startsWith("--files="))
				dir = new File(arg.substring(8));
			else if (arg.startsWith("--system="))
				codes.add(arg.substring(9));
			else
				driverList.add(arg);
		}
		DispatchServer server = new DispatchServer(Integer.parseInt(args[0]), dir, driverList.toArray(new String[0]));
		for (String code : codes) {
			int colon = code.indexOf(':');
			server.addSystemCode(colon < 0 ? code : code.substring(0, colon), colon < 0 ? "Generic" : code.substring(colon + 1));
		}
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		server.start();
	}
}
