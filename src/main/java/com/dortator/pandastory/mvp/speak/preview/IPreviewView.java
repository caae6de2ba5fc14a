/*
 * Marker interface for the preview page's view, with no methods of its own.
 */
package com.dortator.pandastory.mvp.speak.preview;

public interface IPreviewView {
}
