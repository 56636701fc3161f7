/*
 * Bridges the Unity game and the platform SDK inside one Android activity. Each lifecycle callback
 * is forwarded to the SDK singleton, and the overridden game hooks (login, logout, language, role
 * info, role creation, purchases, exit) build SDK entity objects from the static values in
 * SDKConst and pass them to the SDK. Login results flow back by writing SDKConst.retailUser and
 * calling callUnity. Purchase results reach the game through PaySuccess or PayFailed, posted to
 * the UI thread. The isClickTouchToStart flag, set by Login and cleared on the first successful
 * result, decides whether a success counts as entering the game or as an account switch.
 */
package net.syrelia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.talnora.core.callback.EfunPayCallBack;
import com.talnora.os.uicallback.EfunUICallBack;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.platform.login.comm.callback.OnEfunLoginListener;
import com.talnora.sdk.entrance.EfunSDK;
import com.talnora.sdk.entrance.constant.EfunPayType;
import com.talnora.sdk.entrance.entity.EfunInvitationEntity;
import com.talnora.sdk.entrance.entity.EfunLoginEntity;
import com.talnora.sdk.entrance.entity.EfunLogoutEntity;
import com.talnora.sdk.entrance.entity.EfunPayEntity;
import com.talnora.sdk.entrance.entity.EfunPlatformEntity;
import com.talnora.sdk.entrance.entity.EfunShareEntity;
import com.talnora.sdk.entrance.entity.EfunTrackingEventEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import zero.Utils;

public class MainActivity extends BaseMainActivity {

	/**
	 * True from a Login call until the next successful login result. While it is set, success is
	 * reported through LoginSuccess; otherwise it goes through LoginAgainSuccess.
	 */
	private boolean isClickTouchToStart;

	/**
	 * Created once and reused by every Login call, which replaces its callback listener each time.
	 */
	public EfunLoginEntity efunLoginEntity = new EfunLoginEntity();

	public EfunPayEntity efunPayEntity = null;

	public EfunShareEntity efunShareEntity = null;

	/**
	 * A new entity is built for each status report (onStop, onRestart, logout, QueryInfo, exit),
	 * so each SDK call carries only the fields set just before it.
	 */
	public EfunPlatformEntity efunPlatform = null;
	public EfunInvitationEntity efunInvitationEntity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		EfunSDK.getInstance().onCreate(this, savedInstanceState); //初始化SDK

