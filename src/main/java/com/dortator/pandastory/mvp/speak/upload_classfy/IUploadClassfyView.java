/*
 * Contract through which the presenter hands the loaded age, subject and function category lists
 * to the screen.
 */
package com.dortator.pandastory.mvp.speak.upload_classfy;

import com.dortator.pandastory.mvp.homepage.classify.model.ClassifyItem;

import java.util.List;

public interface IUploadClassfyView {
    void setClassifyList(List<ClassifyItem> ageList, List<ClassifyItem> subjectList, List<ClassifyItem> functionList);
}
