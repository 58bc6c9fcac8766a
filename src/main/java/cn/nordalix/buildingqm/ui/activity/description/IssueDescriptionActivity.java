/*
 * Edits an issue description for a check item or a category, both identified by string keys in the
 * intent. The common-description tags come from IssueDescLogHelper's issue history for that item.
 * Done returns only the edited text with RESULT_OK, to the request started with code 15.
 */
package cn.nordalix.buildingqm.ui.activity.description;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.nordalix.buildingqm.biz.manager.CategoryManager;
import cn.nordalix.buildingqm.biz.manager.CheckItemManager;
import cn.nordalix.buildingqm.biz.manager.IssueDescLogHelper;
import cn.nordalix.buildingqm.db.model.Category;
import cn.nordalix.buildingqm.db.model.CheckItem;
import cn.nordalix.framework.util.LogUtil;

import java.util.ArrayList;

public class IssueDescriptionActivity extends BaseDescriptionActivity {
    private String categoryKey;
    private String checkItemKey;

    public static void start(Activity context,
                             String desc,
                             String categoryKey,
                             String checkItemKey) {
        Intent intent = new Intent(context, IssueDescriptionActivity.class);
        intent.putExtra("ISSUE_DESCRIPTION", desc);
        intent.putExtra("CATEGORY_KEY", categoryKey);
        intent.putExtra("CHECK_ITEM_KEY", checkItemKey);
        context.startActivityForResult(intent, 15);
    }

    @Override
    protected void initView() {
        super.initView();
        // A missing intent logs an error and finishes the screen without loading any text or tags.
        if (getIntent() == null) {
            LogUtil.error("启动参数错误");
            IssueDescriptionActivity.this.finish();
        } else {
            issueDescription = getIntent().getStringExtra("ISSUE_DESCRIPTION");
            categoryKey = getIntent().getStringExtra("CATEGORY_KEY");
            checkItemKey = getIntent().getStringExtra("CHECK_ITEM_KEY");
            // The text is set directly, so the cursor is not moved to the end the way
            // setIssueDescription would move it.
            issueDescriptionEdit.setText(issueDescription);
            ArrayList<String> tagList = new ArrayList<>();
            // A check-item key takes precedence over a category key. If both keys are empty, or
            // the lookup returns null, tagList stays empty and the no-common-issue hint is shown.
            if (!TextUtils.isEmpty(checkItemKey)) {
                CheckItem checkItem = CheckItemManager.getInstance().getCheckItem(checkItemKey);
                if (checkItem != null) {
                    tagList.addAll(IssueDescLogHelper.getInstance().getCheckItemIssues(checkItem));
                }
            } else if (!TextUtils.isEmpty(categoryKey)) {
                Category category = CategoryManager.getInstance().getCategory(categoryKey);
                if (category != null) {
                    tagList.addAll(IssueDescLogHelper.getInstance().getCategoryIssues(category));
                }
            }
            setCommonDescriptions(tagList);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Requests focus and the keyboard on every window focus change, whether the window is
        // gaining or losing focus.
        focusDescriptionInput();
    }

    @Override
    void submitResult() {
        Intent intent = new Intent();
        // Only the text is returned. The caller already holds the category and check-item keys it
        // passed in.
        intent.putExtra("ISSUE_DESCRIPTION", issueDescriptionEdit.getText().toString());
        // 设置返回码和返回携带的数据
        setResult(RESULT_OK, intent);
        finish();
    }
}
