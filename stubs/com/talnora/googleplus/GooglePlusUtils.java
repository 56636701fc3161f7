// Stand-in for the Google+ sign-in library: the result codes its login screen
// (com.talnora.os.ui.GooglePlusLoginActivity) ends with.
package com.talnora.googleplus;

public class GooglePlusUtils {
	public static final int MESSAGE_GOOGLEPLUSE_SUCCESSED = 101;
	public static final int ERROR_GOOGLEPLUSE_SIGNIN_FAILED = 102;
	public static final int ERROR_GOOGLESERVICE_UNAVAILABLE = 103;
	public static final int ERROR_GOOGLEPLUSE_UNAUTHORIZED = 104;
}
