/*
 * Splits a dialog's two button clicks into overridable hooks, with both click entry points routed
 * to no-op defaults.
 */
package cn.nordalix.inspectionframework.dialog.listener;

import android.content.DialogInterface;

/**
 * Receives the positive and negative button of a dialog. Dialogs call onPositiveClick and
 * onNegativeClick; a listener overrides either those or the shorter onPositive and onNegative,
 * which the click methods pass on to. A button whose methods are not overridden does nothing.
 */
public abstract class DialogActionListener {

    public void onPositive(DialogInterface dialog) {
    }

    public void onNegative(DialogInterface dialog) {
    }

    /**
     * Overriding this instead of onPositive skips onPositive unless the override calls super.
     */
    public void onPositiveClick(DialogInterface dialog) {
        onPositive(dialog);
    }

    /**
     * Overriding this instead of onNegative skips onNegative unless the override calls super.
     */
    public void onNegativeClick(DialogInterface dialog) {
        onNegative(dialog);
    }
}
