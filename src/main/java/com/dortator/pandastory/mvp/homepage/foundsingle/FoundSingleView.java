/*
 * Callbacks through which list data, play or download payloads, add and delete confirmations,
 * share data and row clicks reach the screen.
 */
package com.dortator.pandastory.mvp.homepage.foundsingle;

import android.view.View;
import android.widget.ImageView;

import com.dortator.pandastory.bean.ItemLike;
import com.dortator.pandastory.bean.ShareData;

import java.util.List;

import org.json.JSONObject;

public interface FoundSingleView {
    void setLikeList(List<ItemLike> itemLikes);

    void onClick(View view, ImageView iv_pic, int position);

    void playall(JSONObject jsonObject);

    void downlaod(JSONObject jsonObject);

    void addOK();

    void deleteOK();

    void toShare(ShareData shareData);
}
