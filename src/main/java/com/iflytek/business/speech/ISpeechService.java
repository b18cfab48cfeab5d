/*
 * Defines a Binder interface through which a client drives a speech service: it starts, stops,
 * aborts and queries recognition, uploads custom data, searches text, builds grammars, adds
 * lexicons, and speaks or stops text-to-speech. Stub runs on the service side, where onTransact
 * matches each transaction code, reads the arguments in the order Proxy wrote them, calls the
 * abstract method and writes a reply. Proxy runs on the client side and turns each call into a
 * blocking transact on the remote binder. asInterface decides which side a caller gets. Listener
 * arguments travel as binders, so the service can call back through IRecognitionListener or
 * ITtsListener.
 */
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
    /**
     * Proxy writes this descriptor as the interface token of every call, and Stub checks it with
     * enforceInterface, so both ends must use the same string or every call is rejected.
     */
    private static final String DESCRIPTOR = "com.iflytek.business.speech.ISpeechService";
    /**
     * Stub dispatches on these codes and Proxy sends them. A code's meaning is fixed by its
     * number, so renumbering one code breaks callers built against the old numbers.
     */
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
      // Registers this object under the descriptor so that queryLocalInterface in asInterface can
      // find it when the caller is in the same process.
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null for a null binder. For a binder in the caller's own process it returns the Stub
     * itself, so calls skip parceling. Any other binder gets wrapped in a new Proxy.
     */
    public static ISpeechService asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if ((iin != null) && (iin instanceof ISpeechService))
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
      // Only the stopSpeak case has no return of its own. Every other case, and default, returns
      // from inside the switch.
      switch (code)
      {
      default:
        // Unknown codes go to Binder.onTransact, which handles the framework's own codes and
        // returns false for the rest.
        return super.onTransact(code, data, reply, flags);
      // Answers a descriptor query without enforceInterface, since such a query carries no
      // interface token.
      case INTERFACE_TRANSACTION:
        reply.writeString(DESCRIPTOR);
        return true;
      case TRANSACTION_startRecognize:
        // Throws SecurityException if the caller's interface token is not this descriptor, before
        // any argument is read.
        data.enforceInterface(DESCRIPTOR);
        Intent recognizerIntent;
        // Proxy writes a flag int before the Intent: 1 means an Intent follows and 0 means null. A
        // null Intent therefore arrives as null without reading further.
        if (data.readInt() != 0)
        {
          recognizerIntent = Intent.CREATOR.createFromParcel(data);
        }
        else
        {
          recognizerIntent = null;
        }
        // A null binder from the client yields a null listener, because asInterface returns null
        // for null.
        IRecognitionListener startListener = IRecognitionListener.Stub.asInterface(data.readStrongBinder());
        startRecognize(recognizerIntent, startListener);
        // The no-exception header must come before any result, because Proxy calls readException
        // before it reads a value.
        reply.writeNoException();
        return true;
      case TRANSACTION_stopRecognize:
        data.enforceInterface(DESCRIPTOR);
        IRecognitionListener stopListener = IRecognitionListener.Stub.asInterface(data.readStrongBinder());
        stopRecognize(stopListener);
        reply.writeNoException();
        return true;
      case TRANSACTION_abortRecognize:
        data.enforceInterface(DESCRIPTOR);
        IRecognitionListener abortListener = IRecognitionListener.Stub.asInterface(data.readStrongBinder());
        abortRecognize(abortListener);
        reply.writeNoException();
        return true;
      case TRANSACTION_isRecognizing:
        data.enforceInterface(DESCRIPTOR);
        IRecognitionListener recognizingListener = IRecognitionListener.Stub.asInterface(data.readStrongBinder());
        boolean recognizing = isRecognizing(recognizingListener);
        reply.writeNoException();
        // A boolean is sent as an int, 1 or 0, and Proxy turns it back with readInt() != 0.
        reply.writeInt(recognizing ? 1 : 0);
        return true;
      case TRANSACTION_uploadCustomData:
        data.enforceInterface(DESCRIPTOR);
        // Reads in the same order Proxy writes at uploadCustomData: string array, type string,
        // then listener binder. Swapping any read would misparse the parcel.
        String[] customData = data.createStringArray();
        String dataType = data.readString();
        IRecognitionListener uploadListener = IRecognitionListener.Stub.asInterface(data.readStrongBinder());
        uploadCustomData(customData, dataType, uploadListener);
        reply.writeNoException();
        return true;
      case TRANSACTION_searchText:
        data.enforceInterface(DESCRIPTOR);
        String searchType = data.readString();
        String searchedText = data.readString();
        IRecognitionListener searchListener = IRecognitionListener.Stub.asInterface(data.readStrongBinder());
        searchText(searchType, searchedText, searchListener);
        reply.writeNoException();
        return true;
      case TRANSACTION_buildGrammar:
        data.enforceInterface(DESCRIPTOR);
        int grammarId = data.readInt();
        byte[] grammar = data.createByteArray();
        boolean built = buildGrammar(grammarId, grammar);
        reply.writeNoException();
        reply.writeInt(built ? 1 : 0);
        return true;
      case TRANSACTION_addLexicon:
        data.enforceInterface(DESCRIPTOR);
        // Reads the six arguments in Proxy's write order: lexId, name, items, phonemes, baseId,
        // dependGrammars. For example, reading baseId before phonemes would take the length of the
        // phonemes array as the id.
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
      case TRANSACTION_speak:
        data.enforceInterface(DESCRIPTOR);
        String speakText = data.readString();
        String[] speakParams = data.createStringArray();
        ITtsListener speakListener = ITtsListener.Stub.asInterface(data.readStrongBinder());
        speak(speakText, speakParams, speakListener);
        reply.writeNoException();
        return true;
      case TRANSACTION_isSpeaking:
        data.enforceInterface(DESCRIPTOR);
        ITtsListener speakingListener = ITtsListener.Stub.asInterface(data.readStrongBinder());
        boolean speaking = isSpeaking(speakingListener);
        reply.writeNoException();
        reply.writeInt(speaking ? 1 : 0);
        return true;
      // This empty last case leaves the switch, so the code after it serves stopSpeak. No other
      // code reaches that code, since every other case returns first.
      case TRANSACTION_stopSpeak:
      }
      data.enforceInterface(DESCRIPTOR);
      ITtsListener stopSpeakListener = ITtsListener.Stub.asInterface(data.readStrongBinder());
      int stopResult = stopSpeak(stopSpeakListener);
      reply.writeNoException();
      // Sends the int returned by stopSpeak unchanged after the exception header.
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
        // Returns the wrapped remote binder, not this Proxy, so the binder itself is what gets
        // passed on or compared.
        return this.mRemote;
      }

      public String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }

      public void startRecognize(Intent recognizerIntent, IRecognitionListener listener)
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        Parcel replyParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          // Encodes a null Intent as the flag 0, which Stub reads back as null.
          if (recognizerIntent != null)
          {
            dataParcel.writeInt(1);
            recognizerIntent.writeToParcel(dataParcel, 0);
          }
          else
          {
            dataParcel.writeInt(0);
          }
          // A null listener is sent as a null binder, and Stub turns it back into null.
          IBinder binder = null;
          if (listener != null)
            binder = listener.asBinder();
          dataParcel.writeStrongBinder(binder);
          // Flags 0 make this a two-way call that blocks the calling thread until the service's
          // onTransact returns.
          this.mRemote.transact(TRANSACTION_startRecognize, dataParcel, replyParcel, 0);
          // Rethrows on the client any exception the service recorded in the reply. Otherwise it
          // consumes the no-exception header.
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
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          IBinder binder = null;
          if (listener != null)
            binder = listener.asBinder();
          dataParcel.writeStrongBinder(binder);
          this.mRemote.transact(TRANSACTION_stopRecognize, dataParcel, replyParcel, 0);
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
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          IBinder binder = null;
          if (listener != null)
            binder = listener.asBinder();
          dataParcel.writeStrongBinder(binder);
          this.mRemote.transact(TRANSACTION_abortRecognize, dataParcel, replyParcel, 0);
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
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          IBinder binder = null;
          if (listener != null)
            binder = listener.asBinder();
          dataParcel.writeStrongBinder(binder);
          this.mRemote.transact(TRANSACTION_isRecognizing, dataParcel, replyParcel, 0);
          replyParcel.readException();
          // The result is read before finally recycles the reply parcel, because a recycled parcel
          // may be reused elsewhere.
          result = replyParcel.readInt() != 0;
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
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          dataParcel.writeStringArray(data);
          dataParcel.writeString(type);
          IBinder binder = null;
          if (listener != null)
            binder = listener.asBinder();
          dataParcel.writeStrongBinder(binder);
          this.mRemote.transact(TRANSACTION_uploadCustomData, dataParcel, replyParcel, 0);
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
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          dataParcel.writeString(type);
          dataParcel.writeString(text);
          IBinder binder = null;
          if (listener != null)
            binder = listener.asBinder();
          dataParcel.writeStrongBinder(binder);
          this.mRemote.transact(TRANSACTION_searchText, dataParcel, replyParcel, 0);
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
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          dataParcel.writeInt(id);
          // A null grammar array is written as a null marker, and Stub's createByteArray then
          // returns null.
          dataParcel.writeByteArray(grammar);
          this.mRemote.transact(TRANSACTION_buildGrammar, dataParcel, replyParcel, 0);
          replyParcel.readException();
          result = replyParcel.readInt() != 0;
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
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          dataParcel.writeInt(lexId);
          dataParcel.writeString(lexiconName);
          dataParcel.writeStringArray(items);
          dataParcel.writeStringArray(phonemes);
          dataParcel.writeInt(baseId);
          dataParcel.writeStringArray(dependGrammars);
          this.mRemote.transact(TRANSACTION_addLexicon, dataParcel, replyParcel, 0);
          replyParcel.readException();
          // Returning from inside try still runs finally, so both parcels are recycled after the
          // int has been read.
          return replyParcel.readInt();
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
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          dataParcel.writeString(text);
          // The params array is written after the text because Stub reads the text first.
          dataParcel.writeStringArray(params);
          IBinder binder = null;
          if (ttsListener != null)
            binder = ttsListener.asBinder();
          dataParcel.writeStrongBinder(binder);
          this.mRemote.transact(TRANSACTION_speak, dataParcel, replyParcel, 0);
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
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          IBinder binder = null;
          if (ttsListener != null)
            binder = ttsListener.asBinder();
          dataParcel.writeStrongBinder(binder);
          this.mRemote.transact(TRANSACTION_isSpeaking, dataParcel, replyParcel, 0);
          replyParcel.readException();
          result = replyParcel.readInt() != 0;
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
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          IBinder binder = null;
          if (ttsListener != null)
            binder = ttsListener.asBinder();
          dataParcel.writeStrongBinder(binder);
          this.mRemote.transact(TRANSACTION_stopSpeak, dataParcel, replyParcel, 0);
          replyParcel.readException();
          // The int is read from the reply first and returned afterwards, once finally has
          // recycled both parcels.
          return replyParcel.readInt();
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
