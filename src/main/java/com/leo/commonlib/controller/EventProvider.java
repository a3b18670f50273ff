/*
 * Keeps one process-wide registry of listeners keyed by event name and delivers events to them on
 * the Android main thread. Callers register a listener under a class and one or more event names.
 * notify posts a task to the main looper that, after the optional delay, looks up the listeners
 * the event has at that moment and calls each with the payload. A second map records each class's
 * listeners so unRegister can remove them all at once.
 */
package com.leo.commonlib.controller;

import android.os.Handler;
import android.os.Looper;

import app.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class EventProvider {

    /**
     * Event name to listeners in registration order; unRegister drops an event's key once its list
     * becomes empty.
     */
    private final Map<String, List<EventListener>> listenersByEvent;
    /**
     * Simple class name to a map of event to listener; a later register for the same class and
     * event replaces the recorded listener.
     */
    private final Map<String, Map<String, EventListener>> listenersByClass;

    private final Handler mainHandler;

    /**
     * The holder delays creating the singleton until the first getInstance call, and class
     * initialization makes sure it is created once.
     */
    private static class InstanceHolder {

        static final EventProvider instance = new EventProvider();
    }

    public interface EventListener<T> {

        void onEvent(String event, T data);
    }

    public static class DuplicateRegisterException extends RuntimeException {

        public DuplicateRegisterException(final String event) {

            super(event);
        }
    }

    private EventProvider() {

        listenersByEvent = new ConcurrentHashMap<>();
        listenersByClass = new ConcurrentHashMap<>();

        // Bound to the main looper, so listeners always run on the main thread, whatever thread
        // calls notify.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static EventProvider getInstance() {

        return InstanceHolder.instance;
    }

    public synchronized void notify(final String event) {

        notify(event, null);
    }

    public synchronized void notify(final String event, final long delay) {

        notify(event, null, delay);
    }

    public synchronized <T> void notify(final String event, final T data) {

        notify(event, data, 0);
    }

    /**
     * Listeners are looked up when the posted task runs, not at call time; e.g. notify("login",
     * user, 500) calls whatever listeners "login" has 500 ms later, including ones registered
     * during the wait.
     */
    public synchronized <T> void notify(final String event, final T data, final long delay) {

        mainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (listenersByEvent != null) {

                    List<EventListener> listeners = listenersByEvent.get(event);

                    if (listeners != null) {

                        // iterate over a copy so listeners may (un)register while being notified
                        List<EventListener> snapShot = new ArrayList<>();
                        snapShot.addAll(listeners);

                        for (EventListener listener : snapShot) {

                            Logger.d("++ notify : " + event);
                            listener.onEvent(event, data);
                        }
                    }
                }
            }
        }, delay);
    }

    /**
     * Creates the per-event list and per-class map on first use and writes both back; the same
     * listener added twice for one event is called twice.
     */
    public void register(final Class<?> clazz, final String event, final EventListener listener) {

        List<EventListener> listeners = listenersByEvent.get(event);

        if (listeners == null) {

            listeners = new ArrayList<>();
        }

        Map<String, EventListener> classListeners = listenersByClass.get(clazz.getSimpleName());

        if (classListeners == null) {

            classListeners = new ConcurrentHashMap<>();
        }

        listeners.add(listener);
        classListeners.put(event, listener);

        listenersByEvent.put(event, listeners);
        listenersByClass.put(clazz.getSimpleName(), classListeners);
    }

    public void register(final Class<?> clazz, final String[] event, final EventListener listener) {

        for (String evt : event) {

            register(clazz, evt, listener);
        }
    }

    @Override
    public String toString() {

        // Lists only event names, e.g. "KEY : [login logout ]", in the map's iteration order.
        StringBuilder builder = new StringBuilder("KEY : [");

        for (String key : listenersByEvent.keySet()) {

            builder.append(key);
            builder.append(" ");
        }

        builder.append("]");

        return builder.toString();
    }

    /**
     * Removes, for every event recorded under the class's simple name, the listener recorded for
     * it; classes that share a simple name share one entry.
     */
    public void unRegister(final Class<?> clazz) {

        Map<String, EventListener> listenerList = listenersByClass.get(clazz.getSimpleName());

        if (listenerList == null) {

            return;
        }

        for (String key : listenerList.keySet()) {

            List<EventListener> listeners = listenersByEvent.get(key);

            if (listeners == null) {

                continue;
            }

            listeners.remove(listenerList.get(key));

            if (listeners.size() <= 0) {

                listenersByEvent.remove(key);
            }
        }

        listenersByClass.remove(clazz.getSimpleName());
    }
}
