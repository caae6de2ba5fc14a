/*
 * Callback that receives a click action code and a row position.
 */
package com.dortator.pandastory.mvp.homepage.play.playsong.intfa;

public interface Cleanc {
    void clen(int id,int pro);
}
