package com.google.android.play.core.tasks;

/**
 * Stand-in for the Play Core library's Task (Google Play review API, not served by any
 * registry): the result of an asynchronous Play request, with only the members the app calls.
 */
public abstract class Task<ResultT> {

    public abstract boolean isSuccessful();

    public abstract ResultT getResult();

    public abstract Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener);
}
