/*
 * Shows repossession meter readings as a list whose rows are labelled with the meter kind and its
 * ordinal among meters of that kind. The ordinals are computed once per data set, in the
 * constructor and in setData. They are kept in meterIndexes by list position and read back in
 * getView.
 */
package cn.nordalix.buildingqm.ui.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.db.model.RepossessionMeterRecord;
import cn.nordalix.framework.widget.adapter.common.CommonListAdapter;

import java.util.List;

public class MeterRecordAdapter extends CommonListAdapter<RepossessionMeterRecord> {

    private Context context;
    /**
     * Maps list position to the 1-based ordinal within that row's meter type.
     */
    private SparseIntArray meterIndexes = new SparseIntArray();

    public MeterRecordAdapter(Context ctx, List<RepossessionMeterRecord> objects) {
        super(ctx, objects);
        this.context = ctx;
        computeMeterIndexes(objects);
    }

    // Numbers the meters of each type separately: 1 water, 2 electric, 3 gas
    private void computeMeterIndexes(List<RepossessionMeterRecord> objectList) {
        // A null list leaves the previous indexes in place.
        if (objectList != null) {
            meterIndexes.clear();
            int indexElectric = 0;
            int indexWater = 0;
            int indexGas = 0;
            for (int i = 0; i < objectList.size(); i++) {
                RepossessionMeterRecord meterRecord = objectList.get(i);

                // Each type keeps its own counter, so types [2, 1, 2, 3, 1] give ordinals [1, 1,
                // 2, 1, 2]. Types other than 1 to 3 get no entry.
                switch (meterRecord.getMeter_type()) {
                    case 1:
                        indexWater++;
                        meterIndexes.put(i, indexWater);
                        break;
                    case 2:
                        indexElectric++;
                        meterIndexes.put(i, indexElectric);
                        break;
                    case 3:
                        indexGas++;
                        meterIndexes.put(i, indexGas);
                        break;
                }
            }
        }
    }

    @Override
    public void setData(List<RepossessionMeterRecord> datas) {
        // Indexes are rebuilt before the base class takes the new list, so rows are bound against
        // ordinals of the new list.
        computeMeterIndexes(datas);
        super.setData(datas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_three_meter_record;
    }

    @Override
    public View getView(int position, View convertView, ViewHolder holder) {

        TextView tvThreeMeterName = (TextView) holder.getView(R.id.tv_three_meter_name);
        TextView tvThreeMeterRecord = (TextView) holder.getView(R.id.tv_three_meter_record);

        RepossessionMeterRecord meterRecord = getItem(position);

        tvThreeMeterRecord.setText(meterRecord.getContent());

        switch (meterRecord.getMeter_type()) {
            case 1:
                // A position with no entry reads as 0 from SparseIntArray. For other meter types
                // the name text is left as the reused view had it.
                tvThreeMeterName.setText(context.getString(R.string.water_meter) + meterIndexes.get(position) + context.getString(R.string.unit_of_water_meter));
                break;
            case 2:
                tvThreeMeterName.setText(context.getString(R.string.electric_meter) + meterIndexes.get(position) + context.getString(R.string.unit_of_electric_meter));
                break;
            case 3:
                tvThreeMeterName.setText(context.getString(R.string.gas_meter) + meterIndexes.get(position) + context.getString(R.string.unit_of_gas_meter));
                break;
        }
        return convertView;
    }

}
