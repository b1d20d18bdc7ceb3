package com.google.android.play.core.review;

/**
 * Stand-in for the Play Core library's ReviewInfo (Google Play review API, not served by any
 * registry): the token of a granted review flow. The stand-in store grants none, so nothing
 * creates one.
 */
public abstract class ReviewInfo {
}
