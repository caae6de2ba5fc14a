/*
 * Builds requests that add recently played items to a listening list on the server. Items whose
 * select flag is 1 have their production id converted to a whole number and joined with commas.
 * Both public addHear overloads wrap the list id and the id or ids in a JSON body. They pass it to
 * the private addHear, which posts it and reports the outcome with a toast.
 */
package com.dortator.pandastory.mvp.mine.recently_played;

import com.dortator.pandastory.R;
import com.dortator.pandastory.base.BaseBean;
import com.dortator.pandastory.base.BasePresenter;
import com.dortator.pandastory.bean.PlayingList;
import com.dortator.pandastory.network.DefaultObserver;
import com.dortator.pandastory.network.OpickLoader;
import com.dortator.pandastory.network.RequestsURL;
import com.dortator.pandastory.utils.tools.StringUtil;
import com.dortator.pandastory.utils.tools.ToastUtil;
import com.dortator.pandastory.utils.view.ToastUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.List;

import org.json.JSONObject;

public class RecentlyPlayedPersenter extends BasePresenter<IRecentlyPlayedView> {
    private RxAppCompatActivity activity;

    public RecentlyPlayedPersenter(RxAppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns the comma-joined ids of the selected items. For example, ids 12.0 and 7 give "12,7",
     * because Double.valueOf followed by longValue drops any fraction. The trailing comma is cut
     * off after the loop, and an empty string comes back when nothing is selected.
     */
    public String getStroriesId(List<PlayingList> playingLists) {
        StringBuffer sb = new StringBuffer();
        for (PlayingList play : playingLists) {
            if (play.getSelect() == 1) {
                sb.append(Double.valueOf(play.getId_prod()).longValue() + ",");
            }
        }
        return sb.length() > 0 ? sb.toString().substring(0, sb.toString().length() - 1) : "";
    }

    /**
     * 加入听单
     */
    public void addHear(String muziklandId, List<PlayingList> playingLists) {

        String productionId = "";
        JSONObject panam = new JSONObject();
        try {
            panam.put("muziklandId", muziklandId);
            StringBuffer sb = new StringBuffer();
            for (PlayingList play : playingLists) {
                if (play.getSelect() == 1) {
                    sb.append(Double.valueOf(play.getId_prod()).longValue() + ",");
                }
            }

            if (sb.length() > 0) {
                productionId = sb.toString().substring(0, sb.toString().length() - 1);
            }

            panam.put("productionId", productionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Nothing is posted when no item is selected.
        if (!StringUtil.isEmpty(productionId)) {
            addHear(panam.toString());
        }
    }
    /**
     * 播放单独的时候
     */
    public void addHear(String muziklandId,PlayingList play) {
        JSONObject panam = new JSONObject();
        try {
            panam.put("muziklandId", muziklandId);
            // Here productionId goes into the JSON as a number, whereas the list overload sends a
            // comma-joined string.
            panam.put("productionId", Double.valueOf(play.getId_prod()).longValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        addHear(panam.toString());
    }

    private void addHear( String panam) {
        // onException is left empty, so network errors show nothing. A server failure shows the
        // message it returned, and success shows a toast with an icon.
        OpickLoader.onPostBody(activity, RequestsURL.starAddSingle(), panam, new DefaultObserver() {

            @Override
            public void onException(int error, String errorMeg) {

            }

            @Override
            public void onFail(BaseBean baseBean) {
                ToastUtils.showToast(baseBean.getMessage());
            }

            @Override
            public void onSuccess(BaseBean baseBean) {
                ToastUtil.ToastMessage(activity, "加入听单成功",R.mipmap.dialog_add2b);
            }


        });
    }
}
