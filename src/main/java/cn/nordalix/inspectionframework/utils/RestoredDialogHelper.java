package cn.nordalix.inspectionframework.utils;

import android.os.Bundle;

/**
 * A dialog that the system rebuilds after its screen was recreated has lost what its opener gave
 * it, its listener included. Called from the dialog's onCreate, this closes such a dialog unshown.
 */
public class RestoredDialogHelper {

    public static void closeIfRestored(android.support.v4.app.DialogFragment dialog, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            dialog.setShowsDialog(false);
            dialog.dismiss();
        }
    }

    public static void closeIfRestored(android.app.DialogFragment dialog, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            dialog.setShowsDialog(false);
            dialog.dismiss();
        }
    }
}
