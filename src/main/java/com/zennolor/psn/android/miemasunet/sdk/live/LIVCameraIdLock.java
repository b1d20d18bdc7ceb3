/*
 * Serializes sessions per camera id across instances. lock() registers the instance in a
 * class-wide exec list. If another instance already holds the same id, it joins a waiting list and
 * blocks on its own condition until one of three things happens: the holder's unlock() promotes
 * and signals it, cancel() wakes it, or waitSecMax seconds pass. On timeout or interrupt, lock()
 * still returns true and leaves the registry, so the caller goes ahead without holding the id.
 * initWithId must run first, because it creates the lock and condition the other methods use. The
 * class monitor guards the lists, and each instance's ReentrantLock guards its flags.
 */
package com.zennolor.psn.android.miemasunet.sdk.live;

import com.zennolor.psn.android.miemasunet.sdk.util.UTLLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LIVCameraIdLock {
    private String cameraId;
    private Lock condLock;
    private Condition cond;
    private Date expireTime;
    /**
     * True while this instance sits in the waiting list behind another holder of its id;
     * unregistCameraId signals only instances with this set.
     */
    private boolean busy;
    /**
     * Set once a signal has been sent for the current wait, so cancel() and done() signal at most
     * once per wait.
     */
    private boolean done;
    private boolean waiting;
    /**
     * Stays set after cancel() until standby() clears it, and while set lock() returns true at
     * once without registering.
     */
    private boolean cancel;
    /**
     * Tells unlock() and lock() whether there is a registry entry to remove.
     */
    private boolean registered;
    /**
     * Wait limit in seconds, where 0 means waiting with no deadline.
     */
    private int waitSecMax;
    
    private enum State {
        idle(0),
        lock(1),
        unlock(2),
        standby(3),
        done(4),
        cancel(5);
        
        private final int id;
        State(int id) { this.id = id;}
    }
    private State state;
    private boolean lockflag;
    
    /* Shared registry of camera ids in use and waiting for a previous session to close
     */
    private static ArrayList<LIVCameraIdLock> cameraIdArray_exec = new ArrayList<>();
    /**
     * Instances blocked behind a holder of the same id, in arrival order; the exec list holds at
     * most one instance per id, since registCameraId adds there only when the id is free.
     */
    private static ArrayList<LIVCameraIdLock> cameraIdArray_waiting = new ArrayList<>();
    /**
     * These counters follow the sizes of the two lists and change with each add and remove.
     */
    private static int  cameraCnt_Exec = 0;
    private static int  cameraCnt_Wait = 0;
    private static boolean LIVCAMERALOCK_LOG_OUT = true;

    /**
     * Returns true when the caller must wait: another instance holds this id, so this one is
     * marked busy and appended to the waiting list. Returns false when the id was free, making
     * this instance the holder, or when this same instance is already in either list, in which
     * case nothing is added.
     */
    private static boolean registCameraId(LIVCameraIdLock casst) {
        boolean ret = false;

        synchronized (LIVCameraIdLock.class) {
            LIVCameraIdLock camera = searchCameraId(cameraIdArray_exec, casst);
            if (camera == null) {
                ret = false;
                cameraCnt_Exec++;
                cameraIdArray_exec.add(casst);
            }else {
                // Checks identity rather than id, to catch a second registration of the very same
                // instance.
                LIVCameraIdLock lockC = searchCamera(cameraIdArray_waiting, casst);
                if (lockC == null) {
                    lockC = searchCamera(cameraIdArray_exec, casst);
                }
                if (lockC == null) {
                    ret = true;
                    casst.busy = true;
                    cameraCnt_Wait++;
                    if(LIVCAMERALOCK_LOG_OUT) UTLLogger.I("[%s] CAMERA-SESSION-CONFRICT previous-session-close WAITING", casst.cameraId);
                    cameraIdArray_waiting.add(casst);
                }else {
                    UTLLogger.W("[%s] alrady registered (SW error) ", casst.cameraId);
                }
            }
        }
        return ret;
    }

    /**
     * Removes the instance from whichever list holds it. If it was the holder, the first waiter
     * with the same id moves into the exec list and is woken through done(), taking over the id.
     * If it was still waiting after a cancel, timeout or interrupt, it is only removed.
     */
    private static void unregistCameraId(LIVCameraIdLock casst) {
        synchronized (LIVCameraIdLock.class) {
            LIVCameraIdLock camera = searchCamera(cameraIdArray_exec, casst);
            if (camera != null) {
                cameraIdArray_exec.remove(casst);
                cameraCnt_Exec--;
                LIVCameraIdLock lockC = searchCameraId(cameraIdArray_waiting, casst);
                if (lockC != null) {
                    cameraIdArray_waiting.remove(lockC);
                    cameraCnt_Wait--;
                    cameraIdArray_exec.add(lockC);
                    cameraCnt_Exec++;
                    if(LIVCAMERALOCK_LOG_OUT) UTLLogger.I("[%s] CAMERA-SESSION-CONFRICT previous-session-close WAKEUP", lockC.cameraId);
                }
                camera = lockC;
            }else  {  //wait-stop
                camera = searchCamera(cameraIdArray_waiting, casst);
                if(camera != null) {
                    cameraCnt_Wait--;
                    cameraIdArray_waiting.remove(casst);
                    if(LIVCAMERALOCK_LOG_OUT) UTLLogger.I("[%s] CAMERA-SESSION-CONFRICT current-session-close CENCEL or TIMEUP", casst.cameraId);
                }
            }
            // Only busy instances can be blocked in lock(), so only they are signalled.
            if(camera != null  &&  camera.busy) {
                camera.done();
            }
        }
    }

    /**
     * Matches by identity, since the class does not override equals, and returns the argument
     * itself rather than the list element.
     */
    private static LIVCameraIdLock searchCamera(ArrayList<LIVCameraIdLock> array, LIVCameraIdLock casst) {
        LIVCameraIdLock ret = null;
        for (LIVCameraIdLock lock : array) {
            if (lock.equals(casst)) {
                ret = casst;
                break;
            }
        }
        return ret;
    }

    /**
     * Matches by camera id and returns the first element with that id, which in the waiting list
     * is the longest waiter.
     */
    private static LIVCameraIdLock searchCameraId(ArrayList<LIVCameraIdLock> array, LIVCameraIdLock casst) {
        LIVCameraIdLock ret = null;
        for (LIVCameraIdLock lock : array) {
            if (lock.cameraId.equals(casst.cameraId)) {
                ret = lock;
                break;
            }
        }
        return ret;
    }

    public boolean busy() {
        return busy;
    }

    public void waitSecMax(int sec) {
        waitSecMax = sec;
    }

    /**
     * Resets every flag and creates a new lock and condition, with a default wait of 5 seconds.
     */
    public void initWithId(String cameraId) {
        this.cameraId = cameraId;
        cond = null;
        expireTime = null;
        busy = false;
        done = false;
        waiting = false;
        cancel = false;
        registered = false;
        waitSecMax = 5;
        state = State.idle;
        lockflag = false;
        condLock = new ReentrantLock();
        cond = condLock.newCondition(); 
    }

    public void dealloc() {
        unlock();
    }

    /**
     * Calling this again leaves the registry alone, because registered is cleared on the first
     * call.
     */
    public void unlock() {
        synchronized (this) {
            condLock.lock();
            try {
                lockflag = true;
                state = State.unlock;
                if (registered) {
                    unregistCameraId(this);
                    registered = false;
                }
                busy = false;
                lockflag = false;
            } finally {
                condLock.unlock();
            }
        }
    }

    /**
     * Returns false only when cancel() ends the wait. It returns true in every other case: the id
     * was free, a cancel was already pending, the holder released, or the wait timed out or was
     * interrupted.
     */
    public boolean lock() {
        synchronized (this) {
            boolean ret = true;
            boolean expired = false;
            condLock.lock();
            try {
                lockflag = true;
                state = State.lock;
                if (cancel) {
                    busy = false;
                    lockflag = false;
                    return ret;
                }
                registered = true;
                // registered is set first so that unlock() removes the entry, whether this
                // instance becomes the holder or a waiter.
                busy = registCameraId(this);
                if (!busy) {
                    lockflag = false;
                    return ret;
                }
                waiting = true;
                done = false;
                if (waitSecMax != 0) {
                    // For example, waitSecMax 5 sets the deadline 5000 ms after now.
                    expireTime = new Date(new Date().getTime() + waitSecMax * 1000);
                    // A true return means a signal arrived before the deadline, from either done()
                    // or cancel(); the cancel flag tells them apart.
                    if (cond.awaitUntil(expireTime)) {
                        if (cancel) {
                            if(LIVCAMERALOCK_LOG_OUT) UTLLogger.I("[%s] cancel cameraId wait", cameraId);
                            ret = false;
                        }
                    }else {  // expire
                        UTLLogger.W("*************************************************");
                        UTLLogger.W("[%s] expire cameraId wait %d sec", cameraId, waitSecMax);
                        UTLLogger.W("*************************************************");
                        UTLLogger.W(" fail-safe-mode: 2-Streaming in %s", cameraId);
                        UTLLogger.W("*************************************************");
                        // ret stays true, so the caller proceeds while the other session still
                        // holds the id.
                        expired = true;
                    }
                }else {  // expire infinity
                    cond.await();
                    if (cancel) {
                        if(LIVCAMERALOCK_LOG_OUT) UTLLogger.I("[%s] cancel cameraId wait", cameraId);
                        ret = false;
                    }
                }
                busy = ret;
                waiting = false;
                lockflag = false;

            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                waiting = false;
                lockflag = false;
                expired = true;
            } finally {
                condLock.unlock();
            }
            // Runs after releasing condLock. A cancelled or timed-out instance is still in the
            // waiting list and is removed here, so a later unlock() by the holder does not promote
            // it.
            if (!ret || expired) {
                registered = false;
                unregistCameraId(this);
            }
            return ret;
        }
    }

    /**
     * Takes only condLock and not the instance monitor, so it can run while another thread waits
     * inside lock(), since await() releases condLock.
     */
    public void cancel() {
        condLock.lock();
        try {
            lockflag = true;
            state = State.cancel;
            cancel = true;
            if (waiting && !done) {
                done = true;
                cond.signal();
            }
            lockflag = false;
        } finally {
            condLock.unlock();
        }
    }

    /**
     * Clears a pending cancel so that the next lock() registers and waits again.
     */
    public void standby() {
        condLock.lock();
        try {
            lockflag = true;
            state = State.standby;
            cancel = false;
            lockflag = false;
        } finally {
            condLock.unlock();
        }
    }

    /**
     * Called by unregistCameraId under the class monitor when this instance is promoted to holder
     * of its id.
     */
    private void done() {
        condLock.lock();
        try {
            lockflag = true;
            state = State.done;
            if (waiting && !done) {
                done = true;
                cond.signal();
            }
            lockflag = false;
        } finally {
            condLock.unlock();
        }
    }
}
