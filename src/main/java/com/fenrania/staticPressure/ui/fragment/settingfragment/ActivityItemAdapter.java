/*
 * Adapts a list of SettingItem entries for a ListView: each row shows the item's title, and a tap
 * on the row layout hands the item's class to the listener registered with setListener, which the
 * settings fragments use to start that activity.
 */
package com.fenrania.staticPressure.ui.fragment.settingfragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrania.staticPressure.R;

import java.util.List;

public class ActivityItemAdapter extends BaseAdapter {
    private Context context;
    private List<SettingItem> strs;
    private OnItemClickListener listener;

    public ActivityItemAdapter(Context context, List<SettingItem> strs) {
        this.context = context;
        // The list is held as given; getCount and getView read it directly each time.
        this.strs = strs;
    }

    @Override
    public int getCount() {
        return strs.size();
    }

    @Override
    public Object getItem(int position) {
        return strs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered; its two child views are cached
        // in a ViewHolder stored as the row's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.setting_select_item, null);
            holder.setTvTitle((TextView) convertView.findViewById(R.id.tv_tilte_sensor_device));
            holder.setRlItem((RelativeLayout) convertView.findViewById(R.id.rl_item_sensor_device));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SettingItem item = strs.get(position);
        if (item != null) {
            holder.getTvTitle().setText(item.getTitle());
            // The click listener is replaced on every bind, so a recycled row opens the class of
            // the item now at its position.
            holder.getRlItem().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so setListener may be called after rows
                    // are bound; with none set, taps do nothing.
                    if (null != listener) {
                        listener.onItemClick(item.getClz());
                    }
                }
            });
        }

        return convertView;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class ViewHolder {
        private RelativeLayout rlItem;
        private TextView tvTitle;

        public RelativeLayout getRlItem() {
            return rlItem;
        }

        public void setRlItem(RelativeLayout rlItem) {
            this.rlItem = rlItem;
        }

        public TextView getTvTitle() {
            return tvTitle;
        }

        public void setTvTitle(TextView tvTitle) {
            this.tvTitle = tvTitle;
        }
    }

    // 自定义条目被点击时候的监听接口
    public interface OnItemClickListener {
        void onItemClick(Class<?> clz);
    }
}
