/*
 * Defines the calls a game or tool makes on the controller service, together with the Binder code
 * that carries them. A caller gets a Proxy from asInterface, which writes the token and the
 * arguments into a pooled parcel, sends it synchronously and reads the reply. The Stub's
 * onTransact checks the token, reads the arguments in the same order, calls the service's
 * implementation and writes an exception header followed by any result. Listener and monitor
 * callbacks travel as binders and are wrapped again on the service side, so events later flow back
 * through IControllerListener and IControllerMonitor.
 */
package com.vallerel.controller;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder a game gets when it binds StartService with this interface's class name as the action.
 * The transaction codes follow the order of the methods below, as the controller client sends them.
 */
public interface IControllerService extends IInterface {

  void registerListener(IControllerListener listener, int format) throws RemoteException;

  void unregisterListener(IControllerListener listener, int format) throws RemoteException;

  void registerMonitor(IControllerMonitor monitor, int format) throws RemoteException;

  void unregisterMonitor(IControllerMonitor monitor, int format) throws RemoteException;

  int getInfo(int format) throws RemoteException;

  int getKeyCode(int id, int keycode) throws RemoteException;

  float getAxisValue(int id, int axis) throws RemoteException;

  int getState(int id, int state) throws RemoteException;

  void sendMessage(int id, int what) throws RemoteException;

  void registerListener2(IControllerListener listener, int format) throws RemoteException;

  int getKeyCode2(int id, int keycode) throws RemoteException;

  void allowNewConnections() throws RemoteException;

  void disallowNewConnections() throws RemoteException;

  boolean isAllowingNewConnections() throws RemoteException;

  /**
   * Binder side, implemented by the service.
   */
  public static abstract class Stub extends Binder implements IControllerService {
    private static final String DESCRIPTOR = "com.vallerel.controller.IControllerService";
    /**
     * The fourteen codes run in one unbroken block from FIRST_CALL_TRANSACTION to +13.
     * onTransact's range check and its default branch rely on that, so a new method needs the next
     * number and an updated range test.
     */
    static final int TRANSACTION_registerListener = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_unregisterListener = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_registerMonitor = IBinder.FIRST_CALL_TRANSACTION + 2;
    static final int TRANSACTION_unregisterMonitor = IBinder.FIRST_CALL_TRANSACTION + 3;
    static final int TRANSACTION_getInfo = IBinder.FIRST_CALL_TRANSACTION + 4;
    static final int TRANSACTION_getKeyCode = IBinder.FIRST_CALL_TRANSACTION + 5;
    static final int TRANSACTION_getAxisValue = IBinder.FIRST_CALL_TRANSACTION + 6;
    static final int TRANSACTION_getState = IBinder.FIRST_CALL_TRANSACTION + 7;
    static final int TRANSACTION_sendMessage = IBinder.FIRST_CALL_TRANSACTION + 8;
    static final int TRANSACTION_registerListener2 = IBinder.FIRST_CALL_TRANSACTION + 9;
    static final int TRANSACTION_getKeyCode2 = IBinder.FIRST_CALL_TRANSACTION + 10;
    static final int TRANSACTION_allowNewConnections = IBinder.FIRST_CALL_TRANSACTION + 11;
    static final int TRANSACTION_disallowNewConnections = IBinder.FIRST_CALL_TRANSACTION + 12;
    static final int TRANSACTION_isAllowingNewConnections = IBinder.FIRST_CALL_TRANSACTION + 13;

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns the Stub itself inside the service's own process, a Proxy for a remote binder, and
     * null for a null binder.
     */
    public static IControllerService asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface local = obj.queryLocalInterface(DESCRIPTOR);
      if (local instanceof IControllerService) {
        return (IControllerService) local;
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
      // Codes outside the block, such as FIRST_CALL_TRANSACTION + 14, go to Binder's default
      // handling before any token is read.
      if (code < TRANSACTION_registerListener || code > TRANSACTION_isAllowingNewConnections) {
        return super.onTransact(code, data, reply, flags);
      }
      // Throws SecurityException when the caller's token names another interface, so no argument
      // is read from a foreign parcel.
      data.enforceInterface(DESCRIPTOR);
      switch (code) {
        case TRANSACTION_registerListener:
          // The binder is read before the format because the Proxy writes them in that order; a
          // null binder gives a null listener.
          registerListener(IControllerListener.Stub.asInterface(data.readStrongBinder()), data.readInt());
          break;
        case TRANSACTION_unregisterListener:
          unregisterListener(IControllerListener.Stub.asInterface(data.readStrongBinder()), data.readInt());
          break;
        case TRANSACTION_registerMonitor:
          registerMonitor(IControllerMonitor.Stub.asInterface(data.readStrongBinder()), data.readInt());
          break;
        case TRANSACTION_unregisterMonitor:
          unregisterMonitor(IControllerMonitor.Stub.asInterface(data.readStrongBinder()), data.readInt());
          break;
        // Methods with a result write the exception header first and the value after it, the order
        // in which the Proxy's readException and then readInt consume them. They return here
        // instead of reaching the shared header below.
        case TRANSACTION_getInfo: {
          int result = getInfo(data.readInt());
          reply.writeNoException();
          reply.writeInt(result);
          return true;
        }
        case TRANSACTION_getKeyCode: {
          int result = getKeyCode(data.readInt(), data.readInt());
          reply.writeNoException();
          reply.writeInt(result);
          return true;
        }
        case TRANSACTION_getAxisValue: {
          float result = getAxisValue(data.readInt(), data.readInt());
          reply.writeNoException();
          reply.writeFloat(result);
          return true;
        }
        case TRANSACTION_getState: {
          int result = getState(data.readInt(), data.readInt());
          reply.writeNoException();
          reply.writeInt(result);
          return true;
        }
        case TRANSACTION_sendMessage:
          sendMessage(data.readInt(), data.readInt());
          break;
        case TRANSACTION_registerListener2:
          registerListener2(IControllerListener.Stub.asInterface(data.readStrongBinder()), data.readInt());
          break;
        case TRANSACTION_getKeyCode2: {
          int result = getKeyCode2(data.readInt(), data.readInt());
          reply.writeNoException();
          reply.writeInt(result);
          return true;
        }
        case TRANSACTION_allowNewConnections:
          allowNewConnections();
          break;
        case TRANSACTION_disallowNewConnections:
          disallowNewConnections();
          break;
        // After the range check only code +13 can reach default, so this branch is
        // isAllowingNewConnections; the boolean goes out as an int, 1 for true and 0 for false.
        default: {
          boolean result = isAllowingNewConnections();
          reply.writeNoException();
          reply.writeInt(result ? 1 : 0);
          return true;
        }
      }
      // The void calls share this header, which is all the Proxy's readException consumes before
      // the reply is recycled.
      reply.writeNoException();
      return true;
    }

