/*
 * List adapter that renders the caller's PlanePoint list as numbered rows of source and
 * destination X and Y and tracks one selected row. selectIndex of -1 means no selection; tapping a
 * row first calls the registered ItemCallback and then stores that position, and the selected row
 * is drawn blue while the others are white. Because the list is the caller's own reference,
 * changes the caller makes appear once notifyDataSetChanged runs.
 */
package com.fenrania.staticPressure.ui.activity.coord;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tj.cn.commonutils.coord.PlanePoint;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.staticPressure.R;

import java.util.ArrayList;
import java.util.List;

public class ParamCalculateAdapter extends BaseAdapter {
    private final static String TAG = "ParamCalculateAdapter";
    private LayoutInflater inflater;
    private Context context;
    /**
     * The empty list created here is replaced by the caller's list in the constructor.
     */
    private List<PlanePoint> mList = new ArrayList<>();
    /**
     * Read by the activity to pick the row to delete, and reset to -1 by it afterwards.
     */
    private int selectIndex = -1;
    private ItemCallback callback;

    public ParamCalculateAdapter(Context context, List<PlanePoint> mList) {
        this.context = context;
        this.mList = mList;
        inflater = LayoutInflater.from(context);
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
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
        // Row ids are simply positions, so an id changes when earlier rows are removed.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        try {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in the view's tag, avoiding repeated
            // findViewById calls.
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                view = inflater.inflate(R.layout.coord_adpater_param, null);
                holder = new ViewHolder();
                holder.llItem = (LinearLayout) view.findViewById(R.id.ll_item_paramcalculate_coord);
                holder.tvName = (TextView) view.findViewById(R.id.tv_name_paramcalculate_coord);
                holder.tvSrcX = (TextView) view.findViewById(R.id.tv_srcx_paramcalculate_coord);
                holder.tvSrcY = (TextView) view.findViewById(R.id.tv_srcy_paramcalculate_coord);
                holder.tvDstX = (TextView) view.findViewById(R.id.tv_dstx_paramcalculate_coord);
                holder.tvDstY = (TextView) view.findViewById(R.id.tv_dsty_paramcalculate_coord);
                view.setTag(holder);
            }
            // The listener is set again on every bind so it captures the current position of a
            // recycled row; setCallback must have been called before any row is tapped.
            holder.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.click(position);
                    selectIndex = position;
                }
            });
            // Both colours are set on every bind because a recycled row keeps the background from
            // whatever position it showed before.
            if (position == selectIndex) {
                holder.llItem.setBackgroundColor(Color.BLUE);
            } else {
                holder.llItem.setBackgroundColor(Color.WHITE);
            }

            PlanePoint pt = mList.get(position);
            // Row numbers are 1-based, so position 0 is labelled 1.
            holder.tvName.setText(String.valueOf(position+1));
            holder.tvSrcX.setText(DecimalConvert.numberFormat(pt.getSrcX(), "0.0000"));
            holder.tvSrcY.setText(DecimalConvert.numberFormat(pt.getSrcY(), "0.0000"));
            holder.tvDstX.setText(DecimalConvert.numberFormat(pt.getDstX(), "0.0000"));
            holder.tvDstY.setText(DecimalConvert.numberFormat(pt.getDstY(), "0.0000"));
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
        return view;
    }

    private class ViewHolder {
        private LinearLayout llItem;
        private TextView tvName;
        private TextView tvSrcX;
        private TextView tvSrcY;
        private TextView tvDstX;
        private TextView tvDstY;
    }

    public void setCallback(ItemCallback callback) {
        this.callback = callback;
    }

    public interface ItemCallback {
        void click(int position);
    }
}
