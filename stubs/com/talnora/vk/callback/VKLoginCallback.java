// Stand-in for the VK sign-in library's callbacks: the listener VKManager's login answers.
package com.talnora.vk.callback;

public class VKLoginCallback {

	public interface VKLoginListener {
		void onLoginFinish(String userID);
	}
}
