/*
 * Lists fixed repair-time ranges as a flat filter. setUpOptions installs five string codes in
 * display order and attaches the caller's listener; getNodeName turns each code into a localized
 * label.
 */
package cn.nordalix.buildingqm.widget.filter.sub;

import android.content.Context;
import android.util.AttributeSet;

import cn.nordalix.buildingqm.R;
import cn.nordalix.inspectionframework.widget.filter.FilterTreeView;

import java.util.ArrayList;
import java.util.List;

public class RepairTimeSubFilterView extends FilterTreeView<String> {

    public RepairTimeSubFilterView(Context context) {
        super(context);
    }


    public RepairTimeSubFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUpOptions(OnNodeSelectListener onRepairTimeSelectListener) {
        // These codes are what the listener receives, so they must match the cases in getNodeName.
        List<String> rtOptions = new ArrayList<>();
        rtOptions.add("EXCEED");
        rtOptions.add("RECENT");
        rtOptions.add("THREE_TO_SEVEN");
        rtOptions.add("LONG");
        rtOptions.add("NO_TIME");
        adapter.setNodes(rtOptions);
        setOnFilterNodeSelectListener(onRepairTimeSelectListener);
    }

    @Override
    public int getItemTitleResId() {
        return R.string.corrective_time;
    }

    @Override
    public List<String> getChildNodes(String parent) {
        // No option has sub-options.
        return null;
    }

    @Override
    public String getNodeName(String option) {
        // Maps each code to its string resource by exact, case-sensitive match; any other string
        // yields an empty label.
        return option.equals("EXCEED") ? getResources().getString(R.string.exceed) :
                option.equals("RECENT") ? getResources().getString(R.string.recent) :
                        option.equals("THREE_TO_SEVEN") ? getResources().getString(R.string.three_to_seven) :
                                option.equals("LONG") ? getResources().getString(R.string.longer) :
                                        option.equals("NO_TIME") ? getResources().getString(R.string.uncertain) : "";
    }
}
