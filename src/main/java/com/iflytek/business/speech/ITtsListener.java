/*
 * Defines the callback interface through which a speech service reports text-to-speech playback to
 * a client: playback begins, progress position, completion with an error code, and interruption.
 * The client implements Stub and passes it as the ITtsListener argument of ISpeechService calls.
 * The service receives it through asInterface, usually as a Proxy. Each Proxy method sends a
 * one-way transaction with no reply parcel, so the service does not wait for the client and gets
 * back neither a result nor an exception. For the same reason, Stub's onTransact writes nothing to
 * a reply.
 */
package com.iflytek.business.speech;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface ITtsListener extends IInterface
{
  public abstract void onProgressCallBack(int pos)
    throws RemoteException;

  public abstract void onPlayBeginCallBack()
    throws RemoteException;

  public abstract void onPlayCompletedCallBack(int error)
    throws RemoteException;

  public abstract void onInterruptedCallback()
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements ITtsListener
  {
    /**
     * Proxy writes this descriptor as each call's token and Stub checks it, so both ends must
     * agree.
     */
    private static final String DESCRIPTOR = "com.iflytek.business.speech.ITtsListener";
    static final int TRANSACTION_onProgressCallBack = 1;
    static final int TRANSACTION_onPlayBeginCallBack = 2;
    static final int TRANSACTION_onPlayCompletedCallBack = 3;
    static final int TRANSACTION_onInterruptedCallback = 4;

    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * Gives back the local Stub when the listener lives in the caller's process, so callbacks run
     * as direct calls. Otherwise it wraps the binder in a Proxy.
     */
    public static ITtsListener asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if ((iin != null) && (iin instanceof ITtsListener))
        return (ITtsListener)iin;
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
      case INTERFACE_TRANSACTION:
        reply.writeString(DESCRIPTOR);
        return true;
      case TRANSACTION_onProgressCallBack:
        data.enforceInterface(DESCRIPTOR);
        // Reads the single int that Proxy writes, the pos argument of onProgressCallBack.
        int progress = data.readInt();
        onProgressCallBack(progress);
        // No writeNoException follows here, since one-way callers pass no reply parcel to read it.
        return true;
      case TRANSACTION_onPlayBeginCallBack:
        data.enforceInterface(DESCRIPTOR);
        onPlayBeginCallBack();
        return true;
      case TRANSACTION_onPlayCompletedCallBack:
        data.enforceInterface(DESCRIPTOR);
        int error = data.readInt();
        onPlayCompletedCallBack(error);
        return true;
      // This empty last case leaves the switch, and the code after it serves
      // onInterruptedCallback. Every other code returns inside the switch.
      case TRANSACTION_onInterruptedCallback:
      }
      data.enforceInterface(DESCRIPTOR);
      onInterruptedCallback();
      return true;
    }

    private static class Proxy
      implements ITtsListener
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
        return DESCRIPTOR;
      }

      public void onProgressCallBack(int pos)
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          dataParcel.writeInt(pos);
          // FLAG_ONEWAY with a null reply queues the call and returns without waiting for the
          // client's callback to run.
          this.mRemote.transact(TRANSACTION_onProgressCallBack, dataParcel, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          dataParcel.recycle();
        }
      }

      public void onPlayBeginCallBack()
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_onPlayBeginCallBack, dataParcel, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          dataParcel.recycle();
        }
      }

      public void onPlayCompletedCallBack(int error)
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          dataParcel.writeInt(error);
          this.mRemote.transact(TRANSACTION_onPlayCompletedCallBack, dataParcel, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          dataParcel.recycle();
        }
      }

      public void onInterruptedCallback()
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken(DESCRIPTOR);
          this.mRemote.transact(TRANSACTION_onInterruptedCallback, dataParcel, null, IBinder.FLAG_ONEWAY);
        }
        finally
        {
          dataParcel.recycle();
        }
      }
    }
  }
}
