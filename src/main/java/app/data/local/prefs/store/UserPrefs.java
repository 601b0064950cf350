/*
 * Wraps one private SharedPreferences file. The public static slot is filled by callers, as logout
 * does before clearing the file.
 */
package app.data.local.prefs.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's own preferences (file user_data); signing out or deleting the app's data
 * clears them.
 */
public class UserPrefs {
    /**
     * This class never assigns the field, so it stays null until a caller sets it.
     */
    public static UserPrefs instance;
    public final SharedPreferences prefs;

    public UserPrefs(Context context) {
        prefs = context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
    }
}
