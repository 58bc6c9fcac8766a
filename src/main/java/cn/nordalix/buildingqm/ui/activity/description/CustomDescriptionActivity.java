/*
 * Edits the value of a project custom setting, which is looked up in CustomSettingCache by the id
 * passed in the intent. The setting's main type chooses the layout. Types 1 and 4 show the
 * setting's child values as common descriptions. Type 2 lists the children, and tapping one
 * submits its value at once. Type 3 works in two steps: the user picks a category from the
 * children, and then that category's children become the tags and the text box is enabled.
 * categorySetting is shared by selectCategory, updateInputState, onWindowFocusChanged and
 * submitResult, and submitResult returns it together with the setting id and the text.
 */
package cn.nordalix.buildingqm.ui.activity.description;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import cn.nordalix.buildingqm.BuildingConstants;
import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.biz.manager.CustomSettingCache;
import cn.nordalix.buildingqm.db.model.ProjCustomSetting;
import cn.nordalix.framework.util.LogUtil;

import java.util.List;

public class CustomDescriptionActivity extends BaseDescriptionActivity {

    /**
     * The chosen type-3 category. It stays null until one is passed in the intent or picked from
     * the list.
     */
    private ProjCustomSetting categorySetting;
    private ProjCustomSetting projCustomSetting;

    private long projectCustomSettingId = BuildingConstants.INVALID_LONG_ID;

    /**
     * Uses request code 16. A null categoryId means no category is preselected, and initView then
     * reads the value as INVALID_LONG_ID.
     */
    public static void start(Activity context, Long projectCustomSettingId, String desc,
                             @Nullable Long categoryId) {
        Intent intent = new Intent(context, CustomDescriptionActivity.class);
        intent.putExtra("ISSUE_DESCRIPTION", desc);
        intent.putExtra("PROJECT_CUSTOM_SETTING_ID", projectCustomSettingId);
        intent.putExtra("CUSTOM_DESCRIPTION_CATEGORY_ID", categoryId);
        context.startActivityForResult(intent, 16);
    }

