/*
 * Keeps observers by key. Each key maps to its own map from observer to an Item holding the key
 * and a context. Adding an observer again replaces its context, and removing the last observer
 * drops the key. notifyObservers copies the entries under the lock and calls them outside it, so
 * an observer may add or remove observers during its callback.
 */
package com.zennolor.psn.android.miemasunet.sdk.live;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LIVObservable {
    public interface Observer
    {
        void observeValueForKeyPath(String keyPath, Object object, Object context);
    }

    /**
     * Values are Map<Observer, Object> holding Item entries, which is why the methods cast on each
     * read.
     */
    Map<String, Object> observers_for_key = new HashMap<String, Object>();

    private static class Item{
        Observer observer;
        String key;
        Object context;
        Item(Observer ob, String k, Object c)
        {
            observer = ob;
            key = k;
            context = c;
        }
    };

    public void addObserver(Observer observer, String key, Object context)
    {
        synchronized (this) {
            Map<Observer, Object> obs = null;
            if (observers_for_key.containsKey(key) == false) {
                obs = new HashMap<Observer, Object>();
                observers_for_key.put(key, obs);
            } else {
                obs = (Map<Observer, Object>) observers_for_key.get(key);
                // Removing first, then putting again, keeps each observer once per key, with the
                // newest context.
                if (obs.containsKey(observer)) {
                    obs.remove(observer);
                }
            }
            obs.put(observer, (new Item(observer, key, context)));
        }
    }

    public synchronized void removeObserver(Observer observer, String key)
    {
        Map<Observer, Object> obs = null;
        if ( observers_for_key.containsKey(key) == false) return;
        obs = (Map<Observer, Object>)observers_for_key.get(key);
        obs.remove(observer);
        if ( obs.isEmpty() )
        {
            observers_for_key.remove( key );
        }
    }

    public synchronized void removeOvserverAll()
    {
        observers_for_key.clear();
    }

    public void notifyObservers(String key)
    {
        // Stays null for an unknown key, so no observer is called.
        Item[] os=null;
        synchronized (this) {
            if (observers_for_key.containsKey(key) == false){}
            else {
                Map<Observer, Object> obs = (Map<Observer, Object>) observers_for_key.get(key);
                os = new Item[obs.size()];
                Iterator<Map.Entry<Observer, Object>> it = obs.entrySet().iterator();
                int cont = 0;
                while(it.hasNext())
                {
                    Map.Entry<Observer, Object> ent = it.next();
                    os[cont] = (Item) ent.getValue();
                    cont ++;
                }
            }
        }
        if ( os != null )
        {
            for( Item item : os )
            {
                // Passes this observable as the object argument, which observers such as
                // LIVH264layerView compare with their own reference. Calls follow HashMap
                // iteration order, not the order of registration.
                item.observer.observeValueForKeyPath(item.key, this, item.context);
            }
        }
    }
}
