/*
 * Shows a number between a minus and a plus image, with an editable text field holding the value.
 * The text field is the only store of the value: setNumber writes it and every read parses it
 * again, so typed text and button clicks stay in step.
 */
package cn.nordalix.buildingqm.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.nordalix.buildingqm.R;

/**
 * 可输入框数字控件
 */
public class NumberInputView extends LinearLayout implements View.OnClickListener {

    private ImageView iv_reduce;
    private AppCompatEditText acet_number_input;
    private ImageView iv_plus;
    /**
     * Floor for the minus button, set to 0 by the constructor; the plus button and typing have no
     * bound.
     */
    private int minValue;

    public NumberInputView(Context context) {
        super(context);
        this.minValue = 0;
        initView();
    }

    private void initView() {
        setGravity(Gravity.CENTER);

        LayoutInflater.from(getContext()).inflate(R.layout.number_input_bar, this);
        iv_reduce = (ImageView) findViewById(R.id.iv_reduce);
        acet_number_input = (AppCompatEditText) findViewById(R.id.acet_number_input);
        iv_plus = (ImageView) findViewById(R.id.iv_plus);

        setNumber(minValue);

        iv_reduce.setOnClickListener(this);
        iv_plus.setOnClickListener(this);
    }

    public void setNumber(int inputNum) {
        acet_number_input.setText(inputNum + "");
    }

    public int getNumber() {
        return getInputNum();
    }

    /**
     * Empty or non-numeric text, such as "" or "abc", makes valueOf throw; the trace is printed
     * and 0 is returned.
     */
    private int getInputNum() {
        int num = 0;
        String inputNumStr = acet_number_input.getText().toString();
        try {
            num = Integer.valueOf(inputNumStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return num;
    }

    @Override
    public void onClick(View v) {
        int inputNum = getInputNum();

        switch (v.getId()) {
            case R.id.iv_reduce:
                // At the floor the click does nothing: with text "0" and floor 0 the text stays
                // "0", while "5" becomes "4".
                if (inputNum > minValue) {
                    inputNum--;
                    setNumber(inputNum);
                }
                break;
            case R.id.iv_plus:
                inputNum++;
                setNumber(inputNum);
                break;
            default:
                break;
        }
    }
}
