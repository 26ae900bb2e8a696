/*
 * Routes event messages to every subscriber listed for an integer event type, and routes each
 * action call to the single subscriber that owns that ActionType, all through one process-wide
 * instance. Messages dispatched before activate are queued and replayed in arrival order once it
 * runs; reset clears every registration and goes back to queuing. A read-write lock guards the
 * tables: register, unregister, activate and reset take the write lock, while dispatching and
 * action calls take the read lock and run subscriber code while holding it.
 */
package com.prirevo.gamepad.service.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class EventDispatcher {

    /**
     * Many dispatches can run at once under the shared read lock, while any change to the tables
     * waits for them to finish.
     */
    private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    private final Lock readLock = rwLock.readLock();
    private final Lock writeLock = rwLock.writeLock();

    /**
     * Created eagerly; the private constructor keeps it the only instance.
     */
    private static EventDispatcher instance = new EventDispatcher();

    //key是eventType的value值；value是list<EventSubscriber>
    private HashMap listenersByEvent = new HashMap();
    /**
     * Maps each ActionType to exactly one subscriber; register refuses a second claim on the same
     * type.
     */
    private HashMap subscribersByAction = new HashMap();
    /**
     * False until activate and again after reset; while false, dispatchMessage queues instead of
     * delivering.
     */
    private boolean ready = false;
    /**
     * Messages held back before activation, in arrival order; several readers can add to it at
     * once under the shared read lock, hence the synchronized block in dispatchMessage.
     */
    private Queue pendingQueue = new LinkedList();

    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        return instance;
    }

    /**
     * Adds the subscriber to the list of each event type it names, keyed by the type's integer
     * value, and takes ownership of each action type it names. Being listed twice for one event
     * type, or claiming an action type already owned, throws RuntimeException mid-loop, so entries
     * added before the throw stay registered.
     */
    public final void register(EventSubscriber subscriber) {
        writeLock.lock();
        try {
            // 注册订阅的Event关系
            if (subscriber.getEventTypes() != null) {
                List subscriberList = null;
                int eventType = 0;
                Iterator iterator = subscriber.getEventTypes().iterator();
                while (iterator.hasNext()) {
                    EventType event = (EventType) iterator.next();
                    eventType = event.getValue();

                    subscriberList = (List) listenersByEvent.get(eventType);
                    // A list emptied by unregister takes the else branch and is replaced with a
                    // fresh one.
                    if (subscriberList != null && subscriberList.size() > 0) {
                        if (subscriberList.contains(subscriber)) {
                            String errDetail = String.format("\u200eDuplicate register subscription: %d class name %s",
                                    eventType, subscriber.getClass().getName());
                            throw new RuntimeException(errDetail);
                        }
                        subscriberList.add(subscriber);
                    } else {
                        subscriberList = new ArrayList();
                        subscriberList.add(subscriber);
                        listenersByEvent.put(eventType, subscriberList);
                    }
                }
            }
            // 注册订阅的Action关系
            if (subscriber.getActionTypes() != null) {
                Iterator iterator = subscriber.getActionTypes().iterator();
                while (iterator.hasNext()) {
                    ActionType type = (ActionType) iterator.next();
                    // Action ownership is exclusive, unlike events: a second subscriber, or the
                    // same one registering twice, is refused.
                    if (subscribersByAction.containsKey(type)) {
                        throw new RuntimeException("\u200eDuplicate register action:" + type);
                    }

                    this.subscribersByAction.put(type, subscriber);
                }
            }
        } finally {
            writeLock.unlock();
        }

    }

    /**
     * Removes the subscriber from each event list and action slot it names; types it never
     * registered are skipped silently, and emptied event lists stay in the map.
     */
    public final void unregister(EventSubscriber subscriber) {
        writeLock.lock();
        try {
            // 取消订阅Event关系
            List subscriberList = null;
            int eventType = 0;
            if (subscriber.getEventTypes() != null) {
                Iterator iterator = subscriber.getEventTypes().iterator();
                while (iterator.hasNext()) {
                    EventType eventTypeObj = (EventType) iterator.next();
                    eventType = eventTypeObj.getValue();

                    subscriberList = (List) listenersByEvent.get(eventType);
                    // One remove is enough because register never lets a subscriber appear twice
                    // in the same list.
                    if (subscriberList != null && subscriberList.size() > 0 && subscriberList.contains(subscriber)) {
                        subscriberList.remove(subscriber);
                    }
                }
            }
            // 取消订阅Action关系
            if (subscriber.getActionTypes() != null) {
                Iterator iterator = subscriber.getActionTypes().iterator();
                while (iterator.hasNext()) {
                    ActionType actionType = (ActionType) iterator.next();
                    if (subscribersByAction.containsKey(actionType)) {
                        subscribersByAction.remove(actionType);
                    }
                }
            }
        } finally {
            writeLock.unlock();
        }
    }

    public final void dispatchEvent(int source, EventType eventType, Object payload) {
        // Routes by the enum's integer value, the same key register uses.
        dispatchEventId(source, eventType.getValue(), payload);
    }

    public final void dispatchEventId(int source, int eventType, Object payload) {
        EventMessage message = new EventMessage();
        message.setSource(source);
        message.setType(eventType);
        message.setPayload(payload);

        // Goes through dispatchMessage, so it is queued or delivered under the same rules as any
        // other message.
        dispatchMessage(message);
    }

    /**
     * Calls onMessage on the caller's thread for each subscriber of the message's type, in
     * registration order. Callbacks run while the read lock is held, so one that calls register,
     * unregister, activate or reset blocks forever, because ReentrantReadWriteLock cannot upgrade
     * a read lock to a write lock. An exception from one subscriber stops delivery to the rest and
     * reaches the caller.
     */
    public final void dispatchMessage(EventMessage message) {
        readLock.lock();
        try {
            if (!ready) {
                //consume in  func activate
                synchronized (pendingQueue) {
                    pendingQueue.offer(message);
                }
                return;
            }
            int msgType = message.getType();
            List subscribers = (List) listenersByEvent.get(msgType);
            if (subscribers != null) {
                int size = subscribers.size();
                // A type whose list was emptied by unregister stops here.
                if (size <= 0) {
                    return;
                }
                for (int i = 0; i < subscribers.size(); i++) {
                    ((EventSubscriber) subscribers.get(i)).onMessage(message);
                }
            }
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Returns the owner's handleAction result, or null when no subscriber owns the action, so
     * callers cannot tell an unowned action from a null result. Actions are not held back before
     * activate.
     */
    public final Object invokeAction(ActionType method, Object... args) {
        readLock.lock();
        try {
            EventSubscriber subscriber = (EventSubscriber) subscribersByAction.get(method);
            if (subscriber == null) {
                return null;
            }

            return subscriber.handleAction(method, args);
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Holding the write lock throughout lets dispatchMessage take the read lock reentrantly, and
     * keeps dispatches from other threads waiting, so the backlog is delivered before any newer
     * message.
     */
    public final void activate() {
        writeLock.lock();
        try {
            // Set before draining so replayed messages are delivered rather than queued again.
            ready = true;
            if (pendingQueue.size() > 0) {

                while (true) {
                    EventMessage message = (EventMessage) pendingQueue.poll();

                    if (message == null) {
                        break;
                    }

                    dispatchMessage(message);
                }
            }
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Every subscriber must register again afterwards, and new messages queue until the next
     * activate.
     */
    public final void reset() {
        writeLock.lock();
        try {
            ready = false;
            pendingQueue.clear();
            listenersByEvent.clear();
            subscribersByAction.clear();
        } finally {
            writeLock.unlock();
        }
    }
}
