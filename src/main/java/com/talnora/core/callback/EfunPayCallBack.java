package com.talnora.core.callback;

import android.os.Bundle;

/**
 * The billing result of one order; the bundle carries the order's fields.
 */
public interface EfunPayCallBack {
	void onPaySuccess(Bundle instance);

	void onPayFailure(Bundle instance);
}
