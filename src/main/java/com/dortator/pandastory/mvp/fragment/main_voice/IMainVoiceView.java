/*
 * Contract through which the presenter hands parsed readers and subjects to the voice home screen.
 */
package com.dortator.pandastory.mvp.fragment.main_voice;

import com.dortator.pandastory.bean.Reader;
import com.dortator.pandastory.bean.Subject;

import java.util.List;

public interface IMainVoiceView {

    void setReaders(List<Reader> readerList);

    void setSubjects(List<Subject> subjectList);
}
