/*
 * Stand-in for the speech service SDK's synthesis callbacks (the real SDK cannot be had).
 */
package com.iflytek.speech;

import android.os.RemoteException;

public interface SynthesizerListener {
	void onSpeakBegin() throws RemoteException;

	void onBufferProgress(int progress) throws RemoteException;

	void onSpeakProgress(int progress) throws RemoteException;

	void onSpeakPaused() throws RemoteException;

	void onSpeakResumed() throws RemoteException;

	void onCompleted(int code) throws RemoteException;

	abstract class Stub implements SynthesizerListener {
	}
}
