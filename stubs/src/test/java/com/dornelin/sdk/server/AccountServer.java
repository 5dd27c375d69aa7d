// Stand-in for the game's account server: an in-memory HTTP server on 127.0.0.1 that does the
// account work for the actions the SDK sends and answers with the result codes in Parameters.
package com.dornelin.sdk.server;

import com.dornelin.sdk.launcher.Parameters;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Answers account actions over HTTP on the loopback address: handle parses each query, logs it in
 * requests and asks answer for a JSON reply. answer picks the action, looks up the account by the
 * email field where one is sent, then either changes the in-memory accounts or returns an error
 * code from Parameters. A result of 1000 means success, and success adds the account's id, type
 * and email. Tests can seed accounts with register, and accounts and requests change only under
 * this object's lock.
 */
public class AccountServer {
	private static final String EMAIL_REGEX = "^[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}$";
	/**
	 * matches() needs the whole string: 8 to 12 letters or digits with at least one of each, so
	 * "abc12345" passes and "abcdefgh" fails.
	 */
	private static final String PASSWORD_REGEX = "(?=.*[0-9])(?=.*[a-zA-Z])[a-zA-Z0-9]{8,12}";

	static class Account {
		/**
		 * Empty-string defaults let answer compare email, password and device without null checks.
		 */
		String id, type, email = "", password = "", device = "";
	}

	private final HttpServer server;
	private final Map<String, Account> accounts = new HashMap<>();
	/** The query of each request, oldest first. */
	public final List<Map<String, String>> requests = new ArrayList<>();

	public AccountServer() throws IOException {
		// Port 0 lets the system pick a free port, which url() then reads back.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/** Registers an account as the register action would; returns its user id. */
	public synchronized String register(String email, String password) {
		Account account = create("MMOG");
		account.email = email;
		account.password = password;
		return account.id;
	}

	private Account create(String type) {
		Account account = new Account();
		// Ids count up from the map size and no account is removed, so the first is "10001" and
		// the third "10003".
		account.id = String.valueOf(10001 + accounts.size());
		account.type = type;
		accounts.put(account.id, account);
		return account;
	}

	private Account byEmail(String email) {
		for (Account account : accounts.values()) if (account.email.equalsIgnoreCase(email)) return account;
		return null;
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> q = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		// Only values are URL-decoded; pairs with no '=' or an empty key are dropped, and a
		// repeated key keeps its last value.
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		String body;
		// Logging and answering under one lock keeps them in step with register, which takes the
		// same lock.
		synchronized (this) {
			requests.add(q);
			body = answer(q).toString();
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		// The length is the UTF-8 byte count, which differs from the string length for non-ASCII
		// text.
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private JSONObject answer(Map<String, String> q) {
		// A missing action becomes "null" and falls to the default error.
		String action = String.valueOf(q.get("action"));
		// Reset and change-password send the address as "email"; every other action sends it as
		// "username".
		String email = q.getOrDefault(action.equals("resetpassword") || action.equals("changepassword") ? "email" : "username", "");
		String password = q.getOrDefault("password", "");
		Account account = byEmail(email);
		try {
			switch (action) {
				case Parameters.quickAction:
					String device = q.getOrDefault("device_uid", "");
					// A device that already has a guest gets that same guest back, so a repeat
					// quick login makes no new account.
					for (Account guest : accounts.values())
						if (guest.type.equals("GUEST") && guest.device.equals(device)) return success(guest);
					Account guest = create("GUEST");
					guest.device = device;
					return success(guest);
				case Parameters.authAction:
					Account known = accounts.get(q.get("user_id"));
					return known != null ? success(known) : error(2000, "Unknown user");
				case Parameters.loginAction:
					if (account == null || !account.password.equals(password))
						return error(Parameters.Invalid_Login_Username_or_Password, "Invalid email or password");
					return success(account);
				case Parameters.registerAction:
					if (!email.matches(EMAIL_REGEX)) return error(Parameters.Invalid_Register_Username_Format, "Invalid email format");
					if (!password.matches(PASSWORD_REGEX)) return error(Parameters.Invalid_Register_Password_Format, "Invalid password format");
					if (account != null) return error(Parameters.Register_Username_Exist, "This email is already registered");
					// register takes the lock this thread already holds, which Java allows.
					return success(accounts.get(register(email, password)));
				case Parameters.resetAction:
					if (account == null) return error(Parameters.UNREGISTED_EMAIL, "This email is not registered");
					// Reset only checks that the email exists; it changes nothing and returns no
					// data.
					return new JSONObject().put("result", 1000);
				case Parameters.changePsAction:
					String newPassword = q.getOrDefault("new_password", "");
					// A missing old_password gives null, which never equals the stored password.
					if (account == null || !account.password.equals(q.get("old_password")))
						return error(Parameters.Invalid_Old_Password, "Wrong old password");
					// Reusing the old password is reported before the format check, so an invalid
					// repeat gets the same-password code.
					if (newPassword.equals(account.password)) return error(Parameters.Same_Old_AND_New_Password, "The new password is the old one");
					if (!newPassword.matches(PASSWORD_REGEX)) return error(Parameters.Invalid_New_Password_Format, "Invalid new password format");
					account.password = newPassword;
					return success(account);
				case Parameters.bindAction:
					Account temp = accounts.get(q.get("temp_id"));
					if (!email.matches(EMAIL_REGEX)) return error(Parameters.Invalid_Email_format, "Invalid email format");
					if (account != null) return error(Parameters.EXSITING_MPASS_ACCOUNT, "This email already has an account");
					// The guest id is checked after the email, so a bad email with an unknown
					// guest gets the format code; a found guest keeps its id and becomes a full
					// account.
					if (temp == null || !temp.type.equals("GUEST")) return error(2000, "Unknown guest");
					temp.type = "MMOG";
					temp.email = email;
					temp.password = password;
					return success(temp);
				default:
					return error(2000, "Unknown action");
			}
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject success(Account account) throws org.json.JSONException {
		JSONObject data = new JSONObject().put("user_id", account.id).put("type", account.type).put("email", account.email);
		return new JSONObject().put("result", 1000).put("data", data);
	}

	private static JSONObject error(int code, String message) throws org.json.JSONException {
		return new JSONObject().put("result", code).put("message", message);
	}
}
