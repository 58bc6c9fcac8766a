/*
 * Uses reflection to control whether a dialog's buttons can close it.
 */
package cn.nordalix.framework.util;

import android.app.Dialog;

import java.lang.reflect.Field;

public class DialogUtil {

    /**
     * A dialog button always dismisses its dialog. With dismissible false the dialog claims it is not
     * showing, so that dismiss does nothing and the dialog stays open; true restores it. This sets
     * Dialog's private mShowing field; where that fails the dialog keeps its normal behaviour.
     */
    public static void setDismissible(Dialog dialog, boolean dismissible) {
        try {
            // Looked up on Dialog.class, where the field is declared, because getDeclaredField
            // does not search superclasses of a subclass.
            Field field = Dialog.class.getDeclaredField("mShowing");
            // Needed to write a private field.
            field.setAccessible(true);
            field.set(dialog, dismissible);
        } catch (Exception e) {
            // A failure is only logged; the dialog is left as it was.
            LogUtil.error("setDismissible: " + e.getMessage());
        }
    }
}
