/*
 * Adapter for a list of coordinate points. Each row shows the point's name, its three source
 * coordinates and its three destination coordinates, all formatted with the pattern "0.0000". A
 * tap or long press on a row is sent to the ItemCallback given to setCallback, with the row's
 * position. getView reuses a recycled row by reading its ViewHolder from the view tag, and
 * inflates a new row only when none is given. The constructor keeps the caller's list itself, not
 * a copy.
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

import com.tj.cn.commonutils.coord.CoordPointModel;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.staticPressure.R;

import java.util.ArrayList;
import java.util.List;

public class PointAdapter extends BaseAdapter {

    private static final String TAG="PointAdapter";
    private Context context;
    /**
     * The constructor overwrites this empty list, so the list passed in must be non-null for
     * getCount and getView to work.
     */
    private List<CoordPointModel> mList = new ArrayList<>();
    private LayoutInflater inflater;

    /**
     * Stays null until setCallback is called. The row listeners call it without a null check, so
     * it must be set before the user can tap a row.
     */
    private ItemCallback callback;

    public PointAdapter(Context context, List<CoordPointModel> list) {
        this.context=context;
        mList = list;
        inflater=LayoutInflater.from(context);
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
        // The position itself serves as the row id.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        try {
            // A recycled row already carries its ViewHolder in its tag, so no inflation or
            // findViewById is needed.
            if (view != null){
                holder=(ViewHolder)view.getTag();
            }else {
                view=inflater.inflate(R.layout.adapter_point_item,null);
                holder=new ViewHolder();
                holder.llItem=view.findViewById(R.id.ll_pointItem);
                holder.tvName=view.findViewById(R.id.tv_pointName);
                holder.tvSrcX=view.findViewById(R.id.tv_srcCoordx);
                holder.tvSrcY=view.findViewById(R.id.tv_srcCoordy);
                holder.tvSrcZ=view.findViewById(R.id.tv_srcCoordz);
                holder.tvDstX=view.findViewById(R.id.tv_dstCoordx);
                holder.tvDstY=view.findViewById(R.id.tv_dstCoordy);
                holder.tvDstZ=view.findViewById(R.id.tv_dstCoordz);
                view.setTag(holder);
            }
            // Listeners are set again on every call so they hold the current position; a recycled
            // row would otherwise report the position it showed before.
            holder.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.click(i);
                }
            });
            holder.llItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    callback.longClick(i);
                    // Returning true marks the long press as handled, so the plain click listener
                    // does not also fire on release.
                    return true;
                }
            });

            CoordPointModel model=mList.get(i);
            holder.tvName.setText(model.getName());
            holder.tvSrcX.setText(DecimalConvert.numberFormat(model.getSrcX(),"0.0000"));
            holder.tvSrcY.setText(DecimalConvert.numberFormat(model.getSrcY(),"0.0000"));
            holder.tvSrcZ.setText(DecimalConvert.numberFormat(model.getSrcZ(),"0.0000"));
            holder.tvDstX.setText(DecimalConvert.numberFormat(model.getDstX(),"0.0000"));
            holder.tvDstY.setText(DecimalConvert.numberFormat(model.getDstY(),"0.0000"));
            holder.tvDstZ.setText(DecimalConvert.numberFormat(model.getDstZ(),"0.0000"));
        }catch (Exception ex){
            Log.e(TAG,""+ex.getMessage());
        }
        return view;
    }

    public void setCallback(ItemCallback callback) {
        this.callback = callback;
    }

    /**
     * Caches the row's child views and is stored in the row's tag for reuse.
     */
    private class ViewHolder{
        private LinearLayout llItem;
        private TextView tvName;
        private TextView tvSrcX;
        private TextView tvSrcY;
        private TextView tvSrcZ;
        private TextView tvDstX;
        private TextView tvDstY;
        private TextView tvDstZ;
    }


    /**
     * Lets the screen react to a tap or long press on a row, identified by its position in the
     * list.
     */
    public interface ItemCallback {
        void click(int position);
        void longClick(int position);
    }
}
