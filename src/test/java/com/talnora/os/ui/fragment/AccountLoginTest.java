/*
 * Drives the login window page by page, clicking views and checking toasts, the results passed to
 * the login listener, and the values saved in Efun.db. The helpers open the register page from the
 * index page and fill the register fields by child position. The tests cover registering and then
 * logging in, field checks in a set language, the agreement page for each language and for a saved
 * URL, page labels per language, and the back key.
 */
package com.talnora.os.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.EditText;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.talnora.core.cipher.EfunCipher;
import com.talnora.core.db.EfunDatabase;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.os.control.Controls;
import com.talnora.os.ui.PageContainer;
import com.talnora.os.ui.view.IndexView;
import com.talnora.os.ui.view.LoginView;
import com.talnora.os.ui.view.RegisterInputView;
import com.talnora.os.ui.view.RegisterView;
import com.talnora.os.ui.view.UseragreementView;

public class AccountLoginTest extends PageContainerTestBase {

	/**
	 * Goes from the index page to the login page and then to its register link. Each click idles
	 * the looper, so view returns the fragment that is current after the click.
	 */
	private RegisterView openRegister(PageContainer window) {
		click(view(window, IndexView.class).getLoginBtn());
		click(view(window, LoginView.class).getRegisterLink());
		return view(window, RegisterView.class);
	}

	/**
	 * Treats the i-th child as an EditText, so values must follow the order of the fields in the
	 * layout. Fields after the last value keep their text.
	 */
	private void fill(RegisterInputView input, String... values) {
		for (int i = 0; i < values.length; i++) {
			((EditText) input.getChildAt(i)).setText(values[i]);
		}
	}

	@Test
	public void registerThenLogInWithTheAccount() throws Exception {
		PageContainer window = open((String) null);
		RegisterView register = openRegister(window);
		fill(register.getInputLayoutView(), "tester", "secret", "secret", "t@example.com");
		click(register.getRegisterBtn());
		// A register result of 1000 is the first listener result, and the window closes.
		assertEquals("1000", awaitResult(1).getCode());
		assertTrue(window.isFinishing());

		window = open((String) null);
		click(view(window, IndexView.class).getLoginBtn());
		LoginView login = view(window, LoginView.class);
		// The login page fills in the account name that was used last.
		assertEquals("tester", login.getAccountEdit().getText().toString());
		login.getPasswordEdit().setText("wrong");
		// An empty account is refused with a toast before the wrong password is ever used.
		login.getAccountEdit().setText("");
		click(login.getLoginBtn());
		assertToast("toast_empty_account");
		assertFalse(window.isFinishing());

		login.getAccountEdit().setText("tester");
		click(login.getLoginBtn());
		// The wrong password is shown as a toast, adds no listener result, and starts a new
		// PageContainer.
		poll(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, results.size());
		assertEquals(PageContainer.class.getName(),
				shadowOf(window).getNextStartedActivity().getComponent().getClassName());

		window = open((String) null);
		click(view(window, IndexView.class).getLoginBtn());
		login = view(window, LoginView.class);
		login.getPasswordEdit().setText("secret");
		click(login.getLoginBtn());
		// The right password logs into the registered user id. The saved user name differs from
		// the plain name but decrypts to it with EfunCipher.
		assertEquals(results.get(0).getUserId(), awaitResult(2).getUserId());
		assertEquals("efun", db("LOGIN_TYPE_KEY"));
		assertNotEquals("tester", db("LOGIN_USERNAME"));
		assertEquals("tester", EfunCipher.decryptEfunData(db("LOGIN_USERNAME")));
		assertTrue(window.isFinishing());
	}

