/*
 * Keeps AbTest entries both in an in-memory map and in a private SharedPreferences file chosen by
 * a version number. The constructor fills the map from the file. After that, reads use only the
 * map, while saveAbTest and clean update the map and the file together. Each test is stored as two
 * preference entries: its key maps to the variation string, and the key with the "local:" prefix
 * maps to its local flag.
 */
package dravario;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvalor.sdk.abtestkit.AbTest;
import com.ralvalor.sdk.basekit.Precondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SharedPrefsAbTestStore implements AbTestStore {
    public static final String PREFS_NAME_PREFIX = "ab_test_v";
    public static final String LOCAL_KEY_PREFIX = "local:";
    public final Map<String, AbTest> tests = new HashMap<>();
    public final SharedPreferences prefs;

    public SharedPrefsAbTestStore(Context context, int version) {
        Precondition.checkNotNull(context);
        // Version 3 opens the file "ab_test_v3". A different version reads a separate file, so
        // entries saved under an earlier version are not loaded.
        this.prefs = context.getSharedPreferences(PREFS_NAME_PREFIX + version, Context.MODE_PRIVATE);
        this.tests.putAll(loadAbTestsFromPrefs());
    }

    @Override
    public AbTest getAbTest(String key) {
        Precondition.checkNotNull(key);
        // Returns null when no test with that key has been loaded or saved.
        return tests.get(key);
    }

    @Override
    public List<AbTest> getAllAbTests() {
        // Returns a new list, so callers that change it do not change the map.
        return new ArrayList<>(tests.values());
    }

    @Override
    public void saveAbTest(AbTest test) {
        Precondition.checkNotNull(test);
        // The map is updated first, so reads see the new test at once, while apply() writes to
        // disk in the background.
        tests.put(test.getKey(), test);
        prefs.edit().putString(test.getKey(), test.getVariation())
                .putBoolean(LOCAL_KEY_PREFIX + test.getKey(), test.isLocal()).apply();
    }

    /**
     * Rebuilds tests from the file: each variation entry becomes an AbTest, and its local flag is
     * looked up under the prefixed key.
     */
    public final Map<String, AbTest> loadAbTestsFromPrefs() {
        Map<String, ?> prefsMap = prefs.getAll();
        HashMap<String, AbTest> abTests = new HashMap<>();
        for (String key : prefsMap.keySet()) {
            // Skips the flag entries; each flag is read below together with its variation key
            // instead.
            if (key.startsWith(LOCAL_KEY_PREFIX)) {
                continue;
            }
            // Every other stored value is a variation String, as saveAbTest writes it.
            String value = (String) prefsMap.get(key);
            // A missing flag entry reads as false, so that test loads as not local.
            abTests.put(key, new AbTest(key, value, prefs.getBoolean(LOCAL_KEY_PREFIX + key, false)));
        }
        return abTests;
    }

    @Override
    public void clean() {
        tests.clear();
        // Clears every entry in the preference file as well as the map; apply() persists the clear
        // in the background.
        prefs.edit().clear().apply();
    }
}
