/*
 * Runs the account commands directly through EfunCommandExecute against AccountServer on port
 * 18090 and parses each response with EfunHelper into LoginParameters. run sets the preferred and
 * spare URLs, a game code and a callback, then sleeps and idles the main looper until the callback
 * stores the finished command. The tests cover falling back to the spare URL, a name that is
 * already taken, unreachable URLs, an answer that does not parse, the guest bind prompt after ten
 * logins, and how the user name is saved.
 */
package com.talnora.platform.login.comm.execute;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import accountserver.AccountServer;

import com.talnora.core.db.EfunDatabase;
import com.talnora.core.task.EfunCommandExecute;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.tools.EfunLocalUtil;
import com.talnora.core.url.EfunDynamicUrl;
import com.talnora.os.control.UIApiClient;
import com.talnora.os.util.EfunHelper;
import com.talnora.platform.login.comm.bean.LoginParameters;

@RunWith(RobolectricTestRunner.class)
public class AccountCommandsTest {
	/**
	 * Port 1 on loopback, used where a connection must fail.
	 */
	private static final String DEAD = "http://127.0.0.1:1/";
	private Context ctx;
	private AccountServer server;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		server = AccountServer.start(18090);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Runs the command as the program does and returns the parsed answer. */
	private LoginParameters run(EfunCommand cmd, String preferredUrl, String sparedUrl) throws Exception {
		final EfunCommand[] done = new EfunCommand[1];
		cmd.setPreferredUrl(preferredUrl);
		cmd.setSparedUrl(sparedUrl);
		cmd.setGameCode("armorgirls");
		// The callback stores the finished command, whose response string is parsed once the
		// polling loop ends.
		cmd.setCallback(c -> done[0] = c);
		EfunCommandExecute.getInstance().asynExecute(ctx, cmd);
		// Up to 500 rounds of 10 ms, about 5 s. Idling lets a callback that was posted to the main
		// looper run.
		for (int i = 0; i < 500 && done[0] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull("callback ran", done[0]);
		// Gives null when the response does not parse, as unreachableOrBadAnswerGivesNoParameters
		// checks.
		return EfunHelper.StrToLoginParameters(done[0].getResponse());
	}

	private LoginParameters run(EfunCommand cmd) throws Exception {
		// Without explicit URLs, the preferred and spare login URLs come from the EfunDynamicUrl
		// bean.
		return run(cmd, EfunDynamicUrl.getUrlBean(ctx).getEfunLoginPreferredUrl(),
				EfunDynamicUrl.getUrlBean(ctx).getEfunLoginSpareUrl());
	}

	@Test
	public void loginFallsBackToSpareUrl() throws Exception {
		LoginParameters reg = run(new EfunUserRegisterCmd(ctx, "alice", "pw1", "", null, null));
		assertEquals("1000", reg.getCode());
		// With a dead preferred URL and the real spare URL, code 1000 with the registered id shows
		// that the spare URL was used.
		LoginParameters login = run(new EfunUserLoginCmd(ctx, "alice", "pw1", null, null),
				DEAD, EfunDynamicUrl.getUrlBean(ctx).getEfunLoginSpareUrl());
		assertEquals("1000", login.getCode());
		assertEquals(reg.getUserId(), login.getUserId());
	}

	@Test
	public void registerRefusesTakenName() throws Exception {
		run(new EfunUserRegisterCmd(ctx, "bob", "pw1", "", null, null));
		LoginParameters again = run(new EfunUserRegisterCmd(ctx, "bob", "pw2", "", null, null));
		// A second register with the same name gives any code other than 1000, together with a
		// message.
		assertNotEquals("1000", again.getCode());
		assertNotNull(again.getMessage());
	}

	@Test
	public void unreachableOrBadAnswerGivesNoParameters() throws Exception {
		// With both URLs dead the answer parses to null, and an HTML error page also gives null.
		assertNull(run(new EfunUserLoginCmd(ctx, "alice", "pw1", null, null), DEAD, DEAD));
		assertNull(EfunHelper.StrToLoginParameters("<html>502 Bad Gateway</html>"));
	}

	@Test
	public void guestIsAskedToBindAfterTenLoginsUntilBound() throws Exception {
		String mac = EfunLocalUtil.getLocalMacAddress(ctx);
		// Guest login by MAC address with type mac: the first call answers 1006 and the next nine
		// answer 1000, after which bindResult reports goBind 10.
		LoginParameters first = run(new EfunThirdPlatLoginOrRegCmd2(ctx, mac, null, null, "android", "mac", null));
		assertEquals("1006", first.getCode());
		for (int i = 1; i < 10; i++)
			assertEquals("1000", run(new EfunThirdPlatLoginOrRegCmd2(ctx, mac, null, null, "android", "mac", null)).getCode());
		assertEquals("goBind 10", bindResult());

		// Binding name carol and password pw3 to that MAC address makes bindResult answer
		// continue, and that name logs into the first guest's id.
		assertEquals("1000", run(new EfunUserBindCmd(ctx, mac, "mac", "carol", "pw3", null, null)).getCode());
		assertEquals("continue", bindResult());
		assertEquals(first.getUserId(), run(new EfunUserLoginCmd(ctx, "carol", "pw3", null, null)).getUserId());
	}

	private String bindResult() throws Exception {
		// Records which listener method ran. It uses the same polling of about 5 s as run and
		// gives null if neither method ran in time.
		final String[] answer = new String[1];
		UIApiClient.bindResult(ctx, null, new UIApiClient.OnHasBindListener() {
			public void onContinue() {
				answer[0] = "continue";
			}

			public void goBind(int bindAmount) {
				answer[0] = "goBind " + bindAmount;
			}
		});
		for (int i = 0; i < 500 && answer[0] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return answer[0];
	}

	@Test
	public void savedUserNameIsNotPlainText() {
		EfunHelper.saveUserName(ctx, "alice");
		// The stored value must not contain the name in plain text, yet getUserName returns
		// "alice" rather than its second argument.
		assertFalse(EfunDatabase.getSimpleString(ctx, "Efun.db", "EFUN_LOGIN_USER_NAME").contains("alice"));
		assertEquals("alice", EfunHelper.getUserName(ctx, "other"));
	}
}
