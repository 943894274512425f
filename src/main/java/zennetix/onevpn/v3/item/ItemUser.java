package zennetix.onevpn.v3.item;

import java.io.Serializable;

/**
 * The signed-in user that Setting.itemUser holds; nothing fills it yet.
 */
public class ItemUser implements Serializable {

    private static final long serialVersionUID = 1L;
}