    @Override
    protected void initView() {
        // super must run first, so the views are bound and the base listeners are set before the
        // hints and titles here replace them.
        super.initView();

        issueDescriptionEdit.setHint(R.string.add_word_or_select_description);
        commonIssueTitle.setText(R.string.common_description);
        noCommonIssueHint.setText(R.string.no_common_description);

        issueDescription = getIntent().getStringExtra("ISSUE_DESCRIPTION");
        projectCustomSettingId = getIntent()
                .getLongExtra("PROJECT_CUSTOM_SETTING_ID", BuildingConstants.INVALID_LONG_ID);
        long categoryId = getIntent().getLongExtra("CUSTOM_DESCRIPTION_CATEGORY_ID",
                BuildingConstants.INVALID_LONG_ID);
        // The category is looked up only when a valid id came in; otherwise categorySetting stays
        // null.
        if (categoryId != BuildingConstants.INVALID_LONG_ID) {
            categorySetting = CustomSettingCache.getInstance().getSettingById(categoryId);
        }

        projCustomSetting = CustomSettingCache.getInstance().getSettingById(projectCustomSettingId);
        // An unknown setting id logs an error and finishes the screen. The return matters, because
        // all later code dereferences projCustomSetting.
        if (projCustomSetting == null) {
            LogUtil.error("启动参数错误");
            finish();
            return;
        }

        setIssueDescription(issueDescription);

        switch (projCustomSetting.getMain_type()) {
            case 1:
            case 4:
                loadDescriptions(projectCustomSettingId);
                break;
            // Type 2 hides the text box and the common descriptions and shows only the child list.
            // A tap writes that child's value into the hidden box and submits it, so the returned
            // text is exactly that value.
            case 2:
                categoryRoot.setVisibility(View.VISIBLE);
                categorySelected.setVisibility(View.GONE);
                issueDescriptionEdit.setVisibility(View.GONE);
                commonIssueRoot.setVisibility(View.GONE);
                List<ProjCustomSetting> dropDowns = CustomSettingCache.getInstance()
                        .querySettingsByParent(projectCustomSettingId);
                categoryAdapter.setData(dropDowns);
                categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        setIssueDescription(categoryAdapter.getItem(position).getValue());
                        submitResult();
                    }
                });
                break;
            case 3:
                categoryRoot.setVisibility(View.VISIBLE);
                List<ProjCustomSetting> categories = CustomSettingCache.getInstance()
                        .querySettingsByParent(projectCustomSettingId);
                categoryAdapter.setData(categories);
                // With no preselected category, the list is shown, the selected label and the tags
                // stay hidden, and the adapter selection is cleared with null. A preselected
                // category goes through selectCategory instead, where categoryChanged is false, so
                // the passed-in text is kept.
                if (categorySetting == null) {
                    categorySelected.setVisibility(View.GONE);
                    commonIssueRoot.setVisibility(View.GONE);
                    categoryList.setVisibility(View.VISIBLE);
                    categoryAdapter.setSelectedSetting(categorySetting);
                } else {
                    selectCategory(categorySetting);
                }
                // Tapping the selected-category label reopens the list. Hiding the label makes
                // updateInputState disable the text box.
                categorySelected.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        categorySelected.setVisibility(View.GONE);
                        categoryList.setVisibility(View.VISIBLE);
                        commonIssueRoot.setVisibility(View.GONE);
                        updateInputState(false);
                    }
                });
                categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        selectCategory(categoryAdapter.getItem(position));
                    }
                });
                // With no category chosen, this leaves the box disabled under the choose-category
                // hint. With a preselected category, selectCategory has already enabled the box,
                // and this call does not clear it.
                updateInputState(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (projCustomSetting != null) {
            switch (projCustomSetting.getMain_type()) {
                case 1:
                case 4:
                    focusDescriptionInput();
                    break;
                case 3:
                    if (categorySetting != null) {
                        focusDescriptionInput();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void selectCategory(ProjCustomSetting item) {
        // The text is cleared only when the category switches from one id to a different one. For
        // example, going from id 5 to id 7 clears the box, re-picking id 5 keeps it, and a first
        // pick from null also keeps it.
        boolean categoryChanged = categorySetting != null
                && !categorySetting.getId().equals(item.getId());
        categorySetting = item;
        if (categorySetting != null) {
            categorySelected.setVisibility(View.VISIBLE);
            categorySelected.setText(this.categorySetting.getValue());
            categoryList.setVisibility(View.GONE);
            commonIssueRoot.setVisibility(View.VISIBLE);
            categoryAdapter.setSelectedSetting(categorySetting);
            categoryAdapter.notifyDataSetChanged();
            loadDescriptions(this.categorySetting.getId());
            updateInputState(categoryChanged);
        }
    }

    private void updateInputState(boolean clear) {
        // Only type 3 is affected. The selected label's visibility serves as the "category chosen"
        // flag, so callers must set that visibility before calling this method.
        if (projCustomSetting.getMain_type() == 3) {
            if (categorySelected.getVisibility() == View.VISIBLE) {
                issueDescriptionEdit.setEnabled(true);
                issueDescriptionEdit.setHint(R.string.add_word_or_select_description);
                if (clear) {
                    setIssueDescription("");
                }
                focusDescriptionInput();
            } else {
                issueDescriptionEdit.setEnabled(false);
                issueDescriptionEdit.setHint(R.string.choose_category_and_input_more);
            }
        }
    }

    private void loadDescriptions(Long projCustomSettingId) {
        // The tag list is the values of the given setting's children: the main setting for types 1
        // and 4, and the chosen category for type 3.
        commonIssueRoot.setVisibility(View.VISIBLE);
        List<String> descriptions = CustomSettingCache.getInstance().getSettingValuesByParent(projCustomSettingId);
        setCommonDescriptions(descriptions);
    }

    @Override
    void submitResult() {
        Intent intent = new Intent();
        intent.putExtra("PROJECT_CUSTOM_SETTING_ID", projectCustomSettingId);
        // The category id is added only when one was chosen, so callers must treat a missing extra
        // as no category.
        if (categorySetting != null) {
            intent.putExtra("CUSTOM_DESCRIPTION_CATEGORY_ID", categorySetting.getId());
        }
        intent.putExtra("ISSUE_DESCRIPTION", issueDescriptionEdit.getText().toString());
        // 设置返回码和返回携带的数据
        setResult(RESULT_OK, intent);
        finish();
    }
}
