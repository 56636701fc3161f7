package com.talnora.platform.login.comm.utils;

/**
 * The area a game sets for verification (Controls.setVerifyArea).
 */
public class Area {
}
