/*
 * RxJava Observer base whose subscribe and complete hooks do nothing, so subclasses supply only
 * onNext and onError.
 */
package com.c.yinyuezhushou.MRetrofit;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

public abstract class MyObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public abstract void onNext(T t);

    @Override
    public abstract void onError(Throwable e) ;

    @Override
    public void onComplete() {

    }
}
