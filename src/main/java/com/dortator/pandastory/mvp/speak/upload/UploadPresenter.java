/*
 * Sends a work and its category lists to the server through OpickLoader and turns the outcome into
 * a boolean for the view. Success calls onUploadState(true). Both a server failure and an
 * exception first toast the returned message, then call onUploadState(false).
 */
package com.dortator.pandastory.mvp.speak.upload;

import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.BasePresenter;
import com.dortator.pandastory.bean.SpeakOpus;
import com.dortator.pandastory.mvp.homepage.classify.model.ClassifyItem;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

public class UploadPresenter extends BasePresenter<IUploadView> {

    /**
     * The activity is handed to OpickLoader.publish on every upload call.
     */
    private RxAppCompatActivity activity;

    public UploadPresenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    public void upload(SpeakOpus speakOpus, List<ClassifyItem> ageItemList, List<ClassifyItem> subjectItemList, List<ClassifyItem> functionItemList) {
        OpickLoader.publish(activity, speakOpus, ageItemList, subjectItemList, functionItemList,
                new DefaultObserver() {
            @Override
            public void onSuccess(BaseBean baseBean) {
                mView.onUploadState(true);
            }

            @Override
            public void onFail(BaseBean baseBean) {
                ToastUtils.showToast(baseBean.getMessage());
                mView.onUploadState(false);
            }

            @Override
            public void onException(int error, String errorMeg) {
                ToastUtils.showToast(errorMeg);
                mView.onUploadState(false);
            }
        });
    }
}
