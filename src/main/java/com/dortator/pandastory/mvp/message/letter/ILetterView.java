/*
 * Receives the presenter's letter list, or null for no data, and each confirmed row delete.
 */
package com.dortator.pandastory.mvp.message.letter;

import com.dortator.pandastory.bean.Letter;

import java.util.List;

public interface ILetterView {
    void setLetterList(List<Letter> letterList);

    void delete(int position);
}
