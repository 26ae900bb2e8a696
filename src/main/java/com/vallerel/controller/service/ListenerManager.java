/*
 * Fans controller events out to remote listeners kept in RemoteCallbackLists, which the controller
 * service fills through register, register2 and unregister. Each broadcast builds its event on the
 * calling thread, stamped with uptimeMillis at call time rather than delivery time. It then posts
 * a runnable that walks the matching list. narrowcastState reaches one listener directly, without
 * any list.
 */
package com.vallerel.controller.service;

import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.os.SystemClock;

import com.vallerel.controller.IControllerListener;
import com.vallerel.controller.KeyEvent;
import com.vallerel.controller.MotionEvent;
import com.vallerel.controller.StateEvent;

/**
 * Keeps listeners in three RemoteCallbackLists. Key codes reach mInputCallbacks remapped and
 * mInputCallbacks2 unchanged, and state events go to mStateCallbacks, which holds every
 * registered listener. All delivery runs on the service handler thread in posting order.
 */
public final class ListenerManager {
  final RemoteCallbackList mInputCallbacks = new RemoteCallbackList();
  final RemoteCallbackList mInputCallbacks2 = new RemoteCallbackList();
  final RemoteCallbackList mStateCallbacks = new RemoteCallbackList();
  final ControllerService mService;

  public ListenerManager(ControllerService service) {
    mService = service;
  }

  /**
   * Each list is killed under its own lock so no walk or registration is midway.
   * RemoteCallbackList rejects registrations after kill.
   */
  public final void kill() {
    synchronized(mInputCallbacks) {
      mInputCallbacks.kill();
    }
    synchronized(mInputCallbacks2) {
      mInputCallbacks2.kill();
    }
    synchronized(mStateCallbacks) {
      mStateCallbacks.kill();
    }
  }

  /**
   * Format 5 adds the listener to the remapped input list, format 6 takes it off, and other
   * formats leave that list alone. Every format, 6 included, still registers the listener for
   * state events.
   */
  public final void register(IControllerListener listener, int format) {
    switch (format) {
      case 5:
        synchronized(mInputCallbacks) { 
          mInputCallbacks.register(listener); 
        }
        break;

      case 6:
        synchronized(mInputCallbacks) { 
          mInputCallbacks.unregister(listener); 
        }
        break;

      default: break;
    }

    synchronized(mStateCallbacks) { 
      mStateCallbacks.register(listener);
    }
    
  }
  
  /**
   * Same as register, but works on mInputCallbacks2, whose key events carry the codes as received.
   */
  public final void register2(IControllerListener listener, int format) {
    switch (format) {
      case 5:
        synchronized(mInputCallbacks2) { 
          mInputCallbacks2.register(listener); 
        }
        break;

      case 6:
        synchronized(mInputCallbacks2) { 
          mInputCallbacks2.unregister(listener); 
        }
        break;

      default: break;
    }

    synchronized(mStateCallbacks) { 
      mStateCallbacks.register(listener);
    }
    
  }

  /**
   * format is ignored; the listener leaves all three lists, including any it was never in.
   */
  public final void unregister(IControllerListener listener, int format) {
    synchronized(mInputCallbacks) { 
      mInputCallbacks.unregister(listener);
    }
    synchronized(mInputCallbacks2) { 
      mInputCallbacks2.unregister(listener);
    }
    synchronized(mStateCallbacks) { 
      mStateCallbacks.unregister(listener);
    }
  }

  public final void broadcastKey(int id, int keyCode, int action) {
    final long eventTime = SystemClock.uptimeMillis();
    final KeyEvent event = new KeyEvent(eventTime, id, keyCode, action);
    // Listeners from register() get key codes 99 and 100 as 98 and 99
    KeyEvent event2 = event;
    switch (keyCode) {
      case 99:
        event2 = new KeyEvent(eventTime, id, 98, action);
        break;

      case 100:
        event2 = new KeyEvent(eventTime, id, 99, action);
        break;

      default: break;
    }

    // A final copy, so the runnable can capture the event that may have been replaced.
    final KeyEvent event3 = event2;
    Runnable runnable = new Runnable(){
      public void run() {
        // The lock keeps registration and kill off this list during the walk. beginBroadcast
        // cannot be called again before finishBroadcast.
        synchronized(mInputCallbacks) {
          // Walks from the highest index down. A RemoteException from a dead listener is ignored,
          // so the rest still get the event.
          for(int i = mInputCallbacks.beginBroadcast(); i > 0;) {
            i--;
            try { 
              ((IControllerListener)mInputCallbacks.getBroadcastItem(i)).onKeyEvent(event3); 
            } catch(RemoteException e) { }
          }
          // finishBroadcast must follow every beginBroadcast, or the next broadcast on this list
          // fails.
          mInputCallbacks.finishBroadcast();
        }
        synchronized(mInputCallbacks2) {
          for(int i = mInputCallbacks2.beginBroadcast(); i > 0;) {
            i--;
            try { 
              ((IControllerListener)mInputCallbacks2.getBroadcastItem(i)).onKeyEvent(event); 
            } catch(RemoteException e) { }
          }
          mInputCallbacks2.finishBroadcast();
        }
      }
    };
    mService.mHandler.post(runnable);
  }

  public final void broadcastMotion(int id, int[] axis, float[] axis_value, int[] axis_index, float[] axis_delta) {
    // Built once and sent unchanged to both input lists, with no remapping as keys get.
    final MotionEvent MotionEvent = new MotionEvent(SystemClock.uptimeMillis(), id, axis, axis_value, axis_index, axis_delta);

    Runnable runnable = new Runnable(){
      public void run() {
        synchronized(mInputCallbacks) {
          for(int i = mInputCallbacks.beginBroadcast(); i > 0;) {
            i--;
            try { 
              ((IControllerListener)mInputCallbacks.getBroadcastItem(i)).onMotionEvent(MotionEvent); 
            } catch(RemoteException e) { }
          }
          mInputCallbacks.finishBroadcast();
        }
        synchronized(mInputCallbacks2) {
          for(int i = mInputCallbacks2.beginBroadcast(); i > 0;) {
            i--;
            try { 
              ((IControllerListener)mInputCallbacks2.getBroadcastItem(i)).onMotionEvent(MotionEvent); 
            } catch(RemoteException e) { }
          }
          mInputCallbacks2.finishBroadcast();
        }
      }
    };
    mService.mHandler.post(runnable);
  }

  public final void broadcastState(int id, int state, int mask) {
    // Reaches every listener registered in any format, since register and register2 always add to
    // mStateCallbacks.
    final StateEvent stateEvent = new StateEvent(SystemClock.uptimeMillis(), id, state, mask);

    Runnable runnable = new Runnable(){
      public void run() {
        synchronized(mStateCallbacks) {
          for(int i = mStateCallbacks.beginBroadcast(); i > 0;) {
            i--;
            try { 
              ((IControllerListener)mStateCallbacks.getBroadcastItem(i)).onStateEvent(stateEvent); 
            } catch(RemoteException e) { }
          }
          mStateCallbacks.finishBroadcast();
        }
      }
    };
    mService.mHandler.post(runnable);
  }

  public final void narrowcastState(int id, int state, int mask, IControllerListener listener) {
    // Bypasses the lists, so the listener need not be registered for state events; a
    // RemoteException is dropped.
    final StateEvent stateEvent = new StateEvent(SystemClock.uptimeMillis(), id, state, mask);

    Runnable runnable = new Runnable(){
      public void run() {
        try { 
          listener.onStateEvent(stateEvent); 
        } catch(RemoteException e) { }
      }
    };
    mService.mHandler.post(runnable);
  }
}
