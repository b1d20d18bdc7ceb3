package com.google.android.play.core.review;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

/**
 * Stand-in for the Play Core library's ReviewManagerFactory (Google Play review API, not served
 * by any registry). There is no Play Store here, so the manager answers as a device without one
 * does: every request completes unsuccessfully. As in the real library, listeners are called on
 * the main thread.
 */
public final class ReviewManagerFactory {

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return new FailedTask<>(new IllegalStateException("Play Store not available"));
            }

            @Override
            public Task<Void> launchReviewFlow(android.app.Activity activity, ReviewInfo reviewInfo) {
                return new FailedTask<>(new IllegalStateException("Play Store not available"));
            }
        };
    }

    /** A task that has already completed with a failure. */
    private static final class FailedTask<ResultT> extends Task<ResultT> {
        private final RuntimeException failure;
        private final Handler main = new Handler(Looper.getMainLooper());

        FailedTask(RuntimeException failure) {
            this.failure = failure;
        }

        @Override
        public boolean isSuccessful() {
            return false;
        }

        @Override
        public ResultT getResult() {
            throw failure;
        }

        @Override
        public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
            main.post(() -> listener.onComplete(this));
            return this;
        }
    }
}
