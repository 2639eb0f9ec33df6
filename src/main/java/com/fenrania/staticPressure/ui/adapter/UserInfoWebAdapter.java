/*
 * Shows users from a web response as rows of item_userinfo_view, one name and one phone number per
 * row. The layout and the list are handed to CommonAdapter.
 */
package com.fenrania.staticPressure.ui.adapter;

import android.content.Context;

import com.tj.cn.baseframework.bean.RespUserBean;
import com.fenrania.staticPressure.R;

import java.util.List;

public class UserInfoWebAdapter extends CommonAdapter<RespUserBean.DataBean.UserListBean> {
    private static final String TAG = "UserInfoWebAdapter";

    public UserInfoWebAdapter(Context context, List<RespUserBean.DataBean.UserListBean> data) {
        super(context, R.layout.item_userinfo_view, data);
    }

    @Override
    public void convert(ViewHolder holder, RespUserBean.DataBean.UserListBean item) {
        // The name and phone are shown exactly as they were received, with no masking.
        holder.setText(R.id.tv_userName_itemUserinfo, item.getPilingUserName());
        holder.setText(R.id.tv_userPhone_itemUserinfo, item.getPilingUserPhone());
    }
}
