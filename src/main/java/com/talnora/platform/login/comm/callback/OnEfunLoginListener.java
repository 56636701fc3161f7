package com.talnora.platform.login.comm.callback;

import com.talnora.platform.login.comm.bean.LoginParameters;

/**
 * Receives the end of a login process: a success (1000, 1006), a cancel (1101) or a failure code.
 */
public interface OnEfunLoginListener {
	void onFinishLoginProcess(LoginParameters loginParameters);
}
