/*
 * Holds one server's location, IP, category, load, IKEv2 address and certificate, credentials and
 * a measured latency. The Parcel constructor and writeToParcel must read and write the fields in
 * the same order and with the same types, because a Parcel carries no field names. CREATOR is what
 * Android calls to rebuild an instance, or an array of them, on the receiving side.
 */
package zennetix.onevpn.v3.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One VPN server from the panel's list. It travels in the "free_servers" broadcast as a
 * Parcelable and is cached as Gson JSON.
 */
public class api_response_pojo implements Parcelable {

    private int id;
    private String country_name;
    private String country;
    private String city;
    private String server_ip;
    private String server_type;
    private int category;
    private int load;
    private String ikev2_ip;
    private String ikev2_cert;
    private String username;
    private String password;
    private String remote_ip;
    // Filled by the ping, e.g. "23 ms".
    public String latency_value;

    /**
     * Leaves every field at its default, for code that fills an instance through the setters or by
     * reflection, as Gson does when a no-argument constructor exists.
     */
    public api_response_pojo() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: an int, five strings, two
     * ints, then six strings. A new field must be added at the same place in both methods.
     */
    protected api_response_pojo(Parcel in) {
        id = in.readInt();
        country_name = in.readString();
        country = in.readString();
        city = in.readString();
        server_ip = in.readString();
        server_type = in.readString();
        category = in.readInt();
        load = in.readInt();
        ikev2_ip = in.readString();
        ikev2_cert = in.readString();
        username = in.readString();
        password = in.readString();
        remote_ip = in.readString();
        latency_value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings survive the trip, because Parcel writes a marker for them and readString
        // returns null.
        dest.writeInt(id);
        dest.writeString(country_name);
        dest.writeString(country);
        dest.writeString(city);
        dest.writeString(server_ip);
        dest.writeString(server_type);
        dest.writeInt(category);
        dest.writeInt(load);
        dest.writeString(ikev2_ip);
        dest.writeString(ikev2_cert);
        dest.writeString(username);
        dest.writeString(password);
        dest.writeString(remote_ip);
        dest.writeString(latency_value);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * The static name Android requires for a Parcelable; newArray lets the platform allocate typed
     * arrays when unparcelling lists.
     */
    public static final Creator<api_response_pojo> CREATOR = new Creator<api_response_pojo>() {
        @Override
        public api_response_pojo createFromParcel(Parcel in) {
            return new api_response_pojo(in);
        }

        @Override
        public api_response_pojo[] newArray(int size) {
            return new api_response_pojo[size];
        }
    };

    public void setId(int id) {
        this.id = id;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getServer_ip() {
        return server_ip;
    }

    public void setServer_ip(String server_ip) {
        this.server_ip = server_ip;
    }

    public void setServer_type(String server_type) {
        this.server_type = server_type;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getLoad() {
        return load;
    }

    public void setLoad(int load) {
        this.load = load;
    }

    public String getIkev2_ip() {
        return ikev2_ip;
    }

    public void setIkev2_ip(String ikev2_ip) {
        this.ikev2_ip = ikev2_ip;
    }

    public String getIkev2_cert() {
        return ikev2_cert;
    }

    public void setIkev2_cert(String ikev2_cert) {
        this.ikev2_cert = ikev2_cert;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRemote_ip() {
        return remote_ip;
    }
}
