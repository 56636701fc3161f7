/*
 * Drives MainActivity through unity2java with JSON action messages. It checks what the activity
 * sends back, read from the newest log line under the Unity tag, and what reaches
 * EfunPlatformService and EfunBillingService. Each test starts from a cleared received list, a
 * null retailUser and a Ready message, and tearDown resets the paid flag. The login tests open the
 * PageContainer that the activity started and call its login listener with LoginParameters built
 * by the test. The other tests cover language, reset and logout, pay, third-platform pay, status
 * reports and events.
 */
package net.syrelia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.talnora.os.control.Controls;
import com.talnora.os.ui.PageContainer;
import com.talnora.os.ui.fragment.BindOrLogoutFragment;
import com.talnora.os.ui.fragment.IndexFragment;
import com.talnora.os.ui.view.BindOrLogoutView;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.sdk.entrance.constant.EfunPayType;
import com.talnora.sdk.entrance.entity.EfunPlatformEntity;
import com.talnora.sdk.entrance.entity.EfunTrackingEventEntity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;

import efunservices.EfunBillingService;
import efunservices.EfunPlatformService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity's account jobs through EfunSDK, each started through unity2java.
 */
@RunWith(RobolectricTestRunner.class)
public class EfunSDKTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        // These are static, and the tests read positions in received counting from 0, so both are
        // cleared before the activity is built.
        EfunPlatformService.received.clear();
        SDKConst.retailUser = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Ready is sent first in every test; by the time a test body runs, index 0 of received
        // holds activate.
        send("{'action':'Ready','monoName':'_Game','dataPath':'|tmp|'}");
    }

    @After
    public void tearDown() {
        EfunBillingService.setPaid(false);
    }

    private void send(String json) {
        // Single quotes become double quotes so that messages can be written inline as JSON. The
        // idle runs whatever unity2java posted to the main looper.
        activity.unity2java(json.replace('\'', '"'));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONObject lastToUnity() throws Exception {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        // Takes the newest Unity log line and strips the "Game.java2unity " prefix, leaving the
        // JSON that was sent; it fails with an exception if nothing has been logged.
        return new JSONObject(logs.get(logs.size() - 1).msg.substring("Game.java2unity ".length()));
    }

    /** Opens the login window that the activity started, as Android would. */
    private PageContainer openedWindow() {
        // Takes the next started intent and checks that it targets PageContainer. Each call uses
        // up one intent, which is why the cancel test can find a second window.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PageContainer.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PageContainer.class, intent).setup().get();
    }

    private static Fragment firstPage(PageContainer window) {
        return window.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * A fixed sign "sig" and timestamp 1700, so that the fields of the outgoing message can be
     * compared.
     */
    private static LoginParameters result(String code, long userId) {
        LoginParameters parameters = new LoginParameters();
        parameters.setCode(code);
        parameters.setUserId(userId);
        parameters.setSign("sig");
        parameters.setTimestamp(1700L);
        return parameters;
    }

    @Test
    public void loginOpensTheWindowAndReportsFirstLoginThenAccountSwitch() throws Exception {
        send("{'action':'Login'}");
        PageContainer window = openedWindow();
        assertTrue(firstPage(window) instanceof IndexFragment);
        // Calling the window's listener directly delivers a login result as the window would.
        window.getSdkManager().getEfunLoginListener().onFinishLoginProcess(result("1000", 77));
        // The first result, code 1000 for user 77, sets retailUser and sends LoginCallback with
        // sign "asig" and time "1700".
        assertEquals("77", SDKConst.retailUser);
        JSONObject login = lastToUnity();
        assertEquals("LoginCallback", login.getString("action"));
        assertEquals("asig", login.getString("sign"));
        assertEquals("1700", login.getString("time"));

        // A later result, code 1006 for user 78, is sent as LoginAgainSuccess with retailUser 78
        // and the sign unchanged.
        window.getSdkManager().getEfunLoginListener().onFinishLoginProcess(result("1006", 78));
        assertEquals("LoginAgainSuccess", lastToUnity().getString("action"));
        assertEquals("78", lastToUnity().getString("retailUser"));
        assertEquals("sig", lastToUnity().getString("sign"));
    }

    @Test
    public void cancelledLoginPromptsExitAndItsCancelOpensTheWindowAgain() {
        send("{'action':'Login'}");
        // Code 1101 shows an exit prompt instead of sending a login message.
        openedWindow().getSdkManager().getEfunLoginListener().onFinishLoginProcess(result("1101", 0));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要退出游戏吗?", shadowOf(prompt).getMessage().toString());
        // The prompt's neutral button starts the login window again at the index page, and no user
        // is set.
        prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(firstPage(openedWindow()) instanceof IndexFragment);
        assertNull(SDKConst.retailUser);
    }

    @Test
    public void languageSetsWhatTheLoginPagesRead() {
        // lang cn maps to zh_CH and tc to zh_HK, while an unlisted value such as fr gives en_US.
        send("{'action':'UnitySendBack','lang':'cn'}");
        assertEquals("zh_CH", Controls.instance().getAssignLanguage());
        send("{'action':'UnitySendBack','lang':'tc'}");
        assertEquals("zh_HK", Controls.instance().getAssignLanguage());
        send("{'action':'UnitySendBack','lang':'fr'}");
        assertEquals("en_US", Controls.instance().getAssignLanguage());
    }

    @Test
    public void resetLogsOutThroughTheAccountPage() throws Exception {
        // With a user set, Reset clears retailUser, answers ResetCallback and opens the window at
        // the bind-or-logout page.
        SDKConst.retailUser = "77";
        send("{'action':'Reset'}");
        assertNull(SDKConst.retailUser);
        assertEquals("ResetCallback", lastToUnity().getString("action"));
        PageContainer window = openedWindow();
        Fragment page = firstPage(window);
        assertTrue(page instanceof BindOrLogoutFragment);
        // mView is declared on the fragment's superclass, so reflection looks it up there. The
        // logout click then leaves a platform entry with status 6 as the last one received.
        Field view = page.getClass().getSuperclass().getDeclaredField("mView");
        view.setAccessible(true);
        ((BindOrLogoutView) view.get(page)).getLogoutBtnBtn().performClick();
        Object[] last = EfunPlatformService.received.get(EfunPlatformService.received.size() - 1);
        assertEquals(6, ((EfunPlatformEntity) last[1]).getPlatformStatu());
    }

    @Test
    public void resetWithNobodyLoggedInOnlyAnswers() throws Exception {
        send("{'action':'Reset'}");
        assertEquals("ResetCallback", lastToUnity().getString("action"));
        // With nobody logged in, Reset only answers ResetCallback and starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void payReachesBillingWhichAnswersUnpaidUnlessSetPaid() throws Exception {
        SDKConst.serverId = 3;
        String pay = "{'action':'Pay','cpOrderId':'cp','amount':'499','chargeID':'7','rechargeID':'gem_60',"
                + "'goodsNum':'60','goodsName':'g','rechargeName':'r','level':'5','vipLevel':'1','huobi':'USD','orderId':'o-9'}";
        // amount 499 becomes payMoney 4.99, that is, divided by 100. rechargeID becomes the
        // product id, goodsNum the stone count and orderId the remark.
        send(pay);
        // Billing answers unpaid by default, so success is "false" and extra carries the failure
        // text. After setPaid(true) the same message succeeds.
        assertEquals("false", lastToUnity().getString("success"));
        assertEquals("支付失败！", lastToUnity().getString("extra"));
        assertEquals("gem_60", activity.efunPayEntity.getProductId());
        assertEquals("4.99", activity.efunPayEntity.getPayMoney());
        assertEquals("60", activity.efunPayEntity.getPayStone());
        assertEquals("o-9", activity.efunPayEntity.getRemark());
        assertEquals(EfunPayType.PAY_GOOGLE, activity.efunPayEntity.getPayType());

        EfunBillingService.setPaid(true);
        send(pay);
        assertEquals("true", lastToUnity().getString("success"));
    }

    @Test
    public void pay3PartGoesToTheThirdPlatform() throws Exception {
        // Pay3Part answers success "false", and the pay type PAY_THIRD_PLATFORM can be seen only
        // in the newest EfunBilling log line.
        send("{'action':'Pay3Part','level':'5','vipLevel':'1'}");
        assertEquals("false", lastToUnity().getString("success"));
        List<ShadowLog.LogItem> billing = ShadowLog.getLogsForTag("EfunBilling");
        assertTrue(billing.get(billing.size() - 1).msg.contains("payType=" + EfunPayType.PAY_THIRD_PLATFORM));
    }

    @Test
    public void statusReportsAndEventsReachThePlatform() {
        assertEquals("activate", EfunPlatformService.received.get(0)[0]);
        SDKConst.retailUser = "77";
        // The test expects one status entry at index 1, with status 8, server code and name from
        // SetServer, role id 42 from LoginServer, role name and level from QueryInfo, and user id
        // 77 from retailUser.
        send("{'action':'SetServer','serverId':'3','serverName':'S3'}");
        send("{'action':'LoginServer','userId':'42','adSwitch':'false'}");
        send("{'action':'QueryInfo','nickName':'Mira','crystal':'9','level':'12','vipLevel':'1'}");
        EfunPlatformEntity status = (EfunPlatformEntity) EfunPlatformService.received.get(1)[1];
        assertEquals(8, status.getPlatformStatu());
        assertEquals("42", status.getRoleId());
        assertEquals("12", status.getRoleLevel());
        assertEquals("Mira", status.getRoleName());
        assertEquals("3", status.getServerCode());
        assertEquals("S3", status.getServerName());
        assertEquals("77", status.getUserId());
        // CreateRole is expected to add the tracking event newRole_finishguide at index 2.
        send("{'action':'CreateRole','nickName':'Mira','level':'1','vipLevel':'0'}");
        assertEquals("newRole_finishguide",
                ((EfunTrackingEventEntity) EfunPlatformService.received.get(2)[1]).getEvent());
    }
}
