/*
 * Gives two ways into the kuaiyou preference store. preferences() lazily builds a KPreferences
 * proxy over the app context and caches it. preference() returns the raw private SharedPreferences
 * file of that name on every call.
 */
package valmelor.mobile.framework.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.virtualapk.Systems;

import valmelor.mobile.support.preferences.Preferences;

public class KPServices {

    private static KPreferences preferences;

    public static KPreferences preferences() {
        if (preferences == null) {
            preferences = new Preferences.Builder(Systems.getContext()).build().create(KPreferences.class);
        }
        return preferences;
    }

    public static SharedPreferences preference() {
        return Systems.getContext().getSharedPreferences("kuaiyou", Context.MODE_PRIVATE);
    }
}
