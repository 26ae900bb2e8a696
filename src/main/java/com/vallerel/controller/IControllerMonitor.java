/*
 * Carries log lines from the service to a registered tool over Binder. The Proxy writes the token,
 * the level, the id and the message in that order and waits for the reply. The Stub checks the
 * token and reads the three values back in the same order before calling onLog.
 */
package com.vallerel.controller;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback a tool registers with IControllerService to receive the service's log lines.
 */
public interface IControllerMonitor extends IInterface {

  void onLog(int level, int id, String msg) throws RemoteException;

  /**
   * Binder side, implemented by the monitoring tool.
   */
  public static abstract class Stub extends Binder implements IControllerMonitor {
    private static final String DESCRIPTOR = "com.vallerel.controller.IControllerMonitor";
    static final int TRANSACTION_onLog = IBinder.FIRST_CALL_TRANSACTION;

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    public static IControllerMonitor asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface local = obj.queryLocalInterface(DESCRIPTOR);
      if (local instanceof IControllerMonitor) {
        return (IControllerMonitor) local;
      }
      return new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
      if (code == INTERFACE_TRANSACTION) {
        reply.writeString(DESCRIPTOR);
        return true;
      }
      // Any code but onLog's, including later FIRST_CALL_TRANSACTION offsets, goes to Binder's
      // default handling, which returns false for codes it does not know.
      if (code != TRANSACTION_onLog) {
        return super.onTransact(code, data, reply, flags);
      }
      data.enforceInterface(DESCRIPTOR);
      // Java evaluates arguments left to right, so these reads match the write order of level, id,
      // msg; a null message written by the Proxy reads back as null.
      onLog(data.readInt(), data.readInt(), data.readString());
      reply.writeNoException();
      return true;
    }

    private static class Proxy implements IControllerMonitor {
      private final IBinder mRemote;

      Proxy(IBinder remote) {
        mRemote = remote;
      }

      @Override
      public IBinder asBinder() {
        return mRemote;
      }

      @Override
      public void onLog(int level, int id, String msg) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(level);
          data.writeInt(id);
          data.writeString(msg);
          mRemote.transact(TRANSACTION_onLog, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
