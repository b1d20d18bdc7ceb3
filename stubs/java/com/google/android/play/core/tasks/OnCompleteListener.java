package com.google.android.play.core.tasks;

/**
 * Stand-in for the Play Core library's OnCompleteListener (Google Play review API, not served by
 * any registry): called once its Task has completed.
 */
public interface OnCompleteListener<ResultT> {

    void onComplete(Task<ResultT> task);
}
