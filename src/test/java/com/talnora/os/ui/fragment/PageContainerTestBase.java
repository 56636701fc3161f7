/*
 * A base class for the login-window tests. Before each test it starts AccountServer on port 18090,
 * sets a login listener that appends every result to results, clears the assigned language and
 * resets the permission field; after each test it stops the server. Windows are opened through
 * Robolectric with an optional page extra. view reads the current fragment's mView, and click,
 * poll and awaitResult run the main looper so that background commands and their callbacks finish
 * on the test thread.
 */
package com.talnora.os.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import accountserver.AccountServer;

import com.talnora.core.db.EfunDatabase;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.os.control.Controls;
import com.talnora.os.control.SdkManager;
import com.talnora.os.ui.PageContainer;
import com.talnora.platform.login.comm.bean.LoginParameters;

/**
 * Runs the login window against the account server stand-in, with a login listener set as
 * EfunSDK.efunLogin sets it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PageContainerTestBase {
	/**
	 * The application that every test in a subclass uses to read Efun.db and resources.
	 */
	protected final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Listener results in the order they arrive; awaitResult(n) waits for and returns the n-th.
	 */
	protected final List<LoginParameters> results = new ArrayList<>();
	private AccountServer server;

	@Before
	public void startServer() throws Exception {
		server = AccountServer.start(18090);
		SdkManager.setEfunLoginListener(results::add);
		Controls.instance().setAssignLanguage("");
		// Reset to 0 before each test because it is a static field on PageContainer;
		// ThirdPartyLoginTest asserts on its value.
		PageContainer.request_permission_function = 0;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected PageContainer open(String page) {
		Intent intent = new Intent(app, PageContainer.class);
		// A null page leaves out the extra, and the window then opens at the index page, as the
		// tests rely on.
		if (page != null) {
			intent.putExtra("page", page);
		}
		return open(intent);
	}

	protected PageContainer open(Intent intent) {
		// setup takes the activity through create, start and resume, and idle then runs the posted
		// work such as fragment commits.
		PageContainer window = Robolectric.buildActivity(PageContainer.class, intent).setup().get();
		idle();
		return window;
	}

	/** The view of the page shown now. */
	protected <T extends View> T view(PageContainer window, Class<T> type) {
		idle();
		// The shown page is the fragment in android.R.id.content. type.cast throws
		// ClassCastException when a different page is shown, so a navigation error fails the test
		// at this point.
		BaseFragment page = (BaseFragment) window.getSupportFragmentManager().findFragmentById(android.R.id.content);
		return type.cast(page.mView);
	}

	protected void click(View v) {
		v.performClick();
		idle();
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the background command and its callback run until the condition holds. */
	protected void poll(BooleanSupplier done) throws InterruptedException {
		// Runs up to 300 rounds of a 10 ms sleep followed by an idle, about 3 s in all. The check
		// after the loop fails with "timed out" if the condition still does not hold.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	protected LoginParameters awaitResult(int count) throws InterruptedException {
		poll(() -> results.size() >= count);
		// count starts at 1: awaitResult(2) waits for two results and returns results.get(1).
		return results.get(count - 1);
	}

	protected String db(String key) {
		return EfunDatabase.getSimpleString(app, "Efun.db", key);
	}

	/** The string resource name in the language set on Controls. */
	protected String text(String name) {
		// For example, language zh_HK and the name toast_empty_account look up
		// zh_hk_toast_empty_account. An empty language looks up the name alone.
		String language = Controls.instance().getAssignLanguage().toLowerCase();
		return EfunResourceUtil.findStringByName(app, language.isEmpty() ? name : language + "_" + name);
	}

	protected void assertToast(String name) {
		assertEquals(text(name), ShadowToast.getTextOfLatestToast());
	}
}
