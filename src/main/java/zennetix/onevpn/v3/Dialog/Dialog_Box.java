/*
 * Wraps an Android Dialog built from one layout with a heading, body text and two buttons, and
 * passes button taps to callbacks the caller supplies. The constructor inflates the layout, looks
 * up the four views, applies the text and fonts, then wires the click handlers once. setPositive
 * and setNegative only swap the stored callbacks and button labels, which the handlers read at tap
 * time. show() applies the hide-negative flag just before display, so that flag is fixed for the
 * object's life.
 */
package zennetix.onevpn.v3.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import zennetix.onevpn.v3.R;

public class Dialog_Box {

    /**
     * Created once in the constructor and never replaced; every other method works through this
     * one instance.
     */
    private final Dialog dialog_vpn;
    private final boolean isNegativeBtnHide;
    Button ok_btn, cancel_btn;
    private TextView main_heading,body_text;
    /**
     * Both stay null until setPositive or setNegative stores a listener, and a tap on a button
     * whose listener is null does nothing.
     */
    private Dialog_Box_Interface ok_btnClickListener,cancel_btnClickListener;

    public Dialog_Box(Context context, String title,String subTitle,Typeface titleFont,Typeface otherFont, boolean isCancelable, boolean isNegativeBtnHide) {

        this.isNegativeBtnHide = isNegativeBtnHide;
        dialog_vpn = new Dialog(context);
        // The content view must be set before initDialogView(), or every findViewById there returns
        // null.
        dialog_vpn.setContentView(R.layout.dialog_connected);

        // When false, the back key and taps outside do not close the dialog, so the caller has to
        // close it from a button callback or through dismiss().
        dialog_vpn.setCancelable(isCancelable);
        // A transparent window background: only the layout's own background is drawn, not the
        // window's default frame.
        if (dialog_vpn.getWindow() != null)
            dialog_vpn.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The views must be looked up before the setters below run, because those setters write to
        // the view fields directly.
        initDialogView();

        setTitle(title);
        setSubtitle(subTitle);
        setSubTitleFont(otherFont);
        setTitleFont(titleFont);

        initClickEvents();
    }

    public void setPositive(String positiveLabel, Dialog_Box_Interface ok_listener) {

        ok_btnClickListener = ok_listener;

        dismiss();

        setPositiveLabel(positiveLabel);

    }

    public void setNegative(String negativeLabel, Dialog_Box_Interface cancel_btnClickListener) {
        // A null listener leaves both the stored listener and the button label unchanged.
        if (cancel_btnClickListener != null) {
            this.cancel_btnClickListener = cancel_btnClickListener;

            dismiss();

            setNegativeLabel(negativeLabel);
        }
    }


    public void show() {

        // GONE rather than INVISIBLE, so the hidden button takes up no space in the layout.
        if (isNegativeBtnHide) cancel_btn.setVisibility(View.GONE);
        dialog_vpn.show();
    }

    public void setTitle(String Title) {
        main_heading.setText(Title);

    }

    public void setSubtitle(String subtitle) {
        body_text.setText(subtitle);
    }

    private void setPositiveLabel(String positiveLabel) {
        ok_btn.setText(positiveLabel);
    }

    private void setNegativeLabel(String negativeLabel) {
        cancel_btn.setText(negativeLabel);
    }
    /**
     * A null font keeps the layout's default typeface; a non-null font is applied to the body text
     * and both buttons.
     */
    private void setSubTitleFont(Typeface otherFont) {
       if (otherFont!= null) {
            body_text.setTypeface(otherFont);
            ok_btn.setTypeface(otherFont);
            cancel_btn.setTypeface(otherFont);
        }
    }

    private void setTitleFont(Typeface titleFont) {
        if (titleFont != null) {main_heading.setTypeface(titleFont);}
    }

    /**
     * Does nothing unless the dialog is on screen, so it can be called repeatedly or before
     * show().
     */
    public void dismiss() {
        if (dialog_vpn != null && dialog_vpn.isShowing())
            dialog_vpn.dismiss();
    }

    private void initClickEvents() {

        // The handlers read the listener fields at tap time, so a listener set after construction
        // still takes effect; neither handler closes the dialog itself.
        ok_btn.setOnClickListener(view -> {

            if (ok_btnClickListener != null) {
                ok_btnClickListener.onClick(Dialog_Box.this);
            }

        });

        cancel_btn.setOnClickListener(view -> {

            if (cancel_btnClickListener != null) {
                cancel_btnClickListener.onClick(Dialog_Box.this);
            }

        });

    }

    private void initDialogView() {
        main_heading = dialog_vpn.findViewById(R.id.main_heading);
        body_text = dialog_vpn.findViewById(R.id.body_text);
        ok_btn = dialog_vpn.findViewById(R.id.ok_btn);
        cancel_btn = dialog_vpn.findViewById(R.id.cancel_btn);
    }
}
