/*
 * Empty view contract for the recently played screen; declares no methods.
 */
package com.dortator.pandastory.mvp.mine.recently_played;

public interface IRecentlyPlayedView {
}
