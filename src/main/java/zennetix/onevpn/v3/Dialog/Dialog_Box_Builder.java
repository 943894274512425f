/*
 * Each setter stores one value and returns the builder, so calls chain and a repeated call keeps
 * the last value. build then creates the Dialog_Box from the stored values and attaches both
 * buttons' labels and listeners. Texts, fonts and listeners left unset stay null, and the box
 * starts cancelable.
 */
package zennetix.onevpn.v3.Dialog;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Collects the texts, fonts and buttons of a Dialog_Box. Without a negative button the box hides
 * its cancel button.
 */
public class Dialog_Box_Builder {

    private final Context context;
    private String title, subTitle, positiveLabel, negativeLabel;
    private Typeface titleFont, subTitleFont;
    private boolean isCancelable = true;
    private Dialog_Box_Interface positiveListener, negativeListener;

    public Dialog_Box_Builder(Context context) {
        this.context = context;
    }

    public Dialog_Box_Builder setTitle(String title) {
        this.title = title;
        return this;
    }

    public Dialog_Box_Builder setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public Dialog_Box_Builder setCancelable(boolean isCancelable) {
        this.isCancelable = isCancelable;
        return this;
    }

    public Dialog_Box_Builder setTitleFont(Typeface titleFont) {
        this.titleFont = titleFont;
        return this;
    }

    public Dialog_Box_Builder setSubTitleFont(Typeface subTitleFont) {
        this.subTitleFont = subTitleFont;
        return this;
    }

    public Dialog_Box_Builder setPositiveButton(String positiveLabel, Dialog_Box_Interface positiveListener) {
        this.positiveLabel = positiveLabel;
        this.positiveListener = positiveListener;
        return this;
    }

    public Dialog_Box_Builder setNegativeButton(String negativeLabel, Dialog_Box_Interface negativeListener) {
        this.negativeLabel = negativeLabel;
        this.negativeListener = negativeListener;
        return this;
    }

    public Dialog_Box build() {
        // The last argument is true when no negative listener was set, so a negative label given
        // with a null listener still hides the cancel button.
        Dialog_Box dialog_box = new Dialog_Box(context, title, subTitle, titleFont, subTitleFont, isCancelable, negativeListener == null);
        // Buttons are set after construction, and both calls run even when a label or listener is
        // null.
        dialog_box.setPositive(positiveLabel, positiveListener);
        dialog_box.setNegative(negativeLabel, negativeListener);
        return dialog_box;
    }
}