    private static class Proxy implements IControllerService {
      private final IBinder mRemote;

      Proxy(IBinder remote) {
        mRemote = remote;
      }

      @Override
      public IBinder asBinder() {
        return mRemote;
      }

      /**
       * Writes the token and then each int in order; with no arguments the parcel carries only the
       * token, as the three connection calls send. For getKeyCode(3, 7) the body is the token, 3,
       * then 7.
       */
      private static Parcel start(int... args) {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        for (int arg : args) {
          data.writeInt(arg);
        }
        return data;
      }

      /**
       * Used by the four registration calls and registerListener2: writes the callback's binder,
       * or null when the callback is null, followed by the format.
       */
      private static Parcel start(IInterface callback, int format) {
        Parcel data = start();
        data.writeStrongBinder(callback != null ? callback.asBinder() : null);
        data.writeInt(format);
        return data;
      }

      /**
       * Sends the call and returns the reply positioned after the exception header; the caller
       * recycles it.
       */
      private Parcel call(int code, Parcel data) throws RemoteException {
        // data is always recycled in finally. reply is recycled here only when transact or
        // readException throws; otherwise it goes back to the caller to read and recycle, so it
        // never returns to the pool twice.
        Parcel reply = Parcel.obtain();
        try {
          mRemote.transact(code, data, reply, 0);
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
       * Reads one int after the exception header and recycles the reply; every int-returning call
       * and isAllowingNewConnections use it.
       */
      private int callInt(int code, Parcel data) throws RemoteException {
        Parcel reply = call(code, data);
        int result = reply.readInt();
        reply.recycle();
        return result;
      }

      @Override
      public void registerListener(IControllerListener listener, int format) throws RemoteException {
        // The void calls recycle the returned reply at once, since nothing follows the header.
        call(TRANSACTION_registerListener, start(listener, format)).recycle();
      }

      @Override
      public void unregisterListener(IControllerListener listener, int format) throws RemoteException {
        call(TRANSACTION_unregisterListener, start(listener, format)).recycle();
      }

      @Override
      public void registerMonitor(IControllerMonitor monitor, int format) throws RemoteException {
        call(TRANSACTION_registerMonitor, start(monitor, format)).recycle();
      }

      @Override
      public void unregisterMonitor(IControllerMonitor monitor, int format) throws RemoteException {
        call(TRANSACTION_unregisterMonitor, start(monitor, format)).recycle();
      }

      @Override
      public int getInfo(int format) throws RemoteException {
        return callInt(TRANSACTION_getInfo, start(format));
      }

      @Override
      public int getKeyCode(int id, int keycode) throws RemoteException {
        return callInt(TRANSACTION_getKeyCode, start(id, keycode));
      }

      @Override
      public float getAxisValue(int id, int axis) throws RemoteException {
        // Works like callInt, but the reply holds a float to match the Stub's writeFloat.
        Parcel reply = call(TRANSACTION_getAxisValue, start(id, axis));
        float result = reply.readFloat();
        reply.recycle();
        return result;
      }

      @Override
      public int getState(int id, int state) throws RemoteException {
        return callInt(TRANSACTION_getState, start(id, state));
      }

      @Override
      public void sendMessage(int id, int what) throws RemoteException {
        call(TRANSACTION_sendMessage, start(id, what)).recycle();
      }

      @Override
      public void registerListener2(IControllerListener listener, int format) throws RemoteException {
        call(TRANSACTION_registerListener2, start(listener, format)).recycle();
      }

      @Override
      public int getKeyCode2(int id, int keycode) throws RemoteException {
        return callInt(TRANSACTION_getKeyCode2, start(id, keycode));
      }

      @Override
      public void allowNewConnections() throws RemoteException {
        call(TRANSACTION_allowNewConnections, start()).recycle();
      }

      @Override
      public void disallowNewConnections() throws RemoteException {
        call(TRANSACTION_disallowNewConnections, start()).recycle();
      }

      @Override
      public boolean isAllowingNewConnections() throws RemoteException {
        // Any nonzero int counts as true; the Stub sends 1 or 0.
        return callInt(TRANSACTION_isAllowingNewConnections, start()) != 0;
      }
    }
  }
}
