/*
 * Binder contract between a game and the gamepad input service: the game registers an input
 * listener, drives force feedback on a device and fetches the state events that already exist.
 * Stub unpacks incoming Parcels on the service side and calls the abstract methods. Proxy packs
 * the same arguments on the client side and blocks on transact until the service answers. Both
 * halves must write and read each call's arguments in the same order and agree on the transaction
 * codes, or a call reads mismatched data. asInterface decides which half a caller gets.
 */
package com.prirevo.gamepad.sdk.input;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.prirevo.gamepad.sdk.input.event.StateInputEvent;

/**
 * Binder a game gets when it binds StartService with this interface's class name as the action.
 */
public interface IGamepadInputEventTransferService extends IInterface {

  void registerListener(IGamepadInputListener listener, int activityState) throws RemoteException;

  void unregisterListener(IGamepadInputListener listener, int activityState) throws RemoteException;

  void forceFeedbackCancel(int deviceId) throws RemoteException;

  boolean canFeedback(int deviceID) throws RemoteException;

  void forceFeedbackWithPattern(int deviceID, long[] pattern, int[] forces, int[] durations, int runIndex)
      throws RemoteException;

  void forceFeedback(int deviceID, int strength, int frequency, long duration) throws RemoteException;

  StateInputEvent[] getExistStateEventAtFirst() throws RemoteException;

  void onConnected(String clientID) throws RemoteException;

  /**
   * Binder side, implemented by the service.
   */
  public static abstract class Stub extends Binder implements IGamepadInputEventTransferService {
    /**
     * Interface token that every Proxy call writes first and that enforceInterface checks, so both
     * processes must use the same string.
     */
    private static final String DESCRIPTOR =
        "com.prirevo.gamepad.sdk.input.IGamepadInputEventTransferService";
    /**
     * Codes are assigned in declaration order from FIRST_CALL_TRANSACTION. The range check in
     * onTransact relies on registerListener being the lowest and onConnected the highest, so a new
     * call must extend that range.
     */
    static final int TRANSACTION_registerListener = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_unregisterListener = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_forceFeedbackCancel = IBinder.FIRST_CALL_TRANSACTION + 2;
    static final int TRANSACTION_canFeedback = IBinder.FIRST_CALL_TRANSACTION + 3;
    static final int TRANSACTION_forceFeedbackWithPattern = IBinder.FIRST_CALL_TRANSACTION + 4;
    static final int TRANSACTION_forceFeedback = IBinder.FIRST_CALL_TRANSACTION + 5;
    static final int TRANSACTION_getExistStateEventAtFirst = IBinder.FIRST_CALL_TRANSACTION + 6;
    static final int TRANSACTION_onConnected = IBinder.FIRST_CALL_TRANSACTION + 7;

