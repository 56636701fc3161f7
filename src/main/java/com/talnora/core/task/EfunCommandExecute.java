package com.talnora.core.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talnora.core.task.command.abstracts.EfunCommand;

/**
 * Runs commands off the main thread and hands each back to its callback on the main thread.
 */
public class EfunCommandExecute {

	private static EfunCommandExecute instance;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static EfunCommandExecute getInstance() {
		if (instance == null) {
			instance = new EfunCommandExecute();
		}
		return instance;
	}

	/**
	 * From an Activity, a ProgressDialog with the command's message shows while it runs.
	 */
	public void asynExecute(Context context, final EfunCommand command) {
		final ProgressDialog dialog;
		if (context instanceof Activity) {
			dialog = new ProgressDialog(context);
			dialog.setMessage(command.getCommandMsg());
			dialog.setCancelable(false);
			dialog.show();
		} else {
			dialog = null;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				command.execute();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (dialog != null)
							dialog.dismiss();
						command.getCallback().cmdCallBack(command);
					}
				});
			}
		}, "EfunCommand").start();
	}
}
