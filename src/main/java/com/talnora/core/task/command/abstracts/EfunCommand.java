/*
 * Sends one form POST to the account server and keeps the answer's text. The caller fills the
 * common values, URLs, message and callback through the setters; EfunCommandExecute then runs
 * execute() on a background thread and passes the command to getCallback() on the main thread,
 * where getResponse() is read. A subclass supplies only the path and its own values. The preferred
 * URL is tried first and the spare one only after it fails, so response stays null when neither
 * answers.
 */
package com.talnora.core.task.command.abstracts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import android.text.TextUtils;

import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.tools.EfunLogUtil;
import com.talnora.core.tools.EfunStringUtil;

/**
 * A request to the account server: a form POST of the command's values (and the game's common
 * ones) to getPath() under the preferred URL, or under the spare URL when the preferred one fails.
 * The answer's text is getResponse(), null when neither URL answered.
 */
public abstract class EfunCommand {

	private String commandMsg;
	private String preferredUrl;
	private String sparedUrl;
	private String language;
	private String gameCode;
	private String gameShortName;
	private String appPlatform;
	private EfunCommandCallBack callback;
	private String response;

	/** The path under the server's URL, e.g. "login". */
	protected abstract String getPath();

	/** The command's own values, in order; null values are left out. */
	protected abstract void putParams(Map<String, String> params);

	/**
	 * Does the request; runs on a background thread.
	 */
	public void execute() {
		// Insertion order puts the common fields first in the form; a subclass putting the same
		// key replaces that value in its original place.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("gameCode", gameCode);
		params.put("gameShortName", gameShortName);
		params.put("language", language);
		params.put("appPlatform", appPlatform);
		putParams(params);
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			// Unset values are left out, so a command with no appPlatform sends no appPlatform
			// field at all.
			if (e.getValue() == null)
				continue;
			if (form.length() > 0)
				form.append('&');
			form.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
		}
		// Built once, so the spare URL gets exactly the same body as the preferred one.
		byte[] body = form.toString().getBytes(StandardCharsets.UTF_8);
		// A null or empty base is skipped, and the return on the first answer means the spare URL
		// is only tried after an IOException.
		for (String base : new String[] { preferredUrl, sparedUrl }) {
			if (TextUtils.isEmpty(base))
				continue;
			try {
				response = post(EfunStringUtil.checkUrl(base) + getPath(), body);
				return;
			} catch (IOException e) {
				EfunLogUtil.logE(base + getPath() + " failed: " + e);
			}
		}
	}

	private static String post(String url, byte[] body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// Any status other than 200 counts as a failure, which sends execute() on to the spare
			// URL.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + conn.getResponseCode());
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;)
				text.write(buf, 0, n);
			in.close();
			return text.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Form encoding turns spaces into "+", so "a b&c" is sent as "a+b%26c".
	 */
	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getResponse() {
		return response;
	}

	public String getCommandMsg() {
		return commandMsg;
	}

	public void setCommandMsg(String commandMsg) {
		this.commandMsg = commandMsg;
	}

	public void setPreferredUrl(String preferredUrl) {
		this.preferredUrl = preferredUrl;
	}

	public void setSparedUrl(String sparedUrl) {
		this.sparedUrl = sparedUrl;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setGameCode(String gameCode) {
		this.gameCode = gameCode;
	}

	public void setGameShortName(String gameShortName) {
		this.gameShortName = gameShortName;
	}

	public void setAppPlatform(String appPlatform) {
		this.appPlatform = appPlatform;
	}

	public EfunCommandCallBack getCallback() {
		return callback;
	}

	public void setCallback(EfunCommandCallBack callback) {
		this.callback = callback;
	}
}
