/*
 * Binds one row per building with its name and, when enabled by setShowReceive, a progress bar and
 * label giving how many apartments have been received. With receiving hidden, both views are set
 * to gone on every bind, so recycled rows do not keep old progress.
 */
package cn.nordalix.buildingqm.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.domain.biz.NewHomeAreaState;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NewHomeAreaAdapter extends BaseQuickAdapter<NewHomeAreaState, BaseViewHolder> {
    private Context context;
    private boolean showReceive = false;

    private NewHomeAreaAdapter(int layoutResId, List<NewHomeAreaState> data) {
        super(layoutResId, data);
    }

    public NewHomeAreaAdapter(Context context, List<NewHomeAreaState> data){
        this(R.layout.item_new_home_building_state,data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, NewHomeAreaState data) {
        helper.setText(R.id.tv_name, data.getFatherArea().getName());
        ProgressBar progressBar = helper.getView(R.id.pb_receive);
        TextView textView = helper.getView(R.id.tv_receive);
        if (showReceive) {
            // A total of 0 gives a rate of 0 instead of dividing by zero; for example 30 received
            // of 120 gives 0.25, which with a max of 100 sets progress to 25.
            float receiveRate = data.getTotalNum() == 0 ? 0 : (float) data.getReceiveNum() / data.getTotalNum();
            // The label is the received count placed between two string resources.
            helper.setText(R.id.tv_receive, context.getString(R.string.already_receive) + data.getReceiveNum() + context.getString(R.string.apartment));
            progressBar.setProgress((int) (receiveRate * progressBar.getMax()));
            progressBar.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Only rows bound after the change use the new value.
     */
    public void setShowReceive(boolean showReceive) {
        this.showReceive = showReceive;
    }
}
