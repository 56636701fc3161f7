// Stand-in for Google sign-in (the Google+ login screen): signs in this install's Google account,
// whose 21-digit id is generated once and kept in Efun.db ("efungoogleid", where the bind page
// finds it), and returns GooglePlusUtils.MESSAGE_GOOGLEPLUSE_SUCCESSED with the id in extra "id".
package com.talnora.os.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talnora.core.db.EfunDatabase;
import com.talnora.googleplus.GooglePlusUtils;

import java.util.Locale;

/**
 * Google sign-in screen started by IndexFragment for a result.
 */
public class GooglePlusLoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String id = EfunDatabase.getSimpleString(this, "Efun.db", "efungoogleid");
		if (TextUtils.isEmpty(id)) {
			id = String.format(Locale.US, "1%010d%010d", (long) (Math.random() * 1e10),
					(long) (Math.random() * 1e10));
			EfunDatabase.saveSimpleInfo(this, "Efun.db", "efungoogleid", id);
		}
		setResult(GooglePlusUtils.MESSAGE_GOOGLEPLUSE_SUCCESSED, new Intent().putExtra("id", id));
		finish();
	}
}
