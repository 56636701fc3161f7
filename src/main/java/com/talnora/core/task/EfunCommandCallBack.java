package com.talnora.core.task;

import com.talnora.core.task.command.abstracts.EfunCommand;

/**
 * Told on the main thread when a command has run; the answer is command.getResponse().
 */
public interface EfunCommandCallBack {
	void cmdCallBack(EfunCommand command);
}
