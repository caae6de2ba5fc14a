/*
 * Opens the Matisse picker over all media types, with ordered selection, a camera entry, a
 * selection limit, a GIF size filter, Glide thumbnails and a grid size taken from resources. The
 * chosen items come back to the activity's result callback under the given request code.
 */
package com.dortator.pandastory.utils.app;

import android.app.Activity;

import com.dortator.pandastory.R;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

public class PhotoChoiceUtil {
    public static void setPhoto(Activity activity,int maxSelect,int code){
        Matisse.from(activity)
                .choose(MimeType.ofAll(), false)
                .countable(true)//有序选择图片 123456...
                .capture(true)
                .captureStrategy(new CaptureStrategy(true,"com.dortator.pandastory.fileprovider"))
                .maxSelectable(maxSelect)//最大选择数量
                .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                .gridExpectedSize(activity.getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())//图片加载引擎
                .forResult(code);//请求码
    }
}
