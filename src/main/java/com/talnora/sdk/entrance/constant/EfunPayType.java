package com.talnora.sdk.entrance.constant;

/**
 * Where an order is paid: Google Play billing or a third-party platform.
 */
public class EfunPayType {
	public static final String PAY_GOOGLE = "google";
	public static final String PAY_THIRD_PLATFORM = "third_platform";
}