		EfunSDK.getInstance().efunAds(this); // 游戏激活接口
	}

	@Override
	protected void onStart() {
		super.onStart();
		EfunSDK.getInstance().onStart(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EfunSDK.getInstance().onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EfunSDK.getInstance().onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EfunSDK.getInstance().onStop(this);
		// After the SDK's own onStop, a status-4 platform entity is reported; onRestart does the
		// same with status 5.
		efunPlatform = new EfunPlatformEntity();
		efunPlatform.setPlatformStatu(4);
		EfunSDK.getInstance().efunPlatformByStatu(this, efunPlatform);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		EfunSDK.getInstance().onRestart(this);
		efunPlatform = new EfunPlatformEntity();
		efunPlatform.setPlatformStatu(5);
		EfunSDK.getInstance().efunPlatformByStatu(this, efunPlatform);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EfunSDK.getInstance().onDestroy(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		EfunSDK.getInstance().onActivityResult(this, requestCode,
				resultCode, data);
	}

	// 向unity发送登录数据
	public void LoginSuccess(String sign ,String time) {
		// The array alternates key and value strings. Here the sign is sent with an "a" prefix,
		// while LoginAgainSuccess sends it as received.
		callUnity("LoginCallback", new String[] { "success", "true", "retailUser",
				SDKConst.retailUser, "sign", "a" + sign,"time",time });
	}

	// 向unity发送切换账号登录数据
	public void LoginAgainSuccess(String sign,String time) {
		Log.i("xxx", "切换帐号登录成功，retailUser=" + SDKConst.retailUser + "，sign=" + sign);
		callUnity("LoginAgainSuccess", new String[] { "retailUser",
				SDKConst.retailUser, "sign", sign ,"time",time});
	}

	@Override
	public void logout() {
		// Only acts when a user is logged in. Because retailUser is cleared before the SDK call, a
		// second logout in a row does nothing.
		if (!Utils.IsNullOrEmpty(SDKConst.retailUser)) { // 已经登录
			Log.i("xxx", "logout()");
			SDKConst.retailUser = null;
			EfunLogoutEntity entity = new EfunLogoutEntity();
			//设置注销回调
			entity.setEfunCallBack(new EfunUICallBack.EfunUiLogoutCallBack() {

				@Override
				public void callback() {
					// Once the SDK invokes the logout callback, status 6 is reported, the same
					// status exit() sends.
					efunPlatform = new EfunPlatformEntity();
					efunPlatform.setPlatformStatu(6);
					EfunSDK.getInstance().efunPlatformByStatu(MainActivity.this, efunPlatform);
				}
			});
			EfunSDK.getInstance().efunLogout(this, entity);
		}
	}

	@Override
	public void Login() {
		// Set before the SDK login screen opens, so the first successful result counts as entering
		// the game. A later success delivered to this listener without a new Login call is treated
		// as an account switch.
		isClickTouchToStart = true;
		efunLoginEntity.setEfunCallBack(new OnEfunLoginListener() {
			@Override
			public void onFinishLoginProcess(LoginParameters loginParameters) {
				// 对返回的结果-code信息进行判断
				if ("1000".equals(loginParameters.getCode())
						|| "1006".equals(loginParameters.getCode())) {// 1000、1006 视为登录成功
					Log.i("efun", loginParameters.getUserId() + "");
					// Stored as a string so logout can test it with Utils.IsNullOrEmpty, and so it
					// can be passed as the user id in every role and payment entity.
					SDKConst.retailUser  = String.valueOf(loginParameters.getUserId()); //获取用户UID和用户签名
					String sign = loginParameters.getSign();
					long time = loginParameters.getTimestamp();

					// 登录成功 -
					if(isClickTouchToStart) {
						isClickTouchToStart = false; // 是进入游戏界面
						// The long timestamp is passed as its decimal string, e.g. 1700000000
						// becomes "1700000000".
						LoginSuccess(sign, String.valueOf(time));
					}
					else {
//					    切换账号登录
						LoginAgainSuccess(sign, String.valueOf(time));
					}
				} else if ("1101".equals(loginParameters.getCode())) {// 1101代表退出按钮
					// Codes other than 1000, 1006 and 1101 produce no action in this listener. The
					// dialog cannot be cancelled, so the player must choose: confirm finishes the
					// activity, while cancel dismisses it and calls Login again, which sets
					// isClickTouchToStart back to true and reopens the SDK login screen.
					AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
					dialog.setTitle("温馨提示");
					dialog.setCancelable(false);
					dialog.setMessage("确定要退出游戏吗?");
					dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}

					}).setNeutralButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Login(); // 不退出游戏的话接着回到登录页面
						}
					});
					dialog.create().show();
				}
			}
		});

		// 显示sdk登录界面
		EfunSDK.getInstance().efunLogin(this, efunLoginEntity);
	}

	@Override
	public void UnitySendBack(String OrderInfo) {
		super.UnitySendBack(OrderInfo);

		// Maps the game's language code to an SDK locale string. "cn" gives "zh_CH" and "tc" gives
		// "zh_HK"; anything else, including null, falls back to "en_US", since the comparisons are
		// called on the literals.
		String lang;
		if ("cn".equals(OrderInfo)) {
			lang = "zh_CH";
		} else if ("tc".equals(OrderInfo)) {
			lang = "zh_HK";
		} else {
			lang = "en_US";
		}
		Log.i("xxx", "lang=" + lang);
		// Passed to the SDK only after the base class has handled the value.
		EfunSDK.getInstance().efunSetLanguage(this, lang);

	}

	@Override
	public void QueryInfo(String nickName, int crystal, int level, int vipLevel) {
		super.QueryInfo(nickName, crystal, level, vipLevel);

		// The credit id and role id both come from SDKConst.userId. Server fields come from
		// SDKConst.
		efunPlatform = new EfunPlatformEntity();
		efunPlatform.setCreditId(String.valueOf(SDKConst.userId));
		efunPlatform.setRemark("");
		efunPlatform.setRoleId(String.valueOf(SDKConst.userId));
		efunPlatform.setRoleLevel(String.valueOf(level));
		efunPlatform.setRoleName(SDKConst.nickName);
		efunPlatform.setServerCode(String.valueOf(SDKConst.serverId));
		efunPlatform.setServerName(String.valueOf(SDKConst.serverName));
		efunPlatform.setUserId(SDKConst.retailUser);
		// Status 8 is reported with the full role and server details after the base class has
		// handled the query.
		efunPlatform.setPlatformStatu(8);
		EfunSDK.getInstance().efunPlatformByStatu(this, efunPlatform);

	}

	@Override
	public void CreateRole(String nickName, int level, int vipLevel) {
		super.CreateRole(nickName, level, vipLevel);
		EfunTrackingEventEntity entity = new EfunTrackingEventEntity();
		// Reports role creation to the SDK as a tracking event under a fixed event name.
		entity.setEvent("newRole_finishguide");
		EfunSDK.getInstance().efunTrackingEvent(this, entity);
	}

	@Override
	public void LevelUp(int level, int vipLevel) {
		super.LevelUp(level, vipLevel);
	}

	@Override
	public void Pay(String cpOrderId, int amount, int chargeId,
					final String rechargeId, int goodsNum, String goodsName, String rechargeName,
					int level, int vipLevel, String huobi) {
		super.Pay(cpOrderId, amount, chargeId, rechargeId, goodsNum, goodsName, rechargeName, level, vipLevel, huobi);

		// 订单格式：SDKConst.userId|chargeId|rechargeId|SDKConst.serverId|huobi
		cpOrderId = SDKConst.userId + "|" + chargeId + "|" + rechargeId + "|" + SDKConst.serverId + "|" + huobi;
		efunPayEntity = new EfunPayEntity();
		efunPayEntity.setEfunCallBack(new EfunPayCallBack() {
			@Override
			public void onPaySuccess(final Bundle instance) {
				Log.i("efun", "===========success==============");
				// PaySuccess and PayFailed are posted with runOnUiThread, so they run on the main
				// thread whichever thread delivers the SDK callback.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						PaySuccess();
					}
				});
				Date date = new Date();
				System.out.println(date);
				// Only prints the local success time, formatted as
				// year-month-day-hour-minute-second joined by hyphens; nothing else reads it.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);
				System.out.println("支付成功时间戳==" + format.format(date));
			}

			@Override
			public void onPayFailure(Bundle instance) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						PayFailed("支付失败！");
					}
				});
			}

		});

		efunPayEntity.setCreditId(String.valueOf(SDKConst.userId));
		// amount is in hundredths of the price unit and is divided by 100 as a float. For example,
		// 499 becomes "4.99" and 100 becomes "1.0".
		efunPayEntity.setPayMoney(String.valueOf(amount / 100f));
		// The goods count is sent as the stone count.
		efunPayEntity.setPayStone(String.valueOf(goodsNum));
		// Store purchase with the recharge id as the product id. Pay3Part instead sets no product
		// or amount and uses the third-party pay type.
		efunPayEntity.setPayType(EfunPayType.PAY_GOOGLE);
		efunPayEntity.setProductId(rechargeId);
		efunPayEntity.setRemark(otakuPay_orderId);
		efunPayEntity.setRoleId(String.valueOf(SDKConst.userId));
		efunPayEntity.setRoleLevel(String.valueOf(level));
		efunPayEntity.setRoleName(SDKConst.nickName);
		efunPayEntity.setServerCode(String.valueOf(SDKConst.serverId));
		efunPayEntity.setServerName(String.valueOf(SDKConst.serverName));
		efunPayEntity.setUserId(SDKConst.retailUser);
		EfunSDK.getInstance().efunPay(this, efunPayEntity);
	}

	@Override
	public void Pay3Part(int level, int vipLevel) {
		super.Pay3Part(level, vipLevel);
		// Sets only the credit, role, server and user fields, with the third-party platform pay
		// type. Results reach the game through the same PaySuccess and PayFailed path as Pay.
		EfunPayEntity entity = new EfunPayEntity();
		entity.setEfunCallBack(new EfunPayCallBack() {
			@Override
			public void onPaySuccess(final Bundle instance) {
				Log.i("efun", "储值成功之后的回调");

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						PaySuccess();
					}
				});
				Date date = new Date();
				System.out.println(date);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);
				System.out.println("支付成功时间戳==" + format.format(date));
			}

			@Override
			public void onPayFailure(Bundle instance) {
				Log.i("efun", "储值不成功的其他回调");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						PayFailed("支付失败！");
					}
				});
			}
		});
		entity.setCreditId(String.valueOf(SDKConst.userId));
		entity.setPayType(EfunPayType.PAY_THIRD_PLATFORM);
		entity.setRoleId(String.valueOf(SDKConst.userId));
		entity.setRoleLevel(String.valueOf(level));
		entity.setRoleName(SDKConst.nickName);
		entity.setServerCode(String.valueOf(SDKConst.serverId));
		entity.setServerName(String.valueOf(SDKConst.serverName));
		entity.setUserId(SDKConst.retailUser);
		EfunSDK.getInstance().efunPay(this, entity);
	}

	@Override
	public void exit() {
		// Asks for confirmation first. Only on "是" is status 6 reported and the base exit run; the
		// null final argument passes no action for "否".
		Utils.alert(this,"是否要退出游戏？", "退出游戏", "是", "否", new Runnable() {
			@Override
			public void run() {
				efunPlatform = new EfunPlatformEntity();
				efunPlatform.setPlatformStatu(6);
				EfunSDK.getInstance().efunPlatformByStatu(MainActivity.this, efunPlatform);
				// MainActivity.super.exit() reaches the base implementation from inside the
				// anonymous Runnable. Calling exit() here would show this dialog again.
				MainActivity.super.exit();
			}
		}, null);
	}

}
