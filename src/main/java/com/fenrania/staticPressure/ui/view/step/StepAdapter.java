/*
 * Binds each StepItem to a list row: the text shows the step description, and the result icon is
 * chosen by the step's state. One rotation animator is loaded in the constructor and shared by
 * every row. Binding a START row points it at that row's icon and starts it. Binding a SUCCESS row
 * ends it before showing the success image. StepManager changes item states and then refreshes the
 * list, so rows are rebound here with their new state.
 */
package com.fenrania.staticPressure.ui.view.step;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.fenrania.staticPressure.R;
import com.fenrania.staticPressure.ui.adapter.CommonAdapter;
import com.fenrania.staticPressure.ui.adapter.ViewHolder;

import java.util.List;

public class StepAdapter extends CommonAdapter<StepItem> {
    private static final String TAG = "StepAdapter";


    /**
     * One animator serves all rows; setTarget moves it, so only the icon of the most recently
     * bound START row is driven by it.
     */
    private ObjectAnimator animation;

    public StepAdapter(Context context, int layoutId, List<StepItem> datas) {
        super(context, layoutId, datas);

        // loadAnimator returns a plain Animator, so the rotate resource must define an
        // ObjectAnimator or this cast throws ClassCastException.
        animation = (ObjectAnimator) AnimatorInflater.loadAnimator(context, R.animator.rotate);

    }

    @Override
    public void convert(ViewHolder holder, final StepItem item) {
        holder.setText(R.id.tv_stepInfo_item, item.getStepInfo());
        // Switching on a null state throws NullPointerException, so every item needs a state
        // before it is bound.
        switch (item.getState()) {
            case UNREADY:
                // INVISIBLE keeps the icon's space in the layout, so the text does not shift when
                // the icon appears later.
                holder.setViewVisiable(R.id.img_result_item, View.INVISIBLE);
                break;
            case START:
                final ImageView icon_start = ((ImageView) holder.getView(R.id.img_result_item));
                icon_start.setVisibility(View.VISIBLE);
                icon_start.setImageResource(R.drawable.ic_load);
                animation.setTarget(icon_start);
                animation.start();
                break;
            case SUCCESS:
                final ImageView icon_success = ((ImageView) holder.getView(R.id.img_result_item));
                // end() jumps the animation to its final value and stops it before the static
                // success image replaces the loading one.
                animation.end();
                icon_success.setImageResource(R.drawable.ic_loadok);
                break;
            case FAILED:
                ((ImageView) holder.getView(R.id.img_result_item)).setImageResource(R.drawable.ic_loadfail);
                break;
            default:
                break;
        }
        Log.e(TAG, item.toString());
    }
}
