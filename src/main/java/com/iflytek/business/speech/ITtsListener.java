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
    private static final String DESCRIPTOR = "com.iflytek.business.speech.ITtsListener";
    static final int TRANSACTION_onProgressCallBack = 1;
    static final int TRANSACTION_onPlayBeginCallBack = 2;
    static final int TRANSACTION_onPlayCompletedCallBack = 3;
    static final int TRANSACTION_onInterruptedCallback = 4;

    public Stub()
    {
      attachInterface(this, "com.iflytek.business.speech.ITtsListener");
    }

    public static ITtsListener asInterface(IBinder obj)
    {
      if (obj == null)
        return null;
      IInterface iin = obj.queryLocalInterface("com.iflytek.business.speech.ITtsListener");
      if ((iin != null) && ((iin instanceof ITtsListener)))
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
      case 1598968902:
        reply.writeString("com.iflytek.business.speech.ITtsListener");
        return true;
      case 1:
        data.enforceInterface("com.iflytek.business.speech.ITtsListener");
        int progress = data.readInt();
        onProgressCallBack(progress);
        return true;
      case 2:
        data.enforceInterface("com.iflytek.business.speech.ITtsListener");
        onPlayBeginCallBack();
        return true;
      case 3:
        data.enforceInterface("com.iflytek.business.speech.ITtsListener");
        int error = data.readInt();
        onPlayCompletedCallBack(error);
        return true;
      case 4:
      }
      data.enforceInterface("com.iflytek.business.speech.ITtsListener");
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
        return "com.iflytek.business.speech.ITtsListener";
      }

      public void onProgressCallBack(int pos)
        throws RemoteException
      {
        Parcel dataParcel = Parcel.obtain();
        try
        {
          dataParcel.writeInterfaceToken("com.iflytek.business.speech.ITtsListener");
          dataParcel.writeInt(pos);
          this.mRemote.transact(1, dataParcel, null, 1);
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
          dataParcel.writeInterfaceToken("com.iflytek.business.speech.ITtsListener");
          this.mRemote.transact(2, dataParcel, null, 1);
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
          dataParcel.writeInterfaceToken("com.iflytek.business.speech.ITtsListener");
          dataParcel.writeInt(error);
          this.mRemote.transact(3, dataParcel, null, 1);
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
          dataParcel.writeInterfaceToken("com.iflytek.business.speech.ITtsListener");
          this.mRemote.transact(4, dataParcel, null, 1);
        }
        finally
        {
          dataParcel.recycle();
        }
      }
    }
  }
}
