/*
 * Stand-in for the speech service SDK's utility (the speech service app and its SDK cannot be
 * had): it lists the one engine while the speech service package is installed on the phone.
 */
package com.iflytek.speech;

import android.content.Context;

public class SpeechUtility {
	/** the speech service app on the phone */
	public static final String SERVICE_PACKAGE = "com.iflytek.speechcloud";
	static final String COMPONENT_URL = "http://update.example/appupdate/appdown?pkg=" + SERVICE_PACKAGE;

	Context ctx;

	SpeechUtility(Context ctx) {
		this.ctx = ctx;
	}

	public static SpeechUtility getUtility(Context ctx) {
		return new SpeechUtility(ctx.getApplicationContext());
	}

	static boolean serviceInstalled(Context ctx) {
		try {
			ctx.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public String[] queryAvailableEngines() {
		return serviceInstalled(ctx) ? new String[] { "tts" } : new String[0];
	}

	/** where the speech component is installed from */
	public String getComponentUrl() {
		return COMPONENT_URL;
	}

	public void setAppid(String appid) {
	}
}
