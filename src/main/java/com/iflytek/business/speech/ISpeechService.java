package com.iflytek.business.speech;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface ISpeechService extends IInterface
{
  public abstract void startRecognize(Intent recognizerIntent, IRecognitionListener listener)
    throws RemoteException;

  public abstract void uploadCustomData(String[] data, String type, IRecognitionListener listener)
    throws RemoteException;

  public abstract boolean buildGrammar(int id, byte[] grammar)
    throws RemoteException;

  public abstract int addLexicon(int lexId, String lexiconName, String[] items, String[] phonemes, int baseId, String[] dependGrammars)
    throws RemoteException;

  public abstract void searchText(String type, String text, IRecognitionListener listener)
    throws RemoteException;

  public abstract boolean isSpeaking(ITtsListener ttsListener)
    throws RemoteException;

  public abstract void speak(String text, String[] params, ITtsListener ttsListener)
    throws RemoteException;

  public abstract int stopSpeak(ITtsListener ttsListener)
    throws RemoteException;

  public abstract boolean isRecognizing(IRecognitionListener listener)
    throws RemoteException;

  public abstract void abortRecognize(IRecognitionListener listener)
    throws RemoteException;

  public abstract void stopRecognize(IRecognitionListener listener)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements ISpeechService
  {
    private static final String DESCRIPTOR = "com.iflytek.business.speech.ISpeechService";
    static final int TRANSACTION_startRecognize = 1;
    static final int TRANSACTION_stopRecognize = 2;
    static final int TRANSACTION_abortRecognize = 3;
    static final int TRANSACTION_isRecognizing = 4;
    static final int TRANSACTION_uploadCustomData = 5;
    static final int TRANSACTION_searchText = 6;
    static final int TRANSACTION_buildGrammar = 7;
    static final int TRANSACTION_addLexicon = 8;
    static final int TRANSACTION_speak = 9;
    static final int TRANSACTION_isSpeaking = 10;
    static final int TRANSACTION_stopSpeak = 11;

    public Stub()
    {
      attachInterface(this, "com.iflytek.business.speech.ISpeechService");
    }

    public static ISpeechService asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      IInterface iin = obj.queryLocalInterface("com.iflytek.business.speech.ISpeechService");
      if ((iin != null) && ((iin instanceof ISpeechService)))
        return (ISpeechService)iin;
      return new Proxy(obj);
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      switch (code)
      {
      default:
        return super.onTransact(code, data, reply, flags);
      case 1598968902:
        reply.writeString("com.iflytek.business.speech.ISpeechService");
        return true;
      case 1:
        data.enforceInterface("com.iflytek.business.speech.ISpeechService");
        Intent recognizerIntent;
        if (data.readInt() != 0)
        {
          recognizerIntent = (Intent)Intent.CREATOR.createFromParcel(data);
        }
        else
        {
          recognizerIntent = null;
        }
        IRecognitionListener startListener = IRecognitionListener.Stub.asInterface(data.readStrongBinder());
        startRecognize(recognizerIntent, startListener);
        reply.writeNoException();
        return true;
      case 2:
        data.enforceInterface("com.iflytek.business.speech.ISpeechService");
        IRecognitionListener stopListener = IRecognitionListener.Stub.asInterface(data.readStrongBinder());
        stopRecognize(stopListener);
        reply.writeNoException();
        return true;
      case 3:
        data.enforceInterface("com.iflytek.business.speech.ISpeechService");
        IRecognitionListener abortListener = IRecognitionListener.Stub.asInterface(data.readStrongBinder());
        abortRecognize(abortListener);
        reply.writeNoException();
        return true;
      case 4:
        data.enforceInterface("com.iflytek.business.speech.ISpeechService");
        IRecognitionListener recognizingListener = IRecognitionListener.Stub.asInterface(data.readStrongBinder());
        boolean recognizing = isRecognizing(recognizingListener);
        reply.writeNoException();
        reply.writeInt(recognizing ? 1 : 0);
        return true;
      case 5:
        data.enforceInterface("com.iflytek.business.speech.ISpeechService");
        String[] customData = data.createStringArray();
        String dataType = data.readString();
        IRecognitionListener uploadListener = IRecognitionListener.Stub.asInterface(data.readStrongBinder());
        uploadCustomData(customData, dataType, uploadListener);
        reply.writeNoException();
        return true;
      case 6:
        data.enforceInterface("com.iflytek.business.speech.ISpeechService");
        String searchType = data.readString();
        String searchedText = data.readString();
        IRecognitionListener searchListener = IRecognitionListener.Stub.asInterface(data.readStrongBinder());
        searchText(searchType, searchedText, searchListener);
        reply.writeNoException();
        return true;
      case 7:
        data.enforceInterface("com.iflytek.business.speech.ISpeechService");
        int grammarId = data.readInt();
        byte[] grammar = data.createByteArray();
        boolean built = buildGrammar(grammarId, grammar);
        reply.writeNoException();
        reply.writeInt(built ? 1 : 0);
        return true;
      case 8:
        data.enforceInterface("com.iflytek.business.speech.ISpeechService");
        int lexId = data.readInt();
        String lexiconName = data.readString();
        String[] items = data.createStringArray();
        String[] phonemes = data.createStringArray();
        int baseId = data.readInt();
        String[] dependGrammars = data.createStringArray();
        int lexiconResult = addLexicon(lexId, lexiconName, items, phonemes, baseId, dependGrammars);
        reply.writeNoException();
        reply.writeInt(lexiconResult);
        return true;
      case 9:
        data.enforceInterface("com.iflytek.business.speech.ISpeechService");
        String speakText = data.readString();
        String[] speakParams = data.createStringArray();
        ITtsListener speakListener = ITtsListener.Stub.asInterface(data.readStrongBinder());
        speak(speakText, speakParams, speakListener);
        reply.writeNoException();
        return true;
      case 10:
        data.enforceInterface("com.iflytek.business.speech.ISpeechService");
        ITtsListener speakingListener = ITtsListener.Stub.asInterface(data.readStrongBinder());
        boolean speaking = isSpeaking(speakingListener);
        reply.writeNoException();
        reply.writeInt(speaking ? 1 : 0);
        return true;
      case 11:
      }
      data.enforceInterface("com.iflytek.business.speech.ISpeechService");
      ITtsListener stopSpeakListener = ITtsListener.Stub.asInterface(data.readStrongBinder());
      int stopResult = stopSpeak(stopSpeakListener);
      reply.writeNoException();
      reply.writeInt(stopResult);
      return true;
    }

    private static class Proxy
      implements ISpeechService
    {
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public String getInterfaceDescriptor()
      {
        return "com.iflytek.business.speech.ISpeechService";
      }

      public void startRecognize(Intent recognizerIntent, IRecognitionListener listener)
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken("com.iflytek.business.speech.ISpeechService");
          if (recognizerIntent != null)
          {
            dataParcel.writeInt(1);
            recognizerIntent.writeToParcel(dataParcel, 0);
          }
          else
          {
            dataParcel.writeInt(0);
          }
          IBinder binder = null;
          if (listener != null)
            binder = listener.asBinder();
          dataParcel.writeStrongBinder(binder);
          this.mRemote.transact(1, dataParcel, replyParcel, 0);
          replyParcel.readException();
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }

      public void stopRecognize(IRecognitionListener listener)
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken("com.iflytek.business.speech.ISpeechService");
          IBinder binder = null;
          if (listener != null)
            binder = listener.asBinder();
          dataParcel.writeStrongBinder(binder);
          this.mRemote.transact(2, dataParcel, replyParcel, 0);
          replyParcel.readException();
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }

      public void abortRecognize(IRecognitionListener listener)
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken("com.iflytek.business.speech.ISpeechService");
          IBinder binder = null;
          if (listener != null)
            binder = listener.asBinder();
          dataParcel.writeStrongBinder(binder);
          this.mRemote.transact(3, dataParcel, replyParcel, 0);
          replyParcel.readException();
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }

      public boolean isRecognizing(IRecognitionListener listener)
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        boolean result;
        try
        {
          dataParcel.writeInterfaceToken("com.iflytek.business.speech.ISpeechService");
          IBinder binder = null;
          if (listener != null)
            binder = listener.asBinder();
          dataParcel.writeStrongBinder(binder);
          this.mRemote.transact(4, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int value = replyParcel.readInt();
          if (value != 0)
            result = true;
          else
            result = false;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
        return result;
      }

      public void uploadCustomData(String[] data, String type, IRecognitionListener listener)
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken("com.iflytek.business.speech.ISpeechService");
          dataParcel.writeStringArray(data);
          dataParcel.writeString(type);
          IBinder binder = null;
          if (listener != null)
            binder = listener.asBinder();
          dataParcel.writeStrongBinder(binder);
          this.mRemote.transact(5, dataParcel, replyParcel, 0);
          replyParcel.readException();
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }

      public void searchText(String type, String text, IRecognitionListener listener)
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken("com.iflytek.business.speech.ISpeechService");
          dataParcel.writeString(type);
          dataParcel.writeString(text);
          IBinder binder = null;
          if (listener != null)
            binder = listener.asBinder();
          dataParcel.writeStrongBinder(binder);
          this.mRemote.transact(6, dataParcel, replyParcel, 0);
          replyParcel.readException();
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }

      public boolean buildGrammar(int id, byte[] grammar)
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        boolean result;
        try
        {
          dataParcel.writeInterfaceToken("com.iflytek.business.speech.ISpeechService");
          dataParcel.writeInt(id);
          dataParcel.writeByteArray(grammar);
          this.mRemote.transact(7, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int value = replyParcel.readInt();
          if (value != 0)
            result = true;
          else
            result = false;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
        return result;
      }

      public int addLexicon(int lexId, String lexiconName, String[] items, String[] phonemes, int baseId, String[] dependGrammars)
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken("com.iflytek.business.speech.ISpeechService");
          dataParcel.writeInt(lexId);
          dataParcel.writeString(lexiconName);
          dataParcel.writeStringArray(items);
          dataParcel.writeStringArray(phonemes);
          dataParcel.writeInt(baseId);
          dataParcel.writeStringArray(dependGrammars);
          this.mRemote.transact(8, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int result = replyParcel.readInt();
          return result;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }

      public void speak(String text, String[] params, ITtsListener ttsListener)
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken("com.iflytek.business.speech.ISpeechService");
          dataParcel.writeString(text);
          dataParcel.writeStringArray(params);
          IBinder binder = null;
          if (ttsListener != null)
            binder = ttsListener.asBinder();
          dataParcel.writeStrongBinder(binder);
          this.mRemote.transact(9, dataParcel, replyParcel, 0);
          replyParcel.readException();
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }

      public boolean isSpeaking(ITtsListener ttsListener)
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        boolean result;
        try
        {
          dataParcel.writeInterfaceToken("com.iflytek.business.speech.ISpeechService");
          IBinder binder = null;
          if (ttsListener != null)
            binder = ttsListener.asBinder();
          dataParcel.writeStrongBinder(binder);
          this.mRemote.transact(10, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int value = replyParcel.readInt();
          if (value != 0)
            result = true;
          else
            result = false;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
        return result;
      }

      public int stopSpeak(ITtsListener ttsListener)
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken("com.iflytek.business.speech.ISpeechService");
          IBinder binder = null;
          if (ttsListener != null)
            binder = ttsListener.asBinder();
          dataParcel.writeStrongBinder(binder);
          this.mRemote.transact(11, dataParcel, replyParcel, 0);
          replyParcel.readException();
          int result = replyParcel.readInt();
          return result;
        }
        finally
        {
          replyParcel.recycle();
          dataParcel.recycle();
        }
      }
    }
  }
}
