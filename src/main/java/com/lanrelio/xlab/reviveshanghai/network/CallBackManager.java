package com.lanrelio.xlab.reviveshanghai.network;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Holds the callbacks of the requests a screen has sent, so that they can all be cancelled when
 * the screen goes away and no answer lands in a dead screen.
 */
public class CallBackManager {

    private final List<CancelableCallback<?>> callbacks = new ArrayList<>();

    public void addCallback(CancelableCallback<?> callback) {
        callbacks.add(callback);
    }

    public void cancelAll() {
        for (CancelableCallback<?> callback : callbacks) {
            callback.cancel();
        }
        callbacks.clear();
    }

    /**
     * Hands the result on to handleSuccess or handleFailure unless it has been cancelled.
     */
    public abstract class CancelableCallback<T> implements Callback<T> {

        private boolean canceled = false;

        public void cancel() {
            canceled = true;
        }

        @Override
        public void success(T t, Response response) {
            callbacks.remove(this);
            if (!canceled) {
                handleSuccess(t, response);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            callbacks.remove(this);
            if (!canceled) {
                handleFailure(error);
            }
        }

        protected abstract void handleSuccess(T t, Response response);

        protected abstract void handleFailure(RetrofitError error);
    }
}
