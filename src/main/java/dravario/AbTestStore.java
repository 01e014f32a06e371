/*
 * Defines storage for AbTest entries that can be looked up by key, listed, saved and wiped.
 */
package dravario;

import com.ralvalor.sdk.abtestkit.AbTest;

import java.util.List;

public interface AbTestStore {
    AbTest getAbTest(String key);

    List<AbTest> getAllAbTests();

    void saveAbTest(AbTest test);

    void clean();
}
