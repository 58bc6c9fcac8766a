/*
 * Vertical index bar that draws its item labels right-aligned, each in an equal-height slot, and
 * maps a touch's y position to a slot. When the touched slot changes, it tells the listener, shows
 * the label in an optional dialog TextView and highlights the slot; on touch up it clears the
 * highlight and hides the dialog. setItems also widens the view to the widest label plus padding,
 * and initLetters fills the bar with "#" and A to Z. The text size is read when setItems measures,
 * so setTextSize has to come before setItems for the width to match.
 */
package cn.nordalix.inspectionframework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.nordalix.framework.util.ViewUtils;
import cn.nordalix.inspectionframework.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 实现ListView字母检索
 */
public class ListSideBar extends View {
    private List<IndexItem> items;
    private Paint paint;
    private ItemSelectedListener listener;
    /**
     * Pixel size passed to Paint.setTextSize, both when measuring width and when drawing.
     */
    private int textSize = 20;
    /**
     * A color resource id, not a color value; onDraw resolves it through getResources().getColor.
     */
    private int textColor = R.color.black;
    private TextView dialogView;
    /**
     * Slot currently highlighted; -1 means none.
     */
    private int selectedIndex = -1;

    /**
     * 字母索引构造器
     */
    public ListSideBar(Context context) {
        super(context);
        paint = new Paint();
    }

    public ListSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
    }

    public ListSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
    }

    public void setItems(List<IndexItem> list) {
        // The list is iterated right away, so it must not be null.
        this.items = list;
        paint.setTextSize(textSize);
        float width = 0f;
        for (IndexItem item : list) {
            float len = paint.measureText(item.getLabel());
            if (len > width) {
                width = len;
            }
        }
        // 更新View宽度
        float padding = 20f;
        // Label width plus 20 px on each side, with each part truncated; for example, a widest
        // label of 14.7 px gives 14 + 20 + 20 = 54.
        ViewUtils.setWidth(this, (int)width + (int)padding + (int)padding);
        // 强制更新ListSideBar
        invalidate();

    }

    public void initLetters() {
        // 初始化右侧字母索引栏
        String[] letter = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
                "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
        List<IndexItem> indexLetterItems = new ArrayList<>();
        for (int i = 0; i < letter.length; i++) {
            String str = letter[i];
            // Each letter serves as both the key and the label.
            IndexItem item = createItem(str, str);
            indexLetterItems.add(item);
        }
        setItems(indexLetterItems);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (items == null || items.isEmpty()) {
            return;
        }
        int height = getHeight();
        int width = getWidth();
        // Integer division; for example, height 550 with 27 items gives 20 px slots and leaves 10
        // px unused at the bottom.
        int singleHeight = height / items.size();
        for (int i = 0; i < items.size(); i++) {
            String text = items.get(i).getLabel();
            // The paint is reset at the end of each pass, so every property is set again for each
            // item.
            paint.setColor(getResources().getColor(textColor));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            // 选中的状态
            if (i == selectedIndex) {
                // Only the highlighted slot gets the theme color and fake bold.
                paint.setColor(getResources().getColor(R.color.theme_primary));
                paint.setFakeBoldText(true);
            }
            // 文字右对齐，y坐标为每格的中间
            float paddingRight = 20f;
            // Right-aligned 20 px from the right edge, whatever the label's width.
            float xPos = width - paint.measureText(text) - paddingRight;
            // Baseline at the slot's middle; for example, 20 px slots put item 3 at 60 + 10 = 70,
            // so the text sits above the center.
            float yPos = singleHeight * i + singleHeight / 2;
            canvas.drawText(text, xPos, yPos, paint);
            paint.reset();

        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldIndex = selectedIndex;
        final ItemSelectedListener listener = this.listener;
        // Maps the touch to a slot by its share of the height; for example, y 100 of 540 with 27
        // items gives 5, the "E" in the letter set. A touch slightly above the top truncates to 0,
        // and one below the bottom is rejected by the range check.
        final int index = (int) (y / getHeight() * items.size());
        switch (action) {
            case MotionEvent.ACTION_UP:
                // 结束时，清空选中
                selectedIndex = -1;
                // Redraws without a highlight; the listener is not told about the release.
                invalidate();
                // 隐藏字母选择提示
                if (dialogView != null) {
                    dialogView.setVisibility(INVISIBLE);
                }
                break;
            default:
                // 从上到下，index逐渐增大，在这个过程中跳过相同的值
                if (oldIndex != index) {
                    if (index >= 0 && index < items.size()) {
                        if (listener != null) {
                            // 选中的item变化
                            listener.onItemSelected(items.get(index));
                        }
                        if (dialogView != null) {
                            // 显示字母选择提示
                            dialogView.setText(items.get(index).getLabel());
                            dialogView.setVisibility(VISIBLE);
                        }
                        // Only set for an index in range, so selectedIndex is always -1 or a valid
                        // position.
                        selectedIndex = index;
                        // 仅选中项变化时，才更新界面
                        invalidate();
                    }
                }
                break;
        }
        return true;
    }

    /**
     * 设置浮动的显示的字母
     */
    public void setDialogTextView(TextView dialogTextView) {
        // Optional; when set, it shows the selected label and is hidden again on touch up.
        this.dialogView = dialogTextView;
    }

    /**
     * 设置右侧文本字号
     */
    public void setTextSize(int textSize) {
        // Not applied until the next draw, and the view width changes only when setItems runs
        // again.
        this.textSize = textSize;
    }

    /**
     * 设置右侧文本颜色
     */
    public void setTextColor(int textColor) {
        // Expects a color resource id, like the default; there is no invalidate here.
        this.textColor = textColor;
    }

    /**
     * IndexItem is an inner class with a private constructor, so other code creates items through
     * this method on a bar instance.
     */
    public IndexItem createItem(String key, String value) {
        return new IndexItem(key, value);
    }


    public class IndexItem {
        private String key;
        private String label;


        private IndexItem(String key, String label) {
            this.key = key;
            this.label = label;
        }

        public String getKey() {
            return key;
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * 监听SideBar中item的选择
     */
    public interface ItemSelectedListener {
        /**
         * Receives the item of the newly touched slot.
         */
        void onItemSelected(IndexItem item);
    }

    public void setOnTouchItemChangedListener(ItemSelectedListener listener) {
        this.listener = listener;
    }
}
