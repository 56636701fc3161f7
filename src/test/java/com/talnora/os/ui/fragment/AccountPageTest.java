/*
 * Tests the account page opened with the page extra "account": closing it, backing out of it, and
 * logging out from the bind-or-logout view. A second test binds a name and password to the guest
 * account that play-now creates and then logs in with them.
 */
package com.talnora.os.ui.fragment;

import static org.junit.Assert.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.talnora.core.db.EfunDatabase;
import com.talnora.os.control.EfunAutoIsLogin;
import com.talnora.os.ui.PageContainer;
import com.talnora.os.ui.view.AccountManagerView;
import com.talnora.os.ui.view.BindOrLogoutView;
import com.talnora.os.ui.view.IndexView;
import com.talnora.os.ui.view.LoginView;
import com.talnora.os.uicallback.EfunUICallBack;

public class AccountPageTest extends PageContainerTestBase {

	@Test
	public void closeThenLogout() {
		boolean[] loggedOut = { false };
		EfunUICallBack.getInstance().setEfunUiLogoutCallBack(() -> loggedOut[0] = true);
		// A saved login type of mac gives the logout step a value that it must clear to an empty
		// string.
		EfunDatabase.saveSimpleInfo(app, "Efun.db", "LOGIN_TYPE_KEY", "mac");
		PageContainer window = open("account");
		// The close button and the back key both finish the window without calling the logout
		// callback or adding a result.
		click(view(window, BindOrLogoutView.class).getfinishAcconutBtn());
		assertTrue(window.isFinishing());
		assertFalse(loggedOut[0]);

		window = open("account");
		window.onBackPressed();
		assertTrue(window.isFinishing());
		assertTrue(results.isEmpty());

		window = open("account");
		click(view(window, BindOrLogoutView.class).getLogoutBtnBtn());
		assertTrue(window.isFinishing());
		assertTrue(loggedOut[0]);
		// Logout calls the callback, marks auto-login as logged out and empties LOGIN_TYPE_KEY.
		assertTrue(EfunAutoIsLogin.getInstance().isLogout());
		assertEquals("", db("LOGIN_TYPE_KEY"));
	}

	@Test
	public void bindGivesTheGuestAccountANameAndPassword() throws Exception {
		PageContainer window = open((String) null);
		click(view(window, IndexView.class).getPlayNow());
		// Play-now creates a guest account, and its id is compared at the end with the id from the
		// login by the bound name.
		long guestId = awaitResult(1).getUserId();

		window = open("account");
		click(view(window, BindOrLogoutView.class).getBindBtn());
		AccountManagerView bind = view(window, AccountManagerView.class);
		bind.getAccountEdit().setText("guest1");
		bind.getPasswordEdit().setText("pw");
		// Mismatched passwords are refused with a toast before anything is sent.
		bind.getConfirmEdit().setText("pw2");
		click(bind.getBindBtn());
		assertToast("toast_frond_behind_password_different");
		bind.getConfirmEdit().setText("pw");
		click(bind.getBindBtn());
		// The server's answer "ok" is shown as a toast once the bind command has finished.
		poll(() -> "ok".equals(ShadowToast.getTextOfLatestToast()));
		click(bind.getBackBtn());
		assertNotNull(view(window, BindOrLogoutView.class));

		window = open((String) null);
		click(view(window, IndexView.class).getLoginBtn());
		LoginView login = view(window, LoginView.class);
		login.getAccountEdit().setText("guest1");
		login.getPasswordEdit().setText("pw");
		click(login.getLoginBtn());
		// The bound name and password log into the same user id that play-now created.
		assertEquals(guestId, awaitResult(2).getUserId());
	}
}
