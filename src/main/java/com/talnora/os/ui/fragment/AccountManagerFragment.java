/*
 * The bind page's logic. On the bind button it checks the three fields, picks the account to bind
 * from what the last login stored, and sends an EfunUserBindCmd to the login URLs. The server's
 * answer is only shown as a toast: nothing is saved and the page stays open. The back button
 * leaves through finishFragment. initListeners and onClick both use mAccountView, which initViews
 * sets from mView.
 */
package com.talnora.os.ui.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.talnora.core.beans.UrlBean;
import com.talnora.core.db.EfunDatabase;
import com.talnora.core.res.EfunResConfiguration;
import com.talnora.core.task.EfunCommandCallBack;
import com.talnora.core.task.EfunCommandExecute;
import com.talnora.core.task.command.abstracts.EfunCommand;
import com.talnora.core.tools.EfunLocalUtil;
import com.talnora.core.tools.EfunResourceUtil;
import com.talnora.core.url.EfunDynamicUrl;
import com.talnora.os.control.Controls;
import com.talnora.os.ui.view.AccountManagerView;
import com.talnora.os.util.EfunHelper;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.platform.login.comm.execute.EfunUserBindCmd;

/**
 * Bind page: binds the account this device last logged in with (its guest account, or the
 * third-party account of the stored login type) to an account name and password on the account
 * server, and shows the server's answer.
 */
public class AccountManagerFragment extends BaseFragment {
	/**
	 * The page's view, cast from mView; null until initViews has run.
	 */
	private AccountManagerView mAccountView;

	@Override
	protected View getContentView() {
		// A new AccountManagerView on each call, which is the type that initViews casts mView to.
		return new AccountManagerView(mContext);
	}

	@Override
	protected void initViews() {
		mAccountView = (AccountManagerView) mView;
	}

	/**
	 * Nothing is prefilled, so all three fields start empty.
	 */
	@Override
	protected void initDatas() {

	}

	@Override
	protected void initListeners() {
		// Both buttons go to onClick, which tells them apart by comparing the view identity.
		mAccountView.getBindBtn().setOnClickListener(this);
		mAccountView.getBackBtn().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == mAccountView.getBindBtn()) {
			bind();
		} else if (v == mAccountView.getBackBtn()) {
			finishFragment();
		}
	}

	/**
	 * The checks run in order: account, password, confirm, then match. The first one that fails
	 * shows its toast and nothing is sent. Only the account is trimmed. The passwords are trimmed
	 * just for the emptiness check, so a password of spaces alone is refused, but " ab" is sent
	 * with its space and must equal the confirm field exactly.
	 */
	private void bind() {
		String account = mAccountView.getAccountEdit().getText().toString().trim();
		String password = mAccountView.getPasswordEdit().getText().toString();
		String confirm = mAccountView.getConfirmEdit().getText().toString();
		if (TextUtils.isEmpty(account)) {
			toast("toast_empty_account");
		} else if (TextUtils.isEmpty(password.trim())) {
			toast("toast_empty_password");
		} else if (TextUtils.isEmpty(confirm.trim())) {
			toast("toast_empty_confirm_password");
		} else if (!password.equals(confirm)) {
			toast("toast_frond_behind_password_different");
		} else {
			// IndexFragment saves a third-party id as "efun" + login type + "id" (efunfbid,
			// efuntwitterid, efunvkid; the Google sign-in saves efungoogleid). Without one the
			// device's guest account is bound.
			String thirdPlate = EfunDatabase.getSimpleString(mContext, "Efun.db", "LOGIN_TYPE_KEY");
			String thirdPlateId = EfunDatabase.getSimpleString(mContext, "Efun.db", "efun" + thirdPlate + "id");
			// An empty or missing id falls back to the guest account: thirdPlate "mac" with this
			// device's MAC address, the same id that UIApiClient.bindResult asks the server about.
			if (TextUtils.isEmpty(thirdPlateId)) {
				thirdPlate = "mac";
				thirdPlateId = EfunLocalUtil.getLocalMacAddress(mContext);
			}
			// The advertiser and partner names are read from the store at the moment of the click
			// and passed on as they are.
			EfunUserBindCmd command = new EfunUserBindCmd(mContext, thirdPlateId, thirdPlate,
					account, password,
					EfunDatabase.getSimpleString(mContext, "Efun.db", "ADS_ADVERTISERS_NAME"),
					EfunDatabase.getSimpleString(mContext, "Efun.db", "ADS_PARTNER_NAME"));
			// Same login URLs and game fields as UIApiClient.bindResult; the game short name
			// reuses the game code.
			UrlBean urls = EfunDynamicUrl.getUrlBean(mContext);
			String gameCode = EfunResConfiguration.getGameCode(mContext);
			// The progress text uses the language-prefixed name, for example en_us_progress_msg,
			// or plain progress_msg when language is empty.
			command.setCommandMsg(EfunResourceUtil.findStringByName(mContext,
					TextUtils.isEmpty(language) ? "progress_msg" : language + "_progress_msg"));
			command.setPreferredUrl(urls.getEfunLoginPreferredUrl());
			command.setSparedUrl(urls.getEfunLoginSpareUrl());
			command.setLanguage(Controls.instance().getAssignLanguage());
			command.setGameCode(gameCode);
			command.setGameShortName(gameCode);
			command.setAppPlatform(appPlatform);
			command.setCallback(new EfunCommandCallBack() {
				@Override
				public void cmdCallBack(EfunCommand command) {
					// StrToLoginParameters returns null for an empty or non-JSON answer, and that
					// case shows the time-out toast. Any parsed answer, success or failure alike,
					// shows the server's message text.
					LoginParameters result = EfunHelper.StrToLoginParameters(command.getResponse());
					if (result == null) {
						toast("notify_internet_time_out");
					} else {
						Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
			});
			// The command runs in the background, so bind returns before the server answers, and
			// the callback fires later.
			EfunCommandExecute.getInstance().asynExecute(mContext, command);
		}
	}
}
