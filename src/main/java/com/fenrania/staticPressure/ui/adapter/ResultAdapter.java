/*
 * Shows a list of ResultModel records in rows of item_upload_view_cfg. For each record, convert
 * fills in the pile number, the pile depth, the start time, the value returned by getTimesTamp,
 * the actual location and the verticality. Numbers are formatted with DecimalConvert and times
 * with TimeConvert.
 */
package com.fenrania.staticPressure.ui.adapter;

import android.content.Context;

import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.staticPressure.R;

import java.util.List;

public class ResultAdapter extends CommonAdapter<ResultModel> {

    public ResultAdapter(Context context, List<ResultModel> data) {
        super(context, R.layout.item_upload_view_cfg, data);
    }

    @Override
    public void convert(ViewHolder holder, ResultModel item) {
        holder.setText(R.id.drop_resultReport_item_name, item.getPileNo());
        // Uses the absolute value of the depth, so a stored -12.5 and 12.5 show the same text.
        holder.setText(R.id.resultQuery_item_drillLength, DecimalConvert.numberFormat(Math.abs(item.getPileDepth()), "0.00"));
        holder.setText(R.id.resultQuery_item_sinksTime, TimeConvert.getDateToString(item.getSinksTime()));
        // The value from getTimesTamp is turned into text by TimeConvert, not by the date
        // formatter used for the start time.
        holder.setText(R.id.resultQuery_item_sinkaTime, TimeConvert.caculateHMSTimeToString(item.getTimesTamp()));
        holder.setText(R.id.resultQuery_item_actually, item.getActualloc());
        holder.setText(R.id.resultQuery_item_vertical, DecimalConvert.numberFormat(item.getVerticality(), "0.00"));
    }
}
