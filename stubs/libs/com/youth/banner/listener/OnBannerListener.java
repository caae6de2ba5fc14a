/*
 * Stand-in for Banner 1.4.x (com.youth.banner), which the registry does not serve: only the
 * members the app calls.
 */
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
