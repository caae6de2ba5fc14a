/*
 * Callbacks for search text: one on submit, one on each edit.
 */
package com.dortator.pandastory.view.searchview;

public interface ICallBack {

    void SearchAciton(String text);

    void fynamicSearch(String text);

}
