/*
 * Observer base with a no-op onComplete, so subclasses implement only the other callbacks.
 */
package com.network;

import io.reactivex.Observer;

public abstract class NetworkObserver<T> implements Observer<T> {

    @Override
    public void onComplete() {

    }
}
