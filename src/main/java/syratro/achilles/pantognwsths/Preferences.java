/*
 * Reads the saved theme, opening-screen and nickname settings, each kept in its own
 * SharedPreferences file whose name is the same string resource used as the key inside it.
 * SettingsActivity writes the first two under those same names.
 */
package syratro.achilles.pantognwsths;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

    /**
     * A missing value defaults to light_theme, so a fresh install counts as light; any other
     * stored string counts as dark.
     */
    public static boolean isThemeLight(Context context){
        //Load theme preferences
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.theme), Context.MODE_PRIVATE);
        String themePreference = sharedPref.getString(context.getString(R.string.theme), context.getString(R.string.light_theme));
        return themePreference.equals(context.getString(R.string.light_theme));
    }

    /**
     * Defaults to opening_off, so the opening screen counts as off until opening_on is stored.
     */
    public static boolean isOpeningScreenOn(Context context){
        //Load opening screen preference
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.opening_screen), Context.MODE_PRIVATE);
        String openingScreenPreference = sharedPref.getString(context.getString(R.string.opening_screen), context.getString(R.string.opening_off));
        return openingScreenPreference.equals(context.getString(R.string.opening_on));
    }

    /**
     * Reports set when the stored nickname differs from the literal "user". A missing entry falls
     * back to "user" and so counts as unset, as does a nickname that really is "user".
     */
    public static boolean isNicknameSet(Context context){
        //Load user nickname
        SharedPreferences sharedPref = context.getSharedPreferences(context.getString(R.string.user_nickname), Context.MODE_PRIVATE);
        return !sharedPref.getString(context.getString(R.string.user_nickname), "user").equals("user");
    }
}
