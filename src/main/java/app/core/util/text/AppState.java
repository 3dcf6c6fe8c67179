package app.core.util.text;

import com.norvelor.stateapp.SecurePoly;

/**
 * The app's flags, kept in SecurePoly.preferences, and decode, which stands where the app hid its
 * strings: it returns the string that it is given.
 */
public class AppState {

    private static final String TUTORIAL_KEY = "tutorial_enabled";
    private static final String STATE_KEY = "state_flag";
    private static final String AUTO_COEFFICIENT_KEY = "auto_coefficient";

    public static String decode(String text) {
        return text;
    }

    public static boolean isTutorialEnabled() {
        // The tutorial counts as on until setTutorialFlag(false) has been stored, so a fresh
        // install starts with it.
        return SecurePoly.preferences.getBoolean(TUTORIAL_KEY, true);
    }

    public static void setTutorialFlag(boolean enabled) {
        // apply writes to disk in the background, but a read through the same preferences object
        // right after already sees the new value.
        SecurePoly.preferences.edit().putBoolean(TUTORIAL_KEY, enabled).apply();
    }

    public static boolean readStateFlag() {
        return SecurePoly.preferences.getBoolean(STATE_KEY, false);
    }

    public static boolean isAutoCoefficient() {
        return SecurePoly.preferences.getBoolean(AUTO_COEFFICIENT_KEY, false);
    }
}
