/*
 * Binder callback that carries input events to a game. On the sending side, Proxy parcels one
 * event per call. On the game side, Stub rebuilds the event with the matching Parcelable CREATOR
 * and calls the abstract handler. Each event is preceded by an int flag, 1 when present and 0 for
 * null, so a null event still arrives as null. Calls are synchronous, so the sender waits until
 * the game's handler returns.
 */
package com.prirevo.gamepad.sdk.input;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.prirevo.gamepad.sdk.input.event.AxisInputEvent;
import com.prirevo.gamepad.sdk.input.event.ButtonInputEvent;
import com.prirevo.gamepad.sdk.input.event.StateInputEvent;

/**
 * Callback a game registers with IGamepadInputEventTransferService to receive gamepad input.
 */
public interface IGamepadInputListener extends IInterface {

  void onButtonInputEvent(ButtonInputEvent event) throws RemoteException;

  void onAxisInputEvent(AxisInputEvent event) throws RemoteException;

  void onStateInputEvent(StateInputEvent event) throws RemoteException;

  /**
   * Binder side, implemented by the game.
   */
  public static abstract class Stub extends Binder implements IGamepadInputListener {
    private static final String DESCRIPTOR = "com.prirevo.gamepad.sdk.input.IGamepadInputListener";
    /**
     * The three codes must stay contiguous and in this order, because the range check and
     * creatorOf both assume button, then axis, then state.
     */
    static final int TRANSACTION_onButtonInputEvent = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_onAxisInputEvent = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_onStateInputEvent = IBinder.FIRST_CALL_TRANSACTION + 2;

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * Callers in the same process get the Stub itself; all others get a Proxy.
     */
    public static IGamepadInputListener asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface local = obj.queryLocalInterface(DESCRIPTOR);
      if (local instanceof IGamepadInputListener) {
        return (IGamepadInputListener) local;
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
      // Unknown codes fall through to Binder's default handling before any token check.
      if (code < TRANSACTION_onButtonInputEvent || code > TRANSACTION_onStateInputEvent) {
        return super.onTransact(code, data, reply, flags);
      }
      data.enforceInterface(DESCRIPTOR);
      // Reads the presence flag, then builds the event with the creator that matches the code. A
      // flag of 0 yields null, and the handler is still called.
      Object event = data.readInt() != 0 ? creatorOf(code).createFromParcel(data) : null;
      if (code == TRANSACTION_onButtonInputEvent) {
        onButtonInputEvent((ButtonInputEvent) event);
      } else if (code == TRANSACTION_onAxisInputEvent) {
        onAxisInputEvent((AxisInputEvent) event);
      } else {
        onStateInputEvent((StateInputEvent) event);
      }
      reply.writeNoException();
      return true;
    }

    /**
     * Maps a code already known to be in range to its event creator: button, then axis, with any
     * other code treated as state.
     */
    private static Parcelable.Creator creatorOf(int code) {
      if (code == TRANSACTION_onButtonInputEvent) {
        return ButtonInputEvent.CREATOR;
      }
      return code == TRANSACTION_onAxisInputEvent ? AxisInputEvent.CREATOR : StateInputEvent.CREATOR;
    }

    private static class Proxy implements IGamepadInputListener {
      private final IBinder mRemote;

      Proxy(IBinder remote) {
        mRemote = remote;
      }

      @Override
      public IBinder asBinder() {
        return mRemote;
      }

      @Override
      public void onButtonInputEvent(ButtonInputEvent event) throws RemoteException {
        send(TRANSACTION_onButtonInputEvent, event);
      }

      @Override
      public void onAxisInputEvent(AxisInputEvent event) throws RemoteException {
        send(TRANSACTION_onAxisInputEvent, event);
      }

      @Override
      public void onStateInputEvent(StateInputEvent event) throws RemoteException {
        send(TRANSACTION_onStateInputEvent, event);
      }

      /**
       * Writes the token, the presence flag and the event, then waits for the reply and rethrows
       * any exception it reports. Both parcels are recycled in finally, whether the call succeeds
       * or throws.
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
