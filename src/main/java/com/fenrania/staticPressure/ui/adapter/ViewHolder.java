/*
 * A general row holder for list adapters. The constructor inflates the layout, then stores the
 * holder in the root view's tag. get either builds a new holder or takes the one from a recycled
 * view's tag and updates its position. Child views are looked up by id on first use and cached in
 * a SparseArray, so findViewById runs only once per id per row. Each setter fetches the view this
 * way, changes it and returns the holder, so calls can be chained.
 */
package com.fenrania.staticPressure.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {

    /**
     * Maps a view id to the child view found for it in mConvertView.
     */
    private SparseArray<View> mViews;
    private int mPosition;
    private View mConvertView;

    public View getConvertView() {
        return mConvertView;
    }

    public ViewHolder(Context context, ViewGroup parent, int layoutid, int position ) {
        this.mViews = new SparseArray<View>();
        mPosition = position;
        // Passing the parent with attachToRoot false applies the parent's layout params without
        // adding the row to the parent.
        mConvertView = LayoutInflater.from(context).inflate(layoutid, parent, false);
        mConvertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutid, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutid, position);
        } else {
            // The convert view must be one built by this class: any other tag makes the cast
            // throw, and a null tag causes a NullPointerException on the next line.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.mPosition = position;
            return holder;
        }
    }
    /**
     * 通过viewId获取控件
     *
     * @param viewId
     * @return
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // If the id is not in the layout, findViewById returns null. That null is stored, so the
        // search runs again on the next call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked. A wrong target type fails with ClassCastException in the caller,
        // for example when setImageResource is used with the id of a TextView.
        return (T) view;
    }

    /**
     * 设置文字
     *
     * @param viewId
     * @param text
     * @return
     */
    public ViewHolder setText(int viewId,String text){
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    /**
     * 设置图片
     * @param viewId
     * @param resId
     * @return
     */
    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public int getPosition() {
        return mPosition;
    }


    /**
     * state is passed straight to setVisibility, so it should be View.VISIBLE, View.INVISIBLE or
     * View.GONE.
     */
    public ViewHolder setViewVisiable(int viewId, int state){
        View view = getView(viewId);
        view.setVisibility(state);
        return this;
    }

    /**
     * The state argument is used as a drawable resource id for the background.
     */
    public ViewHolder setViewBackgroundResource(int viewId, int state){
        View view = getView(viewId);
        view.setBackgroundResource(state);
        return this;
    }

    public ViewHolder setOnclickListener(int viewId, View.OnClickListener listener){
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }
}
