/*
 * An RxJava observer base class that passes each item to onSuccess as text and sorts any failure
 * into one of five integer codes, each with a short Chinese message, for onException. Subclasses
 * supply both callbacks. Subscribing and completing do nothing.
 */
package com.dortator.pandastory.network;

import com.google.gson.JsonParseException;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

public abstract class SimpleObserver implements Observer {

    /**
     * The codes run from 1 to 5 and are handed to onException unchanged, so callers can switch on
     * them.
     */
    private int PARSE_ERROR = 0X0001;
    private int BAD_NETWORK = 0x0002;
    private int CONNECT_ERROR = 0x0003;
    private int CONNECT_TIMEOUT = 0x0004;
    private int UNKNOWN_ERROR = 0x0005;

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object o) {
        // The result string is whatever the emitted item's toString returns.
        onSuccess(o.toString());
    }

    @Override
    public void onError(Throwable e) {
        // The checks run in this order, and the first match wins. InterruptedIOException also
        // covers SocketTimeoutException, which is a subclass of it.
        if (e instanceof HttpException) {
            onException(BAD_NETWORK, "请求错误");
        } else if (e instanceof ConnectException
                || e instanceof UnknownHostException) {
            onException(CONNECT_ERROR, "连接错误");
        } else if (e instanceof InterruptedIOException) {
            onException(CONNECT_TIMEOUT, "连接超时");
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            onException(PARSE_ERROR, "解析错误");
        } else {
            // Anything not matched above, including runtime exceptions thrown in the chain, ends
            // up here with code 5.
            onException(UNKNOWN_ERROR, "未知错误");
        }
    }

    @Override
    public void onComplete() {

    }


    public abstract void onSuccess(String result);


    public abstract void onException(int code,String msg);
}
