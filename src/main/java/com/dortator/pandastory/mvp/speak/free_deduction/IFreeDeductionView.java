/*
 * Lets the presenter tell the view that a music file is ready to decode.
 */
package com.dortator.pandastory.mvp.speak.free_deduction;

public interface IFreeDeductionView {

    void setMusic();
}
