package cn.nordalix.inspectionframework.dialog.listener;

/**
 * The same listener as DialogActionListener, under the name some callers use.
 */
public abstract class DialogClickListener extends DialogActionListener {
}
