/*
 * Stand-in for the speech service SDK's synthesizer (the speech service app cannot be had): it
 * prints what it speaks and reports the end after a time that grows with the text.
 */
package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpeechSynthesizer implements ISpeechModule {
	/** the service is missing */
	public static final int ERROR_NO_SERVICE = 21001;
	/** time per character spoken */
	static final long MS_PER_CHAR = 250;

	/** what was spoken, in order, as a phone's speaker would give it out */
	public static final List<String> spoken = new ArrayList<String>();
	Context ctx;
	Handler handler = new Handler(Looper.getMainLooper());
	HashMap<String, String> params = new HashMap<String, String>();
	Runnable completion;

	public SpeechSynthesizer(final Context ctx, final InitListener listener) {
		this.ctx = ctx;
		handler.post(new Runnable() {
			public void run() {
				listener.onInit(SpeechSynthesizer.this, SpeechUtility.serviceInstalled(ctx) ? 0 : ERROR_NO_SERVICE);
			}
		});
	}

	public void setParameter(String key, String value) {
		params.put(key, value);
	}

	public int startSpeaking(String text, final SynthesizerListener listener) {
		if (!SpeechUtility.serviceInstalled(ctx))
			return ERROR_NO_SERVICE;
		stop();
		System.out.println("speak: " + text);
		spoken.add(text);
		try {
			listener.onSpeakBegin();
		} catch (Exception e) {
		}
		completion = new Runnable() {
			public void run() {
				completion = null;
				try {
					listener.onCompleted(0);
				} catch (Exception e) {
				}
			}
		};
		handler.postDelayed(completion, 500 + MS_PER_CHAR * text.length());
		return 0;
	}

	void stop() {
		if (completion != null)
			handler.removeCallbacks(completion);
		completion = null;
	}

	public int stopSpeaking(SynthesizerListener listener) {
		stop();
		return 0;
	}

	public int pauseSpeaking(SynthesizerListener listener) {
		return 0;
	}

	public int resumeSpeaking(SynthesizerListener listener) {
		return 0;
	}

	public void destory() {
		stop();
	}
}
