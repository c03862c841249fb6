// Stand-in for the account and update server the app reaches by its host names (stubs/hosts): accounts, backups, feedback, search reports, update files.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps everything in memory; reset() goes back to the files in stubs/server-data/. Form fields
 * arrive URL-encoded as UTF-8 and every .aspx reply is UTF-8 text. Page names are case-insensitive,
 * as on the original host.
 * <pre>
 * User_login.aspx    txtUser_name, txtPassword -> "1|realname|tel|email|address|name", else "2"
 * post_data.aspx     txtUser_name, txtPassword -> "1" registered, "2" name taken
 * user_pw.aspx       txtUser_name, txtPassword, txtNewPassword -> "1" changed, "2" wrong name/password
 * user_info.aspx     txtUser_name, txtPassword, control_data_value = "1|realname|tel|email|address|name" -> "1" saved, "2"
 * user_control.aspx  txtUser_name, txtPassword (wrong -> "2"), action_value, control_data_value
 *   check, list -> "1||count||id##id##...||time of the newest" ("-" for none)
 *   del, add    control_data_value = one remote as the app uploads it
 *               (user##device_ID##define_ID##brand_en##brand_ch##type##name_en##name_ch##model##version##come_from##note##keys...);
 *               del first drops the user's other remotes -> "1||1||id"
 *   get, imp    control_data_value = id -> "1||1||device_ID##define_ID##brand_en##brand_ch##type##name_ch##name_en
 *               ##model##version##come_from##note##dis_ch$$..##dis_en$$..##code$$..##note$$..##update_time", "1||0" for no such id
 * user_msg.aspx      txtUser_name, txtPassword (wrong -> "2"), action_value, control_data_value
 *   add   control_data_value = contact||type||detail -> "1||" + feedback
 *   get   -> "1||" + the newest feedback, "1||0" for none; read: marks its reply read, then as get
 *   feedback = "1||id||type||detail||time||contact||replied(0/1)||reply time||reply||read(0/1)"
 * user_add.aspx      get_data (a search report) -> "1"
 * GET other paths    the file under stubs/server-data/ (name in lower case); .htm files are sent as GB2312.
 * </pre>
 */
public class StubServer {
	static final File DATA = new File("stubs/server-data");
	private static HttpServer server;
	private static Map<String, String[]> accounts;	// name -> password, realname, tel, email, address
	private static List<String[]> remotes;	// id, owner, time, then the uploaded fields
	private static List<String[]> feedback;	// owner, then the fields of the feedback line
	private static List<String> reports;
	private static int nextId;

	public static synchronized void start() {
		if (server != null) {
			return;
		}
		reset();
		// A second Robolectric sandbox loads this class again: it takes over the running server.
		server = (HttpServer) System.getProperties().get(StubServer.class.getName());
		if (server == null) {
			try {
				server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			server.start();
			System.getProperties().put(StubServer.class.getName(), server);
		} else {
			server.removeContext("/");
		}
		server.createContext("/", StubServer::handle);
	}

	public static synchronized void reset() {
		accounts = new HashMap<>();
		remotes = new ArrayList<>();
		feedback = new ArrayList<>();
		reports = new ArrayList<>();
		nextId = 1;
		for (String line : lines("accounts.txt")) {
			String[] f = line.split("\\|", -1);
			accounts.put(f[0], new String[] { f[1], f[2], f[3], f[4], f[5] });
		}
		for (String line : lines("remotes.txt")) {
			String[] f = line.split("##", -1);
			addRemote(f[0], f, f[16]);
		}
	}

	/** Operator: answers the user's newest feedback. */
	public static synchronized void setFeedbackReply(String user, String reply) {
		String[] f = latestFeedback(user);
		f[7] = "1";
		f[8] = now();
		f[9] = reply;
		f[10] = "0";
	}

	/** The search reports received so far (get_data of user_add.aspx). */
	public static synchronized List<String> searchReports() {
		return new ArrayList<>(reports);
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1).toLowerCase();
		int status = 200;
		byte[] body;
		String type = "text/html; charset=utf-8";
		try {
			if (path.endsWith(".aspx")) {
				body = answer(path, form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1)))
						.getBytes(StandardCharsets.UTF_8);
			} else {
				body = Files.readAllBytes(new File(DATA, path).toPath());
				if (path.endsWith(".htm")) {
					body = new String(body, StandardCharsets.UTF_8).getBytes("GB2312");
					type = "text/html; charset=gb2312";
				} else {
					type = "application/octet-stream";
				}
			}
		} catch (IOException e) {
			status = 404;
			body = new byte[0];
		} catch (RuntimeException e) {
			status = 500;
			body = new byte[0];
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static synchronized String answer(String page, Map<String, String> p) {
		String user = p.get("txtUser_name");
		String[] account = accounts.get(user);
		String action = p.getOrDefault("action_value", "");
		String data = p.get("control_data_value");
		if (page.equals("user_add.aspx")) {
			reports.add(p.get("get_data"));
			return "1";
		}
		if (page.equals("post_data.aspx") && action.equals("")) {
			if (account != null) {
				return "2";
			}
			accounts.put(user, new String[] { p.get("txtPassword"), "", "", "", "" });
			return "1";
		}
		if (account == null || !account[0].equals(p.get("txtPassword"))) {
			return "2";
		}
		switch (page + ":" + action) {
		case "user_login.aspx:":
			return "1|" + String.join("|", account[1], account[2], account[3], account[4], user);
		case "user_pw.aspx:":
			account[0] = p.get("txtNewPassword");
			return "1";
		case "user_info.aspx:":
			System.arraycopy(data.split("\\|", -1), 1, account, 1, 4);
			return "1";
		case "user_control.aspx:check":
		case "user_control.aspx:list": {
			List<String> ids = new ArrayList<>();
			String time = "-";
			for (String[] r : remotes) {
				if (r[1].equals(user)) {
					ids.add(r[0]);
					time = r[2];
				}
			}
			return "1||" + ids.size() + "||" + (ids.isEmpty() ? "-" : String.join("##", ids)) + "||" + time;
		}
		case "user_control.aspx:del":
			remotes.removeIf(r -> r[1].equals(user));
		case "user_control.aspx:add":
			return "1||1||" + addRemote(user, data.split("##", -1), now());
		case "user_control.aspx:get":
		case "user_control.aspx:imp":
			for (String[] r : remotes) {
				if (r[0].equals(data)) {
					StringBuilder s = new StringBuilder("1||1||");
					for (int i : new int[] { 1, 2, 3, 4, 5, 7, 6, 8, 9, 10, 11, 12, 13, 14, 15 }) {
						s.append(r[i + 3]).append("##");
					}
					return s.append(r[19]).toString();
				}
			}
			return "1||0";
		case "user_msg.aspx:add": {
			String[] f = data.split("\\|\\|", -1);
			feedback.add(new String[] { user, "1", String.valueOf(nextId++), f[1], f[2], now(), f[0], "0", "", "", "0" });
			return "1||" + line(latestFeedback(user));
		}
		case "user_msg.aspx:read":
		case "user_msg.aspx:get": {
			String[] f = latestFeedback(user);
			if (f == null) {
				return "1||0";
			}
			if (action.equals("read")) {
				f[10] = "1";
			}
			return "1||" + line(f);
		}
		}
		return "3";
	}

	private static String addRemote(String owner, String[] fields, String time) {
		String[] r = new String[fields.length + 3];
		r[0] = String.valueOf(nextId++);
		r[1] = owner;
		r[2] = time;
		System.arraycopy(fields, 0, r, 3, fields.length);
		remotes.add(r);
		return r[0];
	}

	private static String[] latestFeedback(String user) {
		String[] latest = null;
		for (String[] f : feedback) {
			if (f[0].equals(user)) {
				latest = f;
			}
		}
		return latest;
	}

	private static String line(String[] f) {
		return String.join("||", java.util.Arrays.copyOfRange(f, 1, f.length));
	}

	private static Map<String, String> form(String body) {
		Map<String, String> p = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return p;
	}

	private static List<String> lines(String name) {
		List<String> out = new ArrayList<>();
		try {
			for (String line : Files.readAllLines(new File(DATA, name).toPath(), StandardCharsets.UTF_8)) {
				if (!line.isEmpty()) {
					out.add(line);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
