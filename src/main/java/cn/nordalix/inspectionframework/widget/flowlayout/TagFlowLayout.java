/*
 * Wraps each tag an adapter builds in a TagView, then lays the TagViews out in rows. onMeasure
 * walks the children adding each width plus margins, and starts a new row where the next one would
 * pass the inner width. onLayout repeats the same walk to place them. Both passes skip GONE
 * children and must wrap at the same points, so a change to the row-breaking rule in one belongs
 * in the other too. A click on any TagView reaches the single OnTagClickListener with the tag's
 * view, its position and the TagView.
 */
package cn.nordalix.inspectionframework.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Lays its tags out left to right and starts a new row when one is full. The tags come from a
 * TagAdapter; each sits in a TagView.
 */
public class TagFlowLayout extends ViewGroup {
    private TagAdapter adapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The index is copied into a final local so the click listener reports the position
            // this tag had when it was built.
            final int position = i;
            final TagView tagView = new TagView(getContext());
            final View view = adapter.getView(tagView, i, adapter.getItem(i));
            // The tag keeps its own size; its margins become the TagView's, so rows keep the gaps
            // the tag's layout asks for.
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            MarginLayoutParams tagParams = lp instanceof MarginLayoutParams
                    ? new MarginLayoutParams((MarginLayoutParams) lp)
                    : new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Inside the TagView the tag keeps its own width and height, or wraps its content when
            // it has no layout params.
            tagView.addView(view, new FrameLayout.LayoutParams(
                    lp != null ? lp.width : LayoutParams.WRAP_CONTENT, lp != null ? lp.height : LayoutParams.WRAP_CONTENT));
            // The TagView itself always wraps its content, whatever size the tag asked for; only
            // the copied margins carry over.
            tagParams.width = LayoutParams.WRAP_CONTENT;
            tagParams.height = LayoutParams.WRAP_CONTENT;
            // The listener field is read at click time, so setOnTagClickListener may come before
            // or after setAdapter; the boolean it returns is ignored.
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(view, position, tagView);
                    }
                }
            });
            addView(tagView, tagParams);
        }
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    /**
     * Measures, lays out and draws the tags again.
     */
    public void refresh() {
        // This does not rebuild tags from the adapter; only setAdapter does that.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit every tag fits on one row; otherwise a row may fill the width less
        // the horizontal padding.
        int maxRowWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int rowWidth = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // widthUsed is 0 because the tag's row is not known yet, so a child may take up to the
            // full inner width and an oversized tag ends up on a row of its own.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A row is closed only when it already holds a tag, so the first tag of a row is
            // always placed on it however wide it is. Example: with an inner width of 300 and tags
            // 120, 120 and 100 wide including margins, the rows are 240 and 100 wide, so usedWidth
            // is 240.
            if (rowWidth > 0 && rowWidth + childWidth > maxRowWidth) {
                usedWidth = Math.max(usedWidth, rowWidth);
                totalHeight += rowHeight;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += childWidth;
            rowHeight = Math.max(rowHeight, childHeight);
        }
        // The last row is added after the loop because a row is only closed when a later tag
        // overflows it.
        usedWidth = Math.max(usedWidth, rowWidth);
        totalHeight += rowHeight;
        // EXACTLY takes the given width; otherwise the width is the widest row plus padding, which
        // AT_MOST then caps at the given size.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        // resolveSize fits the summed row heights plus padding to the height spec, taking the
        // given size under EXACTLY and clamping to it under AT_MOST.
        setMeasuredDimension(width, resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows end at this view's own width less its right padding, the same limit the measure
        // pass used when its measured width was applied.
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // This is the same test as in onMeasure: a new row starts only when the current row is
            // not empty and this tag would pass the right edge.
            if (left > getPaddingLeft() && left + childWidth > maxRight) {
                left = getPaddingLeft();
                top += rowHeight;
                rowHeight = 0;
            }
            // Margins offset the child inside its slot, and the slot width includes both margins,
            // so the next tag starts after this one's right margin.
            child.layout(left + lp.leftMargin, top + lp.topMargin,
                    left + lp.leftMargin + child.getMeasuredWidth(), top + lp.topMargin + child.getMeasuredHeight());
            left += childWidth;
            rowHeight = Math.max(rowHeight, childHeight);
        }
    }

    /**
     * Margin params are required because both passes cast every child's params to
     * MarginLayoutParams; children added with other params are converted by
     * generateLayoutParams(LayoutParams).
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    /**
     * Returning false for plain LayoutParams makes addView convert them first, which keeps the
     * casts in onMeasure and onLayout valid.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    public interface OnTagClickListener {
        /**
         * view is the tag's own view, tagView the TagView holding it.
         */
        boolean onTagClick(View view, int position, TagView tagView);
    }
}
