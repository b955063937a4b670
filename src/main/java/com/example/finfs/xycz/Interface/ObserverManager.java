/*
 * Keeps one shared list of listeners and passes each change of a course's counts to every listener
 * registered when the call starts, in the order they were added.
 */
package com.example.finfs.xycz.Interface;

import com.example.finfs.xycz.Entity.ObserverParmterEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands a course's changed counts to every list that shows it.
 */
public class ObserverManager {
    private static final ObserverManager instance = new ObserverManager();
    private final List<ObserverListener> listeners = new ArrayList<>();

    public static ObserverManager getInstance() {
        return instance;
    }

    public void add(ObserverListener listener) {
        listeners.add(listener);
    }

    public void remove(ObserverListener listener) {
        listeners.remove(listener);
    }

    public void observerUpData(ObserverParmterEntity entity) {
        // Looping over a copy lets a listener add or remove listeners while it is being notified
        // without a ConcurrentModificationException; such changes take effect from the next call.
        for (ObserverListener listener : new ArrayList<>(listeners)) {
            listener.observerUpData(entity);
        }
    }
}
