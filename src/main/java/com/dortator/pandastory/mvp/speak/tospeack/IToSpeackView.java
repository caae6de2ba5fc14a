/*
 * Callback the presenter uses when the chosen music file is available locally.
 */
package com.dortator.pandastory.mvp.speak.tospeack;

public interface IToSpeackView {
   void setMusic();
}
