// Stand-in for the country picker library's country entry. Here it carries only what the app
// reads: the drawable resource id of the country's flag (a placeholder PNG,
// res/drawable-nodpi/flag_<lowercase ISO code>.png).
package jmapps.mukesh.countrypicker;

public class Country_Names {

    private final int flag;

    Country_Names(int flag) {
        this.flag = flag;
    }

    /** The flag's drawable resource id, or 0 if no flag_<code> drawable exists. */
    public int getFlag() {
        return flag;
    }
}
