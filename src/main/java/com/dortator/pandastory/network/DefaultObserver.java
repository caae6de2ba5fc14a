package com.dortator.pandastory.network;

import com.dortator.pandastory.base.BaseBean;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Hands the server's answer on by its code: "200000" to onSuccess, any other code to onFail, and
 * a failed request to onException with SimpleObserver's codes and messages.
 */
public abstract class DefaultObserver<T extends BaseBean> implements Observer<T> {

    public static final String SUCCESS = "200000";

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T baseBean) {
        // The constant is compared first, so a null code goes to onFail instead of throwing.
        if (SUCCESS.equals(baseBean.getCode())) {
            onSuccess(baseBean);
        } else {
            onFail(baseBean);
        }
    }

    @Override
    public void onError(Throwable e) {
        // SimpleObserver's onError turns the throwable into a code and message, and only its
        // onException is passed on to this observer.
        new SimpleObserver() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onException(int code, String msg) {
                DefaultObserver.this.onException(code, msg);
            }
        }.onError(e);
    }

    @Override
    public void onComplete() {

    }

    public abstract void onSuccess(T baseBean);

    public abstract void onFail(T baseBean);

    public abstract void onException(int errorCode, String errorMeg);
}