    /**
     * attachInterface lets queryLocalInterface return this object to callers in the same process.
     */
    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null for a null binder and the Stub itself when the binder lives in this process, so
     * those calls skip parceling. Otherwise it returns a Proxy that forwards each call over IPC.
     */
    public static IGamepadInputEventTransferService asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface local = obj.queryLocalInterface(DESCRIPTOR);
      if (local instanceof IGamepadInputEventTransferService) {
        return (IGamepadInputEventTransferService) local;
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
      // Answered before enforceInterface because descriptor queries carry no interface token.
      if (code == INTERFACE_TRANSACTION) {
        reply.writeString(DESCRIPTOR);
        return true;
      }
      // Codes outside the range go to Binder's own handling instead of reaching enforceInterface,
      // which would reject them.
      if (code < TRANSACTION_registerListener || code > TRANSACTION_onConnected) {
        return super.onTransact(code, data, reply, flags);
      }
      // Throws SecurityException when the token written by the caller does not match DESCRIPTOR.
      data.enforceInterface(DESCRIPTOR);
      switch (code) {
        case TRANSACTION_registerListener:
          // Reads arguments in exactly the order Proxy.registerListener wrote them: the binder
          // first, then activityState. A null binder becomes a null listener.
          registerListener(IGamepadInputListener.Stub.asInterface(data.readStrongBinder()), data.readInt());
          break;
        case TRANSACTION_unregisterListener:
          unregisterListener(IGamepadInputListener.Stub.asInterface(data.readStrongBinder()), data.readInt());
          break;
        case TRANSACTION_forceFeedbackCancel:
          forceFeedbackCancel(data.readInt());
          break;
        // Value-returning cases write the no-exception header before the result and return at
        // once, skipping the shared header at the end.
        case TRANSACTION_canFeedback: {
          boolean result = canFeedback(data.readInt());
          reply.writeNoException();
          // Booleans travel as an int, 1 for true and 0 for false; Proxy.canFeedback treats any
          // nonzero value as true.
          reply.writeInt(result ? 1 : 0);
          return true;
        }
        case TRANSACTION_forceFeedbackWithPattern:
          // Reads the three arrays in write order: pattern as longs, then forces and durations as
          // ints. An array sent as null arrives as null.
          forceFeedbackWithPattern(data.readInt(), data.createLongArray(), data.createIntArray(),
              data.createIntArray(), data.readInt());
          break;
        case TRANSACTION_forceFeedback:
          // The last argument is read as a long to match the writeLong of duration in
          // Proxy.forceFeedback.
          forceFeedback(data.readInt(), data.readInt(), data.readInt(), data.readLong());
          break;
        case TRANSACTION_getExistStateEventAtFirst: {
          StateInputEvent[] result = getExistStateEventAtFirst();
          reply.writeNoException();
          // writeTypedArray writes a length and then each element, or -1 for a null array, which
          // the Proxy reads back as null.
          reply.writeTypedArray(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        // Only onConnected reaches this branch, since the range check has already filtered out
        // every other code.
        default:
          onConnected(data.readString());
          break;
      }
      // Void calls share this header so that the Proxy's readException finds no error.
      reply.writeNoException();
      return true;
    }

    private static class Proxy implements IGamepadInputEventTransferService {
      private final IBinder mRemote;

      Proxy(IBinder remote) {
        mRemote = remote;
      }

      @Override
      public IBinder asBinder() {
        return mRemote;
      }

      /**
       * Sends the call synchronously and returns the reply positioned after its exception header;
       * the caller must recycle it. data is recycled on every path. On failure the reply is
       * recycled too before the exception is rethrown, so neither parcel leaks.
       */
      private Parcel call(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
          mRemote.transact(code, data, reply, 0);
          // Rethrows here any exception that the remote onTransact reported in the reply header.
          reply.readException();
        } catch (RuntimeException | RemoteException e) {
          reply.recycle();
          throw e;
        } finally {
          data.recycle();
        }
        return reply;
      }

      /**
       * Every request starts with the interface token so that the Stub's enforceInterface accepts
       * it.
       */
      private static Parcel start() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
      }

      @Override
      public void registerListener(IGamepadInputListener listener, int activityState)
          throws RemoteException {
        Parcel data = start();
        // A null listener is sent as a null binder, which the Stub turns back into null.
        data.writeStrongBinder(listener != null ? listener.asBinder() : null);
        data.writeInt(activityState);
        call(TRANSACTION_registerListener, data).recycle();
      }

      @Override
      public void unregisterListener(IGamepadInputListener listener, int activityState)
          throws RemoteException {
        Parcel data = start();
        data.writeStrongBinder(listener != null ? listener.asBinder() : null);
        data.writeInt(activityState);
        call(TRANSACTION_unregisterListener, data).recycle();
      }

      @Override
      public void forceFeedbackCancel(int deviceId) throws RemoteException {
        Parcel data = start();
        data.writeInt(deviceId);
        call(TRANSACTION_forceFeedbackCancel, data).recycle();
      }

      @Override
      public boolean canFeedback(int deviceID) throws RemoteException {
        Parcel data = start();
        data.writeInt(deviceID);
        Parcel reply = call(TRANSACTION_canFeedback, data);
        boolean result = reply.readInt() != 0;
        reply.recycle();
        return result;
      }

      @Override
      public void forceFeedbackWithPattern(int deviceID, long[] pattern, int[] forces, int[] durations,
          int runIndex) throws RemoteException {
        Parcel data = start();
        data.writeInt(deviceID);
        data.writeLongArray(pattern);
        data.writeIntArray(forces);
        data.writeIntArray(durations);
        data.writeInt(runIndex);
        call(TRANSACTION_forceFeedbackWithPattern, data).recycle();
      }

      @Override
      public void forceFeedback(int deviceID, int strength, int frequency, long duration)
          throws RemoteException {
        Parcel data = start();
        data.writeInt(deviceID);
        data.writeInt(strength);
        data.writeInt(frequency);
        data.writeLong(duration);
        call(TRANSACTION_forceFeedback, data).recycle();
      }

      @Override
      public StateInputEvent[] getExistStateEventAtFirst() throws RemoteException {
        // The call takes no arguments, so the token-only parcel from start is sent as it is.
        Parcel reply = call(TRANSACTION_getExistStateEventAtFirst, start());
        StateInputEvent[] result = (StateInputEvent[]) reply.createTypedArray(StateInputEvent.CREATOR);
        reply.recycle();
        return result;
      }

      @Override
      public void onConnected(String clientID) throws RemoteException {
        Parcel data = start();
        data.writeString(clientID);
        call(TRANSACTION_onConnected, data).recycle();
      }
    }
  }
}
