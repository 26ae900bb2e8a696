/*
 * Declares the three event callbacks a game implements and carries them over Binder by hand. The
 * Proxy, held by the caller, writes the interface token, a 1 or 0 flag for whether an event
 * follows, then the event's own parcel. The Stub reads the same flag and either rebuilds the event
 * through its CREATOR or passes null. Calls use flags 0, so each one waits until the game's
 * callback returns.
 */
package com.vallerel.controller;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Callback a game registers with IControllerService to receive controller events.
 */
public interface IControllerListener extends IInterface {

  void onKeyEvent(KeyEvent event) throws RemoteException;

  void onMotionEvent(MotionEvent event) throws RemoteException;

  void onStateEvent(StateEvent event) throws RemoteException;

  /**
   * Binder side, implemented by the game.
   */
  public static abstract class Stub extends Binder implements IControllerListener {
    private static final String DESCRIPTOR = "com.vallerel.controller.IControllerListener";
    /**
     * The Proxy sends these codes and onTransact dispatches on them, so both sides must be built
     * with the same numbering.
     */
    static final int TRANSACTION_onKeyEvent = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_onMotionEvent = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_onStateEvent = IBinder.FIRST_CALL_TRANSACTION + 2;

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * In the same process queryLocalInterface returns the Stub itself, so calls reach it without
     * parceling; a remote binder is wrapped in a Proxy, and a null binder gives null.
     */
    public static IControllerListener asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface local = obj.queryLocalInterface(DESCRIPTOR);
      if (local instanceof IControllerListener) {
        return (IControllerListener) local;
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
      // INTERFACE_TRANSACTION is answered with the descriptor so Binder can check which interface
      // this object serves; unknown codes go to Binder's default handling.
      if (code == INTERFACE_TRANSACTION) {
        reply.writeString(DESCRIPTOR);
        return true;
      }
      if (code == TRANSACTION_onKeyEvent) {
        // enforceInterface reads the token the Proxy wrote first and throws if it names a
        // different interface.
        data.enforceInterface(DESCRIPTOR);
        onKeyEvent(data.readInt() != 0 ? KeyEvent.CREATOR.createFromParcel(data) : null);
      } else if (code == TRANSACTION_onMotionEvent) {
        data.enforceInterface(DESCRIPTOR);
        onMotionEvent(data.readInt() != 0 ? MotionEvent.CREATOR.createFromParcel(data) : null);
      } else if (code == TRANSACTION_onStateEvent) {
        data.enforceInterface(DESCRIPTOR);
        onStateEvent(data.readInt() != 0 ? StateEvent.CREATOR.createFromParcel(data) : null);
      } else {
        return super.onTransact(code, data, reply, flags);
      }
      reply.writeNoException();
      return true;
    }

    private static class Proxy implements IControllerListener {
      private final IBinder mRemote;

      Proxy(IBinder remote) {
        mRemote = remote;
      }

      @Override
      public IBinder asBinder() {
        return mRemote;
      }

      @Override
      public void onKeyEvent(KeyEvent event) throws RemoteException {
        send(TRANSACTION_onKeyEvent, event);
      }

      @Override
      public void onMotionEvent(MotionEvent event) throws RemoteException {
        send(TRANSACTION_onMotionEvent, event);
      }

      @Override
      public void onStateEvent(StateEvent event) throws RemoteException {
        send(TRANSACTION_onStateEvent, event);
      }

      /**
       * Both parcels come from a pool and go back in finally, even when transact or readException
       * throws; readException rethrows an exception that the game's callback raised.
       */
      private void send(int code, Parcelable event) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          if (event != null) {
            data.writeInt(1);
            event.writeToParcel(data, 0);
          } else {
            data.writeInt(0);
          }
          mRemote.transact(code, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
