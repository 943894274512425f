package zennetix.onevpn.v3.pojo;

import java.util.ArrayList;

/**
 * The cached server list ("My_Cache_List"), read back from its Gson JSON array.
 */
public class model_from_api_pojo extends ArrayList<api_response_pojo> {
}
