/*
 * Shows the current item's text and an arrow in one row. A click builds a fresh ListPopupWindow
 * from the current data list each time, turning items into strings through getItemText. A pick
 * dismisses the popup, updates the text and calls the listener with the item and its index.
 * setSelection and setDataList never call the listener, and the text stays empty until
 * setSelection or setSpinnerText.
 */
package cn.nordalix.inspectionframework.widget.spinner;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Toolbar spinner: white text with a down arrow; a tap opens the list of items below it. Picking
 * an item shows its text and tells the listener. setSelection only shows the item.
 */
public abstract class SpinnerView<T> extends LinearLayout {
    private final TextView textView;
    private final OnItemSelectedListener<T> listener;
    private List<T> dataList;

    public SpinnerView(Context context, List<T> dataList, OnItemSelectedListener<T> listener) {
        super(context);
        this.dataList = dataList;
        this.listener = listener;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setSingleLine(true);
        addView(textView);
        TextView arrowView = new TextView(context);
        arrowView.setTextColor(Color.WHITE);
        // The arrow is a separate TextView, so replacing the item text leaves it in place.
        arrowView.setText(" \u25BE");
        addView(arrowView);
        // A click anywhere in the row, text or arrow, opens the popup.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup();
            }
        });
    }

    /**
     * The text shown for an item, in the list and once it is picked.
     */
    public abstract String getItemText(T item);

    public void setSpinnerText(String text) {
        textView.setText(text);
    }

    public List<T> getDataList() {
        return dataList;
    }

    /**
     * The new list takes effect on the next popup; the shown text stays until setSelection or a
     * pick.
     */
    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
    }

    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * position must lie within the data list.
     */
    public void setSelection(int position) {
        setSpinnerText(getItemText(dataList.get(position)));
    }

    public void showPopup() {
        List<String> texts = new ArrayList<>();
        // onItemClick reads dataList again, so its positions match these texts only while the list
        // stays the same.
        for (T item : dataList) {
            texts.add(getItemText(item));
        }
        final ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, texts));
        popup.setAnchorView(this);
        // A modal popup takes the focus, and a touch outside it closes the popup instead of
        // reaching the views below.
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popup.dismiss();
                // The text is updated before the listener runs, so the new selection is already
                // shown when it is told.
                setSelection(position);
                listener.onItemSelected(dataList.get(position), position);
            }
        });
        popup.show();
    }

    public interface OnItemSelectedListener<T> {
        void onItemSelected(T item, int position);
    }
}
