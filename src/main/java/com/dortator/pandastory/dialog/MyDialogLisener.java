/*
 * Declares a one-method callback that receives a message string.
 */
package com.dortator.pandastory.dialog;

public interface MyDialogLisener{
    public void messags(String messages);
}
