package com.talnora.os.control;

import com.talnora.core.tools.EfunLogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Which third-party logins the login window offers, read from the settings that ship with the app:
 * login.properties beside this class, whose "order" lists the open logins (fb, google, twitter,
 * vk) in button order. A login not listed is closed and its order is null.
 */
public class EfunLoginUtil {

	private static EfunLoginUtil install;

	public String fbOrder;
	public String twitterOrder;
	public String googleOrder;
	public String vkOrder;

	public static EfunLoginUtil getInstall() {
		if (install == null) {
			install = new EfunLoginUtil();
		}
		return install;
	}

	private EfunLoginUtil() {
		Properties settings = new Properties();
		try (InputStream in = EfunLoginUtil.class.getResourceAsStream("login.properties")) {
			settings.load(in);
		} catch (IOException e) {
			EfunLogUtil.logE("login.properties: " + e);
		}
		List<String> order = Arrays.asList(settings.getProperty("order", "").split(","));
		fbOrder = orderOf(order, "fb");
		twitterOrder = orderOf(order, "twitter");
		googleOrder = orderOf(order, "google");
		vkOrder = orderOf(order, "vk");
	}

	/**
	 * 1-based place of the login in the list, or null when it is not listed.
	 */
	private static String orderOf(List<String> order, String login) {
		int index = order.indexOf(login);
		return index < 0 ? null : String.valueOf(index + 1);
	}

	// The settings ship with this app, so they already hold for its platform, version and package.

	public boolean isFbLoginOpen(String appPlatform, String version, String packageName) {
		return fbOrder != null;
	}

	public boolean isTwitterLogin(String appPlatform, String version, String packageName) {
		return twitterOrder != null;
	}

	public boolean isGoogleLogin(String appPlatform, String version, String packageName) {
		return googleOrder != null;
	}

	public boolean isVKLogin(String appPlatform, String version, String packageName) {
		return vkOrder != null;
	}
}
