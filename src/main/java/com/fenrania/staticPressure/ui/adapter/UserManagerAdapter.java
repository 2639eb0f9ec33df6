/*
 * Adapter that lists local users by name and a masked phone number, and passes a long press on a
 * row to an ItemClickCallback. getView reuses a recycled row through the ViewHolder in its tag, or
 * inflates a new row and fills the holder. The list passed to the constructor is kept as it is,
 * not copied.
 */
package com.fenrania.staticPressure.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tj.cn.baseframework.po.UserModel;
import com.tj.cn.commonutils.callback.ItemClickCallback;
import com.fenrania.staticPressure.R;

import java.util.ArrayList;
import java.util.List;

public class UserManagerAdapter extends BaseAdapter{

    /**
     * Replaced by the constructor's list, which must be non-null.
     */
    private List<UserModel> mList=new ArrayList<>();
    private Context mContext;
    private static final String TAG="UserManagerAdapter";
    /**
     * May stay null: the long-press listener checks for it before calling.
     */
    private ItemClickCallback callback;
    public void setCallback(ItemClickCallback callback) {
        this.callback = callback;
    }

    public UserManagerAdapter(Context context, List<UserModel> list) {
        mContext=context;
        mList=list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so the id cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        try {
            if (view != null){
                holder=(ViewHolder)view.getTag();
            }else {
                LayoutInflater inflater=LayoutInflater.from(mContext);
                view=inflater.inflate(R.layout.adapter_user_manager,null);
                holder=new ViewHolder();
                holder.tvUserName=view.findViewById(R.id.userName_cfg);
                holder.tvUserPhone=view.findViewById(R.id.userPhone_cfg);
                holder.llContainer=view.findViewById(R.id.ll_container_userManagerAdapter);
                view.setTag(holder);
            }
            holder.tvUserName.setText(mList.get(position).getUserName());
            String phone=mList.get(position).getUserPhone();
            // A null phone becomes an empty string. Any run of 11 digits keeps its first three and
            // last four digits, so "12345678901" becomes "123****8901". Shorter numbers such as
            // "12345" are left unchanged.
            String n_phone=phone==null?"":phone.replaceAll("(\\d{3})(\\d{4})(\\d{4})", "$1****$3");
            holder.tvUserPhone.setText(n_phone);
            // Set on every call so that the listener reports this row's current position.
            holder.llContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (callback != null){
                        callback.onLongClick(view,position);
                    }
                    // Returning false leaves the long press unhandled, so other handling of the
                    // same press can still run.
                    return false;
                }
            });
        }catch (Exception e){
            // Any failure while binding is logged. The view is returned as
            // far as it was filled.
            Log.e(TAG,"getView Exception:"+e.getMessage());
        }
        return view;
    }
    /**
     * Holds the three views found once per inflated row.
     */
    private class ViewHolder{
        private LinearLayout llContainer;
        private TextView tvUserName;
        private TextView tvUserPhone;
    }
}
