/*
 * Tests the play-now login by device and the third-party sign-ins on the index page, including the
 * runtime permission request that a sign-in makes when the permission is missing. Results arrive
 * through the base class listener, and the login type and id are read from Efun.db. One test
 * switches a sign-in off through EfunLoginUtil and restores it afterwards.
 */
package com.talnora.os.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.facebook.efun.EfunFacebookProxy;
import com.talnora.os.control.Controls;
import com.talnora.os.control.EfunLoginUtil;
import com.talnora.os.ui.GooglePlusLoginActivity;
import com.talnora.os.ui.PageContainer;
import com.talnora.os.ui.view.AccountManagerView;
import com.talnora.os.ui.view.IndexView;

public class ThirdPartyLoginTest extends PageContainerTestBase {
	/** What the third-party logins ask for on Android 13 and later (storage is never granted there). */
	private static final String[] PERMISSIONS = { Manifest.permission.READ_PHONE_STATE };

	@Test
	public void playNowLogsInByDeviceUntilItMustBind() throws Exception {
		// Ten play-now logins: the first answers 1006 and the next nine answer 1000, and each
		// saves login type mac and finishes the window.
		for (int i = 1; i <= 10; i++) {
			PageContainer window = open((String) null);
			click(view(window, IndexView.class).getPlayNow());
			assertEquals(i == 1 ? "1006" : "1000", awaitResult(i).getCode());
			assertEquals("mac", db("LOGIN_TYPE_KEY"));
			assertTrue(window.isFinishing());
		}
		// The eleventh play-now adds no result. The window closes with the bind toast and starts
		// another activity, which is opened to show the account manager page.
		PageContainer window = open((String) null);
		click(view(window, IndexView.class).getPlayNow());
		poll(window::isFinishing);
		assertEquals(10, results.size());
		assertEquals(text("_toast_bind_account"), ShadowToast.getTextOfLatestToast());
		window = open(shadowOf(window).getNextStartedActivity());
		assertNotNull(view(window, AccountManagerView.class));
		assertEquals(0, Controls.instance().getPlatformLoginType());
	}

	@Test
	public void eachSignInLogsInWithItsUserId() throws Exception {
		// Granting the permissions first means no permission request interrupts the sign-ins.
		shadowOf(app).grantPermissions(PERMISSIONS);
		Controls.instance().setEfunFacebookProxy(new EfunFacebookProxy());
		String[] types = { "fb", "google", "twitter", "vk" };
		for (int i = 0; i < types.length; i++) {
			PageContainer window = open((String) null);
			IndexView index = view(window, IndexView.class);
			// Picks the i-th button, in the same order as types.
			click(new View[] { index.getFacebookBtn(), index.getGoogleBtn(), index.getTwitter(), index.getVK() }[i]);
			if (types[i].equals("google")) {
				// This sign-in starts GooglePlusLoginActivity for a result. The test builds that
				// activity and hands its result code and intent back to the window, because
				// Robolectric does not pass results between activities by itself.
				ShadowActivity.IntentForResult started = shadowOf(window).getNextStartedActivityForResult();
				GooglePlusLoginActivity google = Robolectric.buildActivity(GooglePlusLoginActivity.class,
						started.intent).setup().get();
				shadowOf(window).receiveResult(started.intent, shadowOf(google).getResultCode(),
						shadowOf(google).getResultIntent());
			}
			assertEquals("1006", awaitResult(i + 1).getCode());
			assertEquals(types[i], db("LOGIN_TYPE_KEY"));
			// Each sign-in saves a non-empty id under efun<type>id, for example efunfbid.
			assertFalse(db("efun" + types[i] + "id").isEmpty());
		}
	}

	@Test
	public void grantingTheAskedPermissionsGoesOnWithThatLogin() throws Exception {
		Controls.instance().setEfunFacebookProxy(new EfunFacebookProxy());
		PageContainer window = open((String) null);
		click(view(window, IndexView.class).getFacebookBtn());
		// Without the permission, the click only asks for it, and no result arrives yet.
		assertTrue(results.isEmpty());
		shadowOf(app).grantPermissions(PERMISSIONS);
		// The grant is answered with request code 21, as in the denial test below, and the pending
		// sign-in then completes.
		window.onRequestPermissionsResult(21, PERMISSIONS, new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals("1006", awaitResult(1).getCode());
		assertEquals("fb", db("LOGIN_TYPE_KEY"));
	}

	@Test
	public void switchedOffOrUnpermittedSignInSendsNothing() {
		String twitterOrder = EfunLoginUtil.getInstall().twitterOrder;
		// A null twitterOrder switches the twitter button off. The finally block restores the
		// value so that later tests see the original.
		EfunLoginUtil.getInstall().twitterOrder = null;
		try {
			PageContainer window = open((String) null);
			IndexView index = view(window, IndexView.class);
			click(index.getTwitter());
			// The switched-off button neither sets request_permission_function nor asks for
			// permissions.
			assertEquals(0, PageContainer.request_permission_function);
			assertNull(shadowOf(window).getLastRequestedPermission());
			click(index.getFacebookBtn());
			// The fb button sets the field to 32 and asks for exactly PERMISSIONS.
			assertEquals(32, PageContainer.request_permission_function);
			assertArrayEquals(PERMISSIONS, shadowOf(window).getLastRequestedPermission().requestedPermissions);
			// A denial leaves the index page in place with no result.
			window.onRequestPermissionsResult(21, PERMISSIONS, new int[] { PackageManager.PERMISSION_DENIED });
			idle();
			assertTrue(results.isEmpty());
			assertNotNull(view(window, IndexView.class));
		} finally {
			EfunLoginUtil.getInstall().twitterOrder = twitterOrder;
		}
	}
}
