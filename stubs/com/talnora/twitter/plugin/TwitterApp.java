// Stand-in for the Twitter plug-in's login dialog: the listener the sign-in answers
// (TwitterPluginImpl signs in).
package com.talnora.twitter.plugin;

public class TwitterApp {

	public interface TwDialogListener {
		void onError(String error);

		void onComplete(String userId);
	}
}
