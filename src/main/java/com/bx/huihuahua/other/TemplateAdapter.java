/*
 * RecyclerView adapter over string keys: each row's template_img_item ImageView shows the drawable
 * resource that ChrImgUtil.getIconImg returns for the key.
 */
package com.bx.huihuahua.other;

import android.widget.ImageView;

import com.bx.huihuahua.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class TemplateAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public TemplateAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.template_img_item);
        imageView.setImageResource(ChrImgUtil.getIconImg(item));
    }
}
