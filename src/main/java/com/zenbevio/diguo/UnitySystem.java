/*
 * Reads an integer from Android system settings, with a fallback value when the read fails.
 */
package com.zenbevio.diguo;

import android.content.res.Configuration;
import android.provider.Settings;

import com.dralerix.diguo.template.Utils;

public class UnitySystem {

    static public int getOSSetting(String name)
    {
        try {
            return Settings.System.getInt(Utils.getActivity().getContentResolver(),
                    name);
        } catch (Exception e) {
            // The fallback applies only to "user_rotation": portrait gives 0, landscape gives 1,
            // and any other orientation gives 0. Every other setting name falls back to 0.
            return name.equals("user_rotation") ? (Utils.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 0 : (Utils.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0)) : 0;
        }
    }

}
