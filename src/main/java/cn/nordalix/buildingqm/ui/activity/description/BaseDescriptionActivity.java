/*
 * Runs a screen for editing one issue description, made of a text box, a flow of
 * common-description tags and a category list. onCreate inflates the layout, binds the views and
 * then calls initView, which subclasses override (calling super first) to read their intent, fill
 * tagList through setCommonDescriptions and set their hints. Tapping a tag appends its text to the
 * box. Cancel and Done both hide the keyboard first; Cancel just finishes, while Done calls the
 * subclass's submitResult to return the text.
 */
package cn.nordalix.buildingqm.ui.activity.description;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.ui.adapter.DescriptionAdapter;
import cn.nordalix.framework.util.KeyboardUtils;
import cn.nordalix.inspectionframework.ui.activity.base.InspectionBaseActivity;
import cn.nordalix.inspectionframework.widget.ClearableEditText;
import cn.nordalix.inspectionframework.widget.flowlayout.TagAdapter;
import cn.nordalix.inspectionframework.widget.flowlayout.TagFlowLayout;
import cn.nordalix.inspectionframework.widget.flowlayout.TagView;

import java.util.Collections;
import java.util.List;

public abstract class BaseDescriptionActivity extends InspectionBaseActivity {

    protected TextView tvCancel;
    protected TextView tvDone;
    protected ClearableEditText issueDescriptionEdit;
    protected TextView commonIssueTitle;
    protected TextView noCommonIssueHint;
    protected ScrollView scrollView;
    protected TagFlowLayout commonIssueTagFlow;
    protected LinearLayout commonIssueRoot;
    protected LinearLayout categoryRoot;
    protected TextView categorySelected;
    protected ListView categoryList;
    protected DescriptionAdapter categoryAdapter;


    /**
     * Starts as an empty string so the base initView has a non-null value to show before a
     * subclass reads its own text from the intent.
     */
    protected String issueDescription = "";
    /**
     * Starts as an empty list, so tag clicks do nothing until setCommonDescriptions replaces this
     * reference.
     */
    protected List<String> tagList = Collections.emptyList();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_description);
        // The views must be bound before initView, because initView and its overrides use every
        // view field.
        bindViews();
        initView();
    }

    private void bindViews() {
        tvCancel = findViewById(R.id.tv_cancel);
        tvDone = findViewById(R.id.tv_done);
        issueDescriptionEdit = findViewById(R.id.et_issue_description);
        commonIssueTitle = findViewById(R.id.tv_common_issue_title);
        noCommonIssueHint = findViewById(R.id.tv_no_common_issue_hint);
        scrollView = findViewById(R.id.sv_tag_flow_root);
        commonIssueTagFlow = findViewById(R.id.tfl_common_issue);
        commonIssueRoot = findViewById(R.id.ll_common_issue_root);
        categoryRoot = findViewById(R.id.ll_category_root);
        categorySelected = findViewById(R.id.tv_category_selected);
        categoryList = findViewById(R.id.lv_category);
    }

    protected void initView() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard(BaseDescriptionActivity.this, issueDescriptionEdit);
                finish();
            }
        });
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard(BaseDescriptionActivity.this, issueDescriptionEdit);
                submitResult();
            }
        });

        // At this point issueDescription still holds its field value; subclasses set their intent
        // text after super.initView returns.
        setIssueDescription(issueDescription);

        commonIssueTagFlow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, TagView tagView) {
                // A tag is added with a ";" separator only when the box already has text. For
                // example, box "crack" plus tag "leak" gives "crack;leak", while an empty box plus
                // "leak" gives "leak".
                if (!tagList.isEmpty()) {
                    String desc = tagList.get(position);
                    String textContent = String.valueOf(issueDescriptionEdit.getText());
                    if (!textContent.isEmpty()) {
                        setIssueDescription(textContent + ";" + desc);
                    } else {
                        setIssueDescription(textContent + desc);
                    }
                    // 将标签内容添加到输入框后将光标移至末尾
                    issueDescriptionEdit.setSelection(issueDescriptionEdit.getText().length());
                }
                // Returns true to report the tag click as handled to TagFlowLayout.
                return true;
            }
        });

        // The tag flow is refreshed on every scroll change of the scroll view, and also when the
        // scroll view loses focus.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                commonIssueTagFlow.refresh();
            }
        });
        scrollView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    commonIssueTagFlow.refresh();
                }
            }
        });

        // The adapter starts with no data; CustomDescriptionActivity fills it through setData for
        // its category and drop-down modes.
        categoryAdapter = new DescriptionAdapter(this, null);
        categoryList.setAdapter(categoryAdapter);
    }

    /**
     * The list must be non-null because isEmpty is called on it, and it is stored by reference. An
     * empty list shows the hint instead of the flow. Otherwise a new adapter inflates one
     * item_tag_tv view for each entry.
     */
    protected void setCommonDescriptions(List<String> tagList) {
        this.tagList = tagList;
        if (this.tagList.isEmpty()) {
            noCommonIssueHint.setVisibility(View.VISIBLE);
            commonIssueTagFlow.setVisibility(View.GONE);
        } else {
            noCommonIssueHint.setVisibility(View.GONE);
            commonIssueTagFlow.setVisibility(View.VISIBLE);
            commonIssueTagFlow.setAdapter(new TagAdapter<String>(this.tagList) {
                @Override
                public View getView(TagView parent, int position, String o) {
                    TextView tv = (TextView) getLayoutInflater()
                            .inflate(R.layout.item_tag_tv, commonIssueTagFlow, false);
                    tv.setText(o);
                    return tv;
                }
            });
        }
    }

    protected void setIssueDescription(String issueDescription) {
        issueDescriptionEdit.setText(issueDescription);
        // 将光标移至末尾
        issueDescriptionEdit.setSelection(issueDescriptionEdit.getText().length());
    }

    /**
     * Posting queues the focus and keyboard request on the text box's message queue, so it runs
     * after the current pass instead of inside the caller.
     */
    protected void focusDescriptionInput() {
        issueDescriptionEdit.post(new Runnable() {
            @Override
            public void run() {
                issueDescriptionEdit.requestFocus();
                KeyboardUtils.showKeyboard(issueDescriptionEdit);
            }
        });
    }

    /**
     * Package-private, so only subclasses in this package can implement it; each one builds the
     * result intent and finishes.
     */
    abstract void submitResult();

    @Override
    protected boolean isDefaultBehaviorEnabled() {
        return false;
    }
}
