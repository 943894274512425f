// Stand-in for the country picker library. Here it only looks countries up by English name: the
// countries are the ISO codes known to java.util.Locale, and each flag is the drawable
// flag_<lowercase code> found through the context given to the builder. It shows no dialog, so
// the listener given to the builder is never called and is not kept.
package jmapps.mukesh.countrypicker;

import android.content.Context;

import java.util.Locale;

import jmapps.mukesh.countrypicker.listeners.Country_Picker_Listener_Interface;

public class Country_Flag_Picker {

    private final Context context;

    private Country_Flag_Picker(Context context) {
        this.context = context;
    }

    /** The country whose English name equals name (case aside), or null if there is none. */
    public Country_Names getCountryByName(String name) {
        if (name == null) {
            return null;
        }
        for (String code : Locale.getISOCountries()) {
            if (new Locale("", code).getDisplayCountry(Locale.ENGLISH).equalsIgnoreCase(name)) {
                int flag = context.getResources().getIdentifier(
                        "flag_" + code.toLowerCase(Locale.ROOT), "drawable", context.getPackageName());
                return new Country_Names(flag);
            }
        }
        return null;
    }

    public static class Builder {
        private Context context;

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        /** Accepted for the callers; with no dialog there is no selection to report. */
        public Builder listener(Country_Picker_Listener_Interface listener) {
            return this;
        }

        public Country_Flag_Picker build() {
            return new Country_Flag_Picker(context);
        }
    }
}
