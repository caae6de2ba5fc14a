package com.dortator.pandastory.view.searchview;

/**
 * Callback for a back action; stored by SearchView but not invoked there.
 */
public interface bCallBack {

    /**
     * Invoked when the user chooses to go back.
     */
    void BackAciton();

}