	@Test
	public void registerRefusesEachBadFieldInTheSetLanguage() {
		// With zh_HK set, text() looks up names with the zh_hk_ prefix.
		Controls.instance().setAssignLanguage("zh_HK");
		PageContainer window = open((String) null);
		RegisterView register = openRegister(window);
		// Each case makes the earlier fields valid and breaks the next one, so toasts[i] is the
		// first check that fails in field order. For example, case 3 has passwords p and q, which
		// do not match.
		String[][] cases = { { "", "", "", "" }, { "a", "", "", "" }, { "a", "p", "", "" },
				{ "a", "p", "q", "" }, { "a", "p", "p", "bad" } };
		String[] toasts = { "toast_empty_account", "toast_empty_password", "toast_empty_confirm_password",
				"toast_frond_behind_password_different", "toast_email_match" };
		for (int i = 0; i < cases.length; i++) {
			fill(register.getInputLayoutView(), cases[i]);
			click(register.getRegisterBtn());
			assertToast(toasts[i]);
			// The language-specific text must differ from the unprefixed string, which shows that
			// the prefix was used.
			assertNotEquals(EfunResourceUtil.findStringByName(app, toasts[i]), text(toasts[i]));
		}
		fill(register.getInputLayoutView(), "a", "p", "p", "a@b.com");
		// Two clicks leave the box unchecked, shown by the efun_ui_choose_false drawable.
		// Registering then asks for agreement, and a third click checks the box without
		// registering.
		click(register.getCheckBox());
		click(register.getCheckBox());
		assertEquals(EfunResourceUtil.findDrawableIdByName(app, "efun_ui_choose_false"),
				shadowOf(register.getCheckBox().getBackground()).getCreatedFromResId());
		click(register.getRegisterBtn());
		assertToast("toast_user_agreement");
		click(register.getCheckBox());
		assertEquals(EfunResourceUtil.findDrawableIdByName(app, "efun_ui_choose_true"),
				shadowOf(register.getCheckBox().getBackground()).getCreatedFromResId());
		assertTrue(results.isEmpty());
	}

	@Test
	public void agreementLoadsTermsPageAndEachButtonGoesBack() throws Exception {
		// The terms URL is spaUrl followed by policy/all/<language>/efun.html. A useterms value
		// saved in Efun.db takes its place, as the third round shows.
		String spaUrl = EfunResourceUtil.findStringByName(app, "efunDynamicSpaUrl");
		// en_US appears twice so that the third round differs from the second only by the saved
		// useterms URL.
		String[] languages = { "zh_CH", "en_US", "en_US" };
		String[] urls = { spaUrl + "policy/all/zh_CH/efun.html", spaUrl + "policy/all/en_US/efun.html",
				"http://127.0.0.1:18090/terms" };
		PageContainer window = open((String) null);
		RegisterView register = openRegister(window);
		for (int i = 0; i < 3; i++) {
			Controls.instance().setAssignLanguage(languages[i]);
			if (i == 2) {
				EfunDatabase.saveSimpleInfo(app, "Efun.db", "useterms", urls[2]);
			}
			click(register.getTextView());
			UseragreementView agreement = view(window, UseragreementView.class);
			assertEquals(urls[i], shadowOf(agreement.getWebView()).getLastLoadedUrl());
			if (i < 2) {
				// Only the two default pages are fetched over HTTP, and each must contain the
				// agreement title in its language.
				HttpURLConnection page = (HttpURLConnection) new URL(urls[i]).openConnection();
				assertEquals(200, page.getResponseCode());
				String html = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
				assertTrue(html, html.contains(i == 0 ? "用户协议" : "User Agreement"));
			}
			// Each of the three buttons on the agreement page is tried once, and each must bring
			// back the register page, which is looked up again from the current fragment.
			click(i == 0 ? agreement.getfinishUserAgreemBtn()
					: i == 1 ? agreement.getConfirmViewBtn() : agreement.getCancelViewBtn());
			register = view(window, RegisterView.class);
		}
	}

	@Test
	public void pageLabelsFollowTheSetLanguage() {
		String[] languages = { "en_US", "zh_HK", "zh_CH" };
		// For each language, the expected text of the index login button and of the login page's
		// account hint.
		String[][] labels = { { "Account login", "Account" }, { "帳號登入", "帳號" }, { "账号登录", "账号" } };
		for (int i = 0; i < languages.length; i++) {
			Controls.instance().setAssignLanguage(languages[i]);
			PageContainer window = open((String) null);
			IndexView index = view(window, IndexView.class);
			assertEquals(labels[i][0], index.getLoginBtn().getText().toString());
			click(index.getLoginBtn());
			assertEquals(labels[i][1], view(window, LoginView.class).getAccountEdit().getHint().toString());
		}
	}

	@Test
	public void backKeyGoesBackThenCancels() {
		PageContainer window = open((String) null);
		click(view(window, IndexView.class).getLoginBtn());
		// The first back press returns from the login page to the index page without finishing.
		// The second cancels with code 1101 and finishes the window.
		pressBack(window);
		assertNotNull(view(window, IndexView.class));
		assertFalse(window.isFinishing());
		pressBack(window);
		assertEquals("1101", results.get(0).getCode());
		assertTrue(window.isFinishing());
	}

	private void pressBack(PageContainer window) {
		// Both the down and the up event are dispatched, as a real key press sends both.
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}
}
