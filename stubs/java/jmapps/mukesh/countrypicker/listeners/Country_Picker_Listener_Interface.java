// Stand-in for the country picker library's selection listener. The stand-in picker has no
// dialog, so nothing calls it; the app's screens implement it.
package jmapps.mukesh.countrypicker.listeners;

import jmapps.mukesh.countrypicker.Country_Names;

public interface Country_Picker_Listener_Interface {
    void onSelectCountry(Country_Names country);
}
