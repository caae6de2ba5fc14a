/*
 * Callbacks through which a presenter hands a screen parsed readers or second-level subjects,
 * along with the page they belong to.
 */
package com.dortator.pandastory.mvp.speak.reader;

import com.dortator.pandastory.bean.Reader;
import com.dortator.pandastory.bean.SecondSubject;

import java.util.List;

public interface IReaderView {
    void setSecondSubjects(List<SecondSubject> secondSubjects,int page);
    void setReaders(List<Reader> readers,int page);
}
