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
		 * The codes onTransact answers and Proxy sends.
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
			attachInterface(this, DESCRIPTOR);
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
					.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && (iin instanceof IRecognitionListener)) {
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
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_onBeginningOfSpeech:
				// enforceInterface reads the token that Proxy wrote first and throws
				// SecurityException if it differs.
				data.enforceInterface(DESCRIPTOR);
				onBeginningOfSpeech();
				return true;
			case TRANSACTION_onEndOfSpeech:
				data.enforceInterface(DESCRIPTOR);
				onEndOfSpeech();
				return true;
			case TRANSACTION_onVolumeChanged:
				data.enforceInterface(DESCRIPTOR);
				int v = data.readInt();
				onVolumeChanged(v);
				return true;
			case TRANSACTION_onError:
				data.enforceInterface(DESCRIPTOR);
				int errorCode = data.readInt();
				onError(errorCode);
				return true;
			case TRANSACTION_onResults:
				data.enforceInterface(DESCRIPTOR);
				// createTypedArrayList pairs with writeTypedList in Proxy.onResults; a null list
				// written there comes back as null.
				List<RecognizerResult> results = data
						.createTypedArrayList(RecognizerResult.CREATOR);
				onResults(results);
				return true;
			case TRANSACTION_onSearchResults:
				data.enforceInterface(DESCRIPTOR);
				List<RecognizerResult> searchResults = data
						.createTypedArrayList(RecognizerResult.CREATOR);
				// Reads follow the write order in Proxy.onSearchResults: the list first, then the
				// error code.
				int searchError = data.readInt();
				onSearchResults(searchResults, searchError);
				return true;
			case TRANSACTION_onPartialResults:
				data.enforceInterface(DESCRIPTOR);
				List<RecognizerResult> partialResults = data
						.createTypedArrayList(RecognizerResult.CREATOR);
				onPartialResults(partialResults);
				return true;
			case TRANSACTION_onUploadCustomData:
				data.enforceInterface(DESCRIPTOR);
				// Order is string, error code, language mode, matching Proxy.onUploadCustomData.
				String uploadResult = data.readString();
				int uploadError = data.readInt();
				int languageMode = data.readInt();
				onUploadCustomData(uploadResult, uploadError, languageMode);
				return true;
			case TRANSACTION_onDownloadCustomData:
				data.enforceInterface(DESCRIPTOR);
				byte[] resultData = data.createByteArray();
				int downloadError = data.readInt();
				onDownloadCustomData(resultData, downloadError);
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
				return DESCRIPTOR;
			}

			public void onBeginningOfSpeech() throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// With Binder's one-way flag no reply parcel is passed and transact does not
					// wait for the receiver to run.
					this.mRemote.transact(TRANSACTION_onBeginningOfSpeech, _data, null, IBinder.FLAG_ONEWAY);
				} finally {
					// recycle sits in finally, so the parcel goes back to the pool even when
					// transact throws.
					_data.recycle();
				}
			}

			public void onEndOfSpeech() throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					this.mRemote.transact(TRANSACTION_onEndOfSpeech, _data, null, IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			public void onVolumeChanged(int v) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(v);
					this.mRemote.transact(TRANSACTION_onVolumeChanged, _data, null, IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			public void onError(int errorCode) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(errorCode);
					this.mRemote.transact(TRANSACTION_onError, _data, null, IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			public void onResults(List<RecognizerResult> results)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// writeTypedList writes the size and then each element, which
					// createTypedArrayList in onTransact reads back in the same order.
					_data.writeTypedList(results);
					this.mRemote.transact(TRANSACTION_onResults, _data, null, IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			public void onSearchResults(List<RecognizerResult> result,
					int errorcode) throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeTypedList(result);
					_data.writeInt(errorcode);
					this.mRemote.transact(TRANSACTION_onSearchResults, _data, null, IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			public void onPartialResults(List<RecognizerResult> results)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeTypedList(results);
					this.mRemote.transact(TRANSACTION_onPartialResults, _data, null, IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			public void onUploadCustomData(String result, int errorcode,int languageMode)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(result);
					_data.writeInt(errorcode);
					_data.writeInt(languageMode);
					this.mRemote.transact(TRANSACTION_onUploadCustomData, _data, null, IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}

			public void onDownloadCustomData(byte[] result_data, int errorcode)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// writeByteArray writes the length first, so createByteArray on the other side
					// can rebuild the array, including a null one.
					_data.writeByteArray(result_data);
					_data.writeInt(errorcode);
					this.mRemote.transact(TRANSACTION_onDownloadCustomData, _data, null, IBinder.FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}
		}
	}
}
