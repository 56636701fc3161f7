package com.talnora.core.beans;

/**
 * The account server's addresses: the preferred one and the spare one tried when it fails.
 */
public class UrlBean {
	private final String efunLoginPreferredUrl;
	private final String efunLoginSpareUrl;

	public UrlBean(String efunLoginPreferredUrl, String efunLoginSpareUrl) {
		this.efunLoginPreferredUrl = efunLoginPreferredUrl;
		this.efunLoginSpareUrl = efunLoginSpareUrl;
	}

	public String getEfunLoginPreferredUrl() {
		return efunLoginPreferredUrl;
	}

	public String getEfunLoginSpareUrl() {
		return efunLoginSpareUrl;
	}
}
