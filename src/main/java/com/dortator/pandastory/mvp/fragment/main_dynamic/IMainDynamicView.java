/*
 * View type for MainDynamicPresenter; it declares no methods.
 */
package com.dortator.pandastory.mvp.fragment.main_dynamic;

public interface IMainDynamicView {
}
