/*
 * Binds one row per floor, showing the parent area's name above a nested three-column grid of its
 * apartments. Each bind builds a new NewHomeAdapterListeners for that floor's apartment states,
 * passing the task and click listener down so the cells can pick icons and report taps.
 */
package cn.nordalix.buildingqm.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.db.model.Task;
import cn.nordalix.buildingqm.domain.biz.NewHomeAreaState;
import cn.nordalix.framework.widget.AddListenerOnceRecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NewHomeApartmentAdapter extends BaseQuickAdapter<NewHomeAreaState, BaseViewHolder> {
    private Context context;
    private Task task;
    private NewHomeAdapterListeners.OnAreaClickListener listener;

    private NewHomeApartmentAdapter(int layoutResId, List<NewHomeAreaState> data) {
        super(layoutResId, data);
    }

    public NewHomeApartmentAdapter(Context context, Task task, List<NewHomeAreaState> data, NewHomeAdapterListeners.OnAreaClickListener listener) {
        this(R.layout.item_new_home_floor_state, data);
        this.context = context;
        this.task = task;
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, NewHomeAreaState data) {
        helper.setText(R.id.tv_name, data.getFatherArea().getName());
        AddListenerOnceRecyclerView recyclerView = helper.getView(R.id.rv_apartment_list);
        // The nested adapter and layout manager are rebuilt on every bind, so a recycled row never
        // shows another floor's apartments.
        NewHomeAdapterListeners adapter = new NewHomeAdapterListeners(context, task, data.getApartmentStateList(), listener);
        recyclerView.setAdapter(adapter);
        // Three columns, which the nested adapter's divider rule (hide on every third cell) relies
        // on.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
    }
}
