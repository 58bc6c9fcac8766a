/*
 * Builds a full-window filter panel: a white vertical layout holding the subclass's inflated
 * content in a ScrollView that takes the spare height, with a confirm button underneath. show
 * wraps the view in a PopupWindow that is created on first use and reused after that, calls
 * onShow, then places the window over the activity's decor view. Every dismissal, whether from the
 * button, back or a touch outside, runs onClosed. onClosed asks the subclass whether the condition
 * changed before telling the listener.
 */
package cn.nordalix.inspectionframework.widget.filter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import cn.nordalix.inspectionframework.R;

/**
 * Filter panel shown over the whole window: the subclass's content layout, scrolling, above a
 * confirm button. The confirm button, back and a touch outside close it. On closing, the listener
 * hears onFilterChanged if the condition changed while it was open, then onClose.
 */
public abstract class BaseFilterView extends LinearLayout {
    private PopupWindow popupWindow;
    private FilterViewChangeListener filterViewChangeListener;

    public BaseFilterView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        ScrollView scrollView = new ScrollView(context);
        // getContentLayoutResId and initViews run during construction, before subclass field
        // initializers, so they can rely only on the context and the inflated views.
        LayoutInflater.from(context).inflate(getContentLayoutResId(), scrollView, true);
        // Height 0 with weight 1 lets the content take the height left over after the button.
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        Button confirmButton = new Button(context);
        confirmButton.setText(R.string.common_ok);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing runs the dismiss listener, so the confirm button only has to close the
                // window; the change report comes from that path.
                dismissIfShowing();
            }
        });
        addView(confirmButton, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initViews();
    }

    /**
     * The layout inflated as the panel's content. Called from the constructor.
     */
    protected abstract int getContentLayoutResId();

    /**
     * Looks up the content's views. Called from the constructor, after the content is inflated.
     */
    protected abstract void initViews();

    /**
     * Whether any filter is set.
     */
    protected abstract boolean hasCondition();

    /**
     * Whether the filter changed since the panel was shown.
     */
    protected abstract boolean isConditionChanged();

    /**
     * Called each time the panel is about to show.
     */
    public void onShow() {
    }

    public void setFilterViewChangeListener(FilterViewChangeListener filterViewChangeListener) {
        this.filterViewChangeListener = filterViewChangeListener;
    }

    public void show() {
        if (popupWindow == null) {
            // The last argument makes the window focusable, which lets it receive the back key.
            popupWindow = new PopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            // With a background, back and a touch outside dismiss the window.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    onClosed();
                }
            });
        }
        // onShow runs on every call, before the window is placed.
        onShow();
        // The context must be an Activity; otherwise the cast fails.
        popupWindow.showAtLocation(((Activity) getContext()).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Closes the panel if it is showing, and says whether it was.
     */
    public boolean dismissIfShowing() {
        if (isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        return false;
    }

    private void onClosed() {
        if (filterViewChangeListener != null) {
            // Nothing is asked of the subclass when no listener is set. When onFilterChanged is
            // sent, it always comes before onClose.
            if (isConditionChanged()) {
                filterViewChangeListener.onFilterChanged(hasCondition());
            }
            filterViewChangeListener.onClose();
        }
    }

    public interface FilterViewChangeListener {
        /**
         * hasFilter tells whether any filter is set now.
         */
        void onFilterChanged(boolean hasFilter);

        void onClose();
    }
}
