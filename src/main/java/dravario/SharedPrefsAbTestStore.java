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
    public final Map<String, AbTest> tests = new HashMap<>();
    public final SharedPreferences prefs;

    public SharedPrefsAbTestStore(Context context, int version) {
        Precondition.checkNotNull(context);
        // Each version has its own prefs file: version 3 uses "ab_test_v3". Files from other
        // versions are left untouched.
        this.prefs = context.getSharedPreferences(PREFS_NAME_PREFIX + version, Context.MODE_PRIVATE);
        this.tests.putAll(loadAbTestsFromPrefs());
    }

    @Override
    public AbTest getAbTest(String key) {
        Precondition.checkNotNull(key);
        // Returns null when the key was never saved or loaded.
        return tests.get(key);
    }

    @Override
    public List<AbTest> getAllAbTests() {
        return new ArrayList<>(tests.values());
    }

    @Override
    public void saveAbTest(AbTest test) {
        Precondition.checkNotNull(test);
        tests.put(test.getKey(), test);
        // apply() writes in the background. The map changes first, so reads see the new variation
        // at once.
        prefs.edit().putString(test.getKey(), test.getVariation()).apply();
    }

    public final Map<String, AbTest> loadAbTestsFromPrefs() {
        Map<String, ?> prefsMap = prefs.getAll();
        HashMap<String, AbTest> abTests = new HashMap<>();
        for (String key : prefsMap.keySet()) {
            // Every stored value must be a String; saveAbTest only writes strings.
            String value = (String) prefsMap.get(key);
            // Only the key and the variation are persisted, so reloaded tests always carry false.
            abTests.put(key, new AbTest(key, value, false));
        }
        return abTests;
    }

    @Override
    public void clean() {
        tests.clear();
        prefs.edit().clear().apply();
    }
}
