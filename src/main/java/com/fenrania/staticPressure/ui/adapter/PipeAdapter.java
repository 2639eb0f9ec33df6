/*
 * Shows a list of PipeModel entries in rows of the item_pipes_view layout. The constructor passes
 * the layout and the list to CommonAdapter. convert writes each item's order, length and hammer
 * count into the row's three text views through the shared ViewHolder.
 */
package com.fenrania.staticPressure.ui.adapter;

import android.content.Context;

import com.tj.cn.baseframework.po.PipeModel;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.staticPressure.R;

import java.util.List;

public class PipeAdapter extends CommonAdapter<PipeModel> {

    public PipeAdapter(Context context, List<PipeModel> data) {
        super(context, R.layout.item_pipes_view, data);
    }

    @Override
    public void convert(ViewHolder holder, PipeModel item) {
        holder.setText(R.id.tv_or_pipesitem, DecimalConvert.numberFormat(item.getPipeOrder(), "0"));
        // Length is formatted with two decimals; the order and hammer values use the whole-number
        // pattern.
        holder.setText(R.id.tv_len_pipesitem, DecimalConvert.numberFormat(item.getPipeLen(), "0.00"));
        holder.setText(R.id.tv_hammer_pipesitem, DecimalConvert.numberFormat(item.getAllHammer(), "0"));
    }
}
