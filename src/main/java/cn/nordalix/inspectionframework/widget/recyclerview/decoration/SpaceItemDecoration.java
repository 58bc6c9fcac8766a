/*
 * Adds a bottom offset under each item except the last, turning the dp size into pixels with the
 * display density on every call.
 */
package cn.nordalix.inspectionframework.widget.recyclerview.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a gap of the given dp below every row but the last, so the list's background shows as a
 * divider.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spaceDp;

    public SpaceItemDecoration(int spaceDp) {
        this.spaceDp = spaceDp;
    }

    public RecyclerView.ItemDecoration build() {
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items that report NO_POSITION, such as ones being removed, get no gap. The last-item
        // test uses the state's item count. Example: 8 dp at density 2.5 gives 20 px.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.bottom = Math.round(spaceDp * parent.getResources().getDisplayMetrics().density);
        }
    }
}
