/*
 * Stand-in for the speech service SDK's init callback (the real SDK cannot be had).
 */
package com.iflytek.speech;

public interface InitListener {
	void onInit(ISpeechModule module, int code);
}
