/*
 * Stand-in for the speech service SDK's recognition result parcel (the real SDK cannot be had):
 * a recognised text and its confidence, as IRecognitionListener carries them.
 */
package com.iflytek.business.speech;

import android.os.Parcel;
import android.os.Parcelable;

public class RecognizerResult implements Parcelable {
	public String text;
	public int confidence;

	public RecognizerResult(String text, int confidence) {
		this.text = text;
		this.confidence = confidence;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(text);
		out.writeInt(confidence);
	}

	public static final Parcelable.Creator<RecognizerResult> CREATOR = new Parcelable.Creator<RecognizerResult>() {
		public RecognizerResult createFromParcel(Parcel in) {
			return new RecognizerResult(in.readString(), in.readInt());
		}

		public RecognizerResult[] newArray(int size) {
			return new RecognizerResult[size];
		}
	};
}
