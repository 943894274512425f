/*
 * Callback for a Dialog_Box button tap, given the dialog that fired it.
 */
package zennetix.onevpn.v3.Dialog;

public interface Dialog_Box_Interface {

    void onClick(Dialog_Box dialog_box);
}
