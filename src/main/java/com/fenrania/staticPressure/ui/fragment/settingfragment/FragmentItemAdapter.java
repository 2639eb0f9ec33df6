/*
 * Adapts an array of names for a settings menu list, drawing the row whose position equals the
 * selected index with the highlight colors and pressed angle icon, and every other row with the
 * normal colors and icon.
 */
package com.fenrania.staticPressure.ui.fragment.settingfragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrania.staticPressure.R;

public class FragmentItemAdapter extends BaseAdapter {
    private Context context;
    private String[] strs;
    /**
     * Static, so the selection is shared by every instance and readable through getDefselect
     * without one; it starts at 0, highlighting the first row until setDefselect changes it.
     */
    private static int defItem;

    public FragmentItemAdapter(Context context, String[] strs) {
        this.context = context;
        this.strs = strs;
    }

    @Override
    public int getCount() {
        return strs.length;
    }

    @Override
    public Object getItem(int position) {
        return strs[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only stores the index; rows show the new selection the next time getView runs for them.
     */
    public void setDefselect(int sel) {
        defItem = sel;
    }

    public static int getDefselect() {
        return defItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused, so each row's
        // colors and icon are set from scratch.
        convertView = LayoutInflater.from(context).inflate(R.layout.setting_item, null);
        TextView text = (TextView) convertView.findViewById(R.id.tv_setting_item_name);
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_setting_item_angle);
        if (getCount() == 0)
            return convertView;
        text.setText(strs[position]);
        if (position == defItem) {
            convertView.setBackgroundColor(Color.parseColor("#5e60d6"));
            text.setTextColor(Color.parseColor("#ffffff"));
            image.setImageResource(R.drawable.ic_setting_angle_pressed);
        } else {
            convertView.setBackgroundColor(Color.parseColor("#b3ffffff"));
            text.setTextColor(Color.parseColor("#5e60d6"));
            image.setImageResource(R.drawable.ic_setting_angle_normal);
        }
        return convertView;
    }

}
