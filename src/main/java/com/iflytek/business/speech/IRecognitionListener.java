/*
 * Defines a Binder callback interface for speech recognition events and its two ends. Stub is
 * extended by a receiver; it unpacks incoming transactions and calls the receiver's own methods.
 * Proxy packs each call into a Parcel and sends it to a remote binder. Both sides must agree on
 * the transaction codes 1 to 9 and on the order in which each method writes and reads its
 * arguments. Every Proxy call is sent one-way, so the caller does not wait and nothing comes back,
 * and asInterface chooses between the local object and a new Proxy.
 */
package com.iflytek.business.speech;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public abstract interface IRecognitionListener extends IInterface {

	public abstract void onBeginningOfSpeech() throws RemoteException;

	public abstract void onEndOfSpeech() throws RemoteException;

	public abstract void onVolumeChanged(int v) throws RemoteException;

	public abstract void onError(int errorCode) throws RemoteException;

	public abstract void onResults(List<RecognizerResult> results)
			throws RemoteException;

	public abstract void onSearchResults(List<RecognizerResult> result,
			int errorcode) throws RemoteException;

	public abstract void onPartialResults(List<RecognizerResult> results)
			throws RemoteException;

	public abstract void onUploadCustomData(String result,
			int errorcode,int languageMode) throws RemoteException;

	public abstract void onDownloadCustomData(byte[] result_data,
			int errorcode) throws RemoteException;

	public static abstract class Stub extends Binder implements
			IRecognitionListener {
		/**
		 * Interface token that Proxy writes and onTransact checks; both sides must use the same
		 * string.
		 */
		private static final String DESCRIPTOR = "com.iflytek.business.speech.IRecognitionListener";

		/**
		 * onTransact and Proxy use the literal numbers, not these constants, so a code must be
		 * changed in all three places together.
		 */
		static final int TRANSACTION_onBeginningOfSpeech = 1;

		static final int TRANSACTION_onEndOfSpeech = 2;

		static final int TRANSACTION_onVolumeChanged = 3;

		static final int TRANSACTION_onError = 4;

		static final int TRANSACTION_onResults = 5;

		static final int TRANSACTION_onSearchResults = 6;

		static final int TRANSACTION_onPartialResults = 7;

		static final int TRANSACTION_onUploadCustomData = 8;

		static final int TRANSACTION_onDownloadCustomData = 9;

		public Stub() {
			// Registers this object under the descriptor, so that queryLocalInterface in the same
			// process returns it directly.
			attachInterface(this, "com.iflytek.business.speech.IRecognitionListener");
		}

		/**
		 * Returns null for a null binder, the object itself when it lives in this process, and
		 * otherwise a Proxy that forwards calls over Binder.
		 */
		public static IRecognitionListener asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj
					.queryLocalInterface("com.iflytek.business.speech.IRecognitionListener");
			if ((iin != null) && ((iin instanceof IRecognitionListener))) {
				return (IRecognitionListener) iin;
			}
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			// This code is answered with the descriptor string, without checking an interface
			// token.
			case 1598968902:
				reply.writeString("com.iflytek.business.speech.IRecognitionListener");
				return true;
			case 1:
				// enforceInterface reads the token that Proxy wrote first and throws
				// SecurityException if it differs.
				data.enforceInterface("com.iflytek.business.speech.IRecognitionListener");
				onBeginningOfSpeech();
				return true;
			case 2:
				data.enforceInterface("com.iflytek.business.speech.IRecognitionListener");
				onEndOfSpeech();
				return true;
			case 3:
				data.enforceInterface("com.iflytek.business.speech.IRecognitionListener");
				int _arg0 = data.readInt();
				onVolumeChanged(_arg0);
				return true;
			case 4:
				data.enforceInterface("com.iflytek.business.speech.IRecognitionListener");
				int _arg01 = data.readInt();
				onError(_arg01);
				return true;
			case 5:
				data.enforceInterface("com.iflytek.business.speech.IRecognitionListener");
				// createTypedArrayList pairs with writeTypedList in Proxy.onResults; a null list
				// written there comes back as null.
				List<RecognizerResult> _arg00 = data
						.createTypedArrayList(RecognizerResult.CREATOR);
				onResults(_arg00);
				return true;
			case 6:
				data.enforceInterface("com.iflytek.business.speech.IRecognitionListener");
				List<RecognizerResult> _arg02 = data
						.createTypedArrayList(RecognizerResult.CREATOR);
				// Reads follow the write order in Proxy.onSearchResults: the list first, then the
				// error code.
				int _arg1 = data.readInt();
				onSearchResults(_arg02, _arg1);
				return true;
			case 7:
				data.enforceInterface("com.iflytek.business.speech.IRecognitionListener");
				List<RecognizerResult> _arg03 = data
						.createTypedArrayList(RecognizerResult.CREATOR);
				onPartialResults(_arg03);
				return true;
			case 8:
				data.enforceInterface("com.iflytek.business.speech.IRecognitionListener");
				// Order is string, error code, language mode, matching Proxy.onUploadCustomData.
				String _arg05 = data.readString();
				int _arg11 = data.readInt();
				int _arg2 = data.readInt();
				onUploadCustomData(_arg05, _arg11, _arg2);
				return true;
			case 9:
				data.enforceInterface("com.iflytek.business.speech.IRecognitionListener");
				byte[] _arg06 = data.createByteArray();
				int _arg04 = data.readInt();
				onDownloadCustomData(_arg06, _arg04);
				return true;
			}
			// Unknown codes go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IRecognitionListener {
			/**
			 * Remote binder that every call is forwarded to; asBinder returns it, so callers get
			 * the remote endpoint.
			 */
			private IBinder mRemote;

			Proxy(IBinder remote) {
				this.mRemote = remote;
			}

			public IBinder asBinder() {
				return this.mRemote;
			}

			public String getInterfaceDescriptor() {
				return "com.iflytek.business.speech.IRecognitionListener";
			}

			public void onBeginningOfSpeech() throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.iflytek.business.speech.IRecognitionListener");
					// Flag 1 is Binder's one-way flag, so no reply parcel is passed and transact
					// does not wait for the receiver to run.
					this.mRemote.transact(1, _data, null, 1);
				} finally {
					// recycle sits in finally, so the parcel goes back to the pool even when
					// transact throws.
					_data.recycle();
				}
			}

			public void onEndOfSpeech() throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.iflytek.business.speech.IRecognitionListener");
					this.mRemote.transact(2, _data, null, 1);
				} finally {
					_data.recycle();
				}
			}

			public void onVolumeChanged(int v) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.iflytek.business.speech.IRecognitionListener");
					_data.writeInt(v);
					this.mRemote.transact(3, _data, null, 1);
				} finally {
					_data.recycle();
				}
			}

			public void onError(int errorCode) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.iflytek.business.speech.IRecognitionListener");
					_data.writeInt(errorCode);
					this.mRemote.transact(4, _data, null, 1);
				} finally {
					_data.recycle();
				}
			}

			public void onResults(List<RecognizerResult> results)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.iflytek.business.speech.IRecognitionListener");
					// writeTypedList writes the size and then each element, which
					// createTypedArrayList in onTransact reads back in the same order.
					_data.writeTypedList(results);
					this.mRemote.transact(5, _data, null, 1);
				} finally {
					_data.recycle();
				}
			}

			public void onSearchResults(List<RecognizerResult> result,
					int errorcode) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.iflytek.business.speech.IRecognitionListener");
					_data.writeTypedList(result);
					_data.writeInt(errorcode);
					this.mRemote.transact(6, _data, null, 1);
				} finally {
					_data.recycle();
				}
			}

			public void onPartialResults(List<RecognizerResult> results)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.iflytek.business.speech.IRecognitionListener");
					_data.writeTypedList(results);
					this.mRemote.transact(7, _data, null, 1);
				} finally {
					_data.recycle();
				}
			}

			public void onUploadCustomData(String result, int errorcode,int languageMode)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.iflytek.business.speech.IRecognitionListener");
					_data.writeString(result);
					_data.writeInt(errorcode);
					_data.writeInt(languageMode);
					this.mRemote.transact(8, _data, null, 1);
				} finally {
					_data.recycle();
				}
			}

			public void onDownloadCustomData(byte[] result_data, int errorcode)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken("com.iflytek.business.speech.IRecognitionListener");
					// writeByteArray writes the length first, so createByteArray on the other side
					// can rebuild the array, including a null one.
					_data.writeByteArray(result_data);
					_data.writeInt(errorcode);
					this.mRemote.transact(9, _data, null, 1);
				} finally {
					_data.recycle();
				}
			}
		}
	}
}
