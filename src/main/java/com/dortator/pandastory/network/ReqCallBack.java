package com.dortator.pandastory.network;

/**
 * Result callback for a request. A failure carries only a code string, not an exception.
 */
public interface ReqCallBack<T> {
    /**
     * 成功后的回调方法
     * @param t 断言的数据类型
     */
    void onReqSuccess(T t);

    /**
     *
     * @param code code码
     */
    void onReqFailed(String code);
}
