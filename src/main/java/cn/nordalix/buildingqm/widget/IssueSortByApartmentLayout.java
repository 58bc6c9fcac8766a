/*
 * Lets the user drill down through a tree of areas, with a clickable header that shows the path
 * and steps back one level. Entering a node pushes the list on screen onto pathStack and adds the
 * node to selectedAreas. A node with children shows them, while a leaf empties the list, records
 * its id as selectedApartmentId and is reported as an apartment. The header click removes the last
 * node, pops the previous list and reports the new last node's id, or INVALID_LONG_ID at the root.
 * setData resets the path and supplies the listener and the root list.
 */
package cn.nordalix.buildingqm.widget;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.nordalix.buildingqm.BuildingConstants;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.db.model.Area;
import cn.nordalix.framework.structure.SimpleTreeNode;
import cn.nordalix.framework.widget.adapter.common.CommonListAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public class IssueSortByApartmentLayout extends LinearLayout {

    private CardView pathRoot;
    private TextView pathText;
    private ListView areaList;
    private AreaAdapter areaAdapter;

    /**
     * One entry per level entered, holding the list shown before that level.
     */
    private Stack<List<SimpleTreeNode<Area>>> pathStack = new Stack<>();
    private List<SimpleTreeNode<Area>> selectedAreas = new LinkedList<>();
    /**
     * Set only when a leaf is entered; stepping back or calling setData leaves it as it was.
     */
    private long selectedApartmentId = BuildingConstants.INVALID_LONG_ID;
    private OnAreaSelectedListener listener;

    public IssueSortByApartmentLayout(Context context) {
        super(context);
        initViews();
    }

    public IssueSortByApartmentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public IssueSortByApartmentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_issue_sort_by_apartment, this);
        pathRoot = (CardView) findViewById(R.id.cv_current_area_path_root);
        pathText = (TextView) findViewById(R.id.tv_current_area_path);
        areaList = (ListView) findViewById(R.id.lv_area);

        areaAdapter = new AreaAdapter(getContext(), null);
        areaList.setAdapter(areaAdapter);
        areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SimpleTreeNode<Area> areaNode = areaAdapter.getItem(position);
                // Row taps only navigate; enterArea itself notifies the listener.
                enterArea(areaNode);
            }
        });

        pathRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 处理选中了区域的情况
                // 获取要退回到的区域
                int newSelectedAreaIndex = selectedAreas.size() - 1;
                // Example: with [Building, Floor] entered the index becomes 0 and Building's id is
                // reported; with only [Building] it becomes -1 and the root id is used.
                newSelectedAreaIndex--;
                Long newSelectedAreaId;
                if (newSelectedAreaIndex >= 0) {
                    // 要返回到某个区域，则获取该区域id
                    SimpleTreeNode<Area> areaNode = selectedAreas.get(newSelectedAreaIndex);
                    newSelectedAreaId = areaNode.getData().getId();
                } else {
                    // 要返回到根节点，则使用默认id
                    newSelectedAreaId = BuildingConstants.INVALID_LONG_ID;
                }

                // Each area entered pushed one stack entry, so the two shrink together.
                if (!pathStack.isEmpty()) {
                    // 移除末尾的区域
                    selectedAreas.remove(newSelectedAreaIndex + 1);
                }

                // Redrawn after the removal; an empty selectedAreas hides the header.
                refreshPath();
                if (!pathStack.isEmpty()) {
                    // 还原区域列表
                    areaAdapter.setData(pathStack.pop());
                }

                // Reported with false because the area returned to had children, since its
                // children list was what led one level further.
                if (listener != null) {
                    listener.onAreaSelected(false, newSelectedAreaId);
                }
            }
        });
    }

    /**
     * Public, so callers can also enter an area directly; it takes the same path as a row tap.
     */
    public void enterArea(SimpleTreeNode<Area> area) {
        selectedAreas.add(area);
        refreshPath();

        // Saved before the list is replaced so the header click can restore it; a leaf also
        // pushes, keeping the stack in step with selectedAreas.
        pathStack.push(areaAdapter.getList());
        List<SimpleTreeNode<Area>> children = area.getChildren();
        if (!children.isEmpty()) {
            areaAdapter.setData(children);
            if (listener != null) {
                listener.onAreaSelected(false, area.getData().getId());
            }
        } else {
            // The id is stored before the listener is told, so getSelectedApartmentId already
            // returns it inside the callback.
            selectedApartmentId = area.getData().getId();
            areaAdapter.clear();
            if (listener != null) {
                listener.onAreaSelected(true, area.getData().getId());
            }
        }
    }

    /**
     * Rebuilds the header from selectedAreas; example: Building then Floor shows Building in
     * secondary and /Floor in primary colour.
     */
    public void refreshPath() {
        if (selectedAreas.size() > 0) {
            pathRoot.setVisibility(VISIBLE);
            pathText.setText("");
            for (int i = 0; i < selectedAreas.size(); i++) {
                String core = selectedAreas.get(i).getData().getName();

                if (i != 0) {
                    core = "/" + core;
                }

                if (i == selectedAreas.size() - 1) {
                    // 选中最后一级区域的ui显示
                    Spannable span = new SpannableString(core);
                    span.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.theme_primary_text)), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    pathText.append(span);
                } else {
                    Spannable span = new SpannableString(core);
                    span.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.theme_secondary_text)), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    pathText.append(span);
                }
            }
        } else {
            pathRoot.setVisibility(GONE);
        }
    }

    /**
     * 设置数据
     *
     * @param npArea 根部分区列表
     */
    public void setData(ArrayList<SimpleTreeNode<Area>> npArea, OnAreaSelectedListener listener) {
        this.listener = listener;
        // Clearing both keeps the stack and the path in step for the new root list.
        pathStack.clear();
        selectedAreas.clear();
        areaAdapter.setData(npArea);
        pathRoot.setVisibility(GONE);
    }

    public long getSelectedApartmentId() {
        return selectedApartmentId;
    }

    public interface OnAreaSelectedListener {
        /**
         * 选中了某个区域（包括了中间路径）
         * @param isApartmentSelected 是否选中了户
         * @param apartmentId 选中区域的 ID
         */
        void onAreaSelected(boolean isApartmentSelected, Long apartmentId);
    }

    /**
     * Static, so it cannot reach the layout's state; it only draws each area's name.
     */
    private static class AreaAdapter extends CommonListAdapter<SimpleTreeNode<Area>> {

        public AreaAdapter(Context context, List<SimpleTreeNode<Area>> list) {
            super(context, list);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_cardview_area_list;
        }

        @Override
        public View getView(int position, View convertView, CommonListAdapter<SimpleTreeNode<Area>>.ViewHolder holder) {
            final TextView areaNameTv = (TextView) holder.getView(R.id.tv_area_name);
            final Area area = getItem(position).getData();
            areaNameTv.setText(area.getName());
            return convertView;
        }

        @Override
        public List<SimpleTreeNode<Area>> getList() {
            return list;
        }
    }

}
