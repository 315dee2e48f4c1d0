/*
 * Launches each data-driven test class in a child JVM whose environment holds the data-file path
 * and the test name, then checks the exit code and output that run returns. dataFile writes a JSON
 * table into the rule's temporary folder, which JUnit deletes after each test. The last two tests
 * call DataSource directly in this JVM: one reads output-parameter values from a test object, the
 * other writes a data map to disk and reads it back.
 */
package com.hp.lft.unittesting.datadriving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Plays the outside runner: writes the data file and runs a data-driven test class in a JVM with the
 * runner's environment variables.
 */
public class DataSourceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * newFile gives a fresh, uniquely named file, so tests that write several tables never
     * overwrite each other.
     */
    private String dataFile(String json) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    /**
     * The columns are listed second-then-first, so row ["b1", "a1"] means second=b1 and first=a1.
     * A class that took the values by position would print "ran b1 a1", so seeing "ran a1 b1"
     * proves the values were matched by name.
     */
    private static final String ROWS = "\"parameters\": [\"second\", \"first\"], \"data\": [[\"b1\", \"a1\"], [\"b2\", \"a2\"]]";

    /** Runs the test class under JUnit in a new JVM; returns its exit code and output. */
    private static String run(Class<?> testCase, String dataPath, String bptRunData) throws Exception {
        // The child JVM uses this JVM's java binary and classpath and runs JUnitCore on the class.
        // JUnitCore exits with 0 only when every test passes.
        ProcessBuilder builder = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "org.junit.runner.JUnitCore", testCase.getName());
        builder.environment().put("LEANFT_DATASOURCE_PATH", dataPath);
        builder.environment().put("LEANFT_TEST_DATA_FIELDS", "test|" + testCase.getName() + "|check");
        // The inherited value is removed first, so a variable set in the parent's environment
        // cannot turn a plain run into a BPT run.
        builder.environment().remove("LEANFT_BPT_RUN_DATA");
        if (bptRunData != null) {
            builder.environment().put("LEANFT_BPT_RUN_DATA", bptRunData);
        }
        // Error output is merged into standard output, so failure messages show up in the returned
        // text. The output is read to its end before waitFor, so the child cannot block on a full
        // pipe.
        Process process = builder.redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The exit code comes first, on its own line, so callers check success with
        // startsWith("0\n").
        return process.waitFor() + "\n" + output;
    }

    @Test
    public void parameterFieldsGetTheRowsInTheirOwnOrder() throws Exception {
        String out = run(FieldParametersCase.class, dataFile("{" + ROWS + "}"), null);
        assertTrue(out, out.startsWith("0\n"));
        assertTrue(out, out.contains("ran a1 b1") && out.contains("ran a2 b2"));
    }

    @Test
    public void almConstructorParametersGetTheRowsInTheirOwnOrder() throws Exception {
        String out = run(ConstructorParametersCase.class, dataFile("{" + ROWS + "}"), null);
        assertTrue(out, out.startsWith("0\n"));
        assertTrue(out, out.contains("ran a1 b1") && out.contains("ran a2 b2"));
    }

    @Test
    public void bptRunsCheckTheOutputParameterNames() throws Exception {
        // Passing "1" as the BPT run data makes it a BPT run. "result" names a real field of
        // FieldParametersCase, while "other" names none, which must produce the lookup error.
        String good = run(FieldParametersCase.class, dataFile("{" + ROWS + ", \"outputParameters\": [\"result\"]}"), "1");
        assertTrue(good, good.startsWith("0\n"));
        String bad = run(FieldParametersCase.class, dataFile("{" + ROWS + ", \"outputParameters\": [\"other\"]}"), "1");
        assertTrue(bad, bad.contains("Could not find class field for entity output parameter 'other'"));
    }

    @Test
    public void refusedTablesNameTheirFault() throws Exception {
        // The table has one column, but the class takes two @Parameter fields, hence the
        // 2-versus-1 message.
        String count = run(FieldParametersCase.class, dataFile("{\"parameters\": [\"first\"], \"data\": [[\"a1\"]]}"), null);
        assertTrue(count, count.contains("Method 'check' uses 2 parameter(s), but there are 1 parameter(s) defined in the provided data."));
        String unannotated = run(UnannotatedConstructorCase.class, dataFile("{" + ROWS + "}"), null);
        assertTrue(unannotated, unannotated.contains("must have the '@ALM(parameter = \"<test_parameter_name>\")' annotation"));
        // The path points into the temporary folder at a file that is never created.
        String missing = run(FieldParametersCase.class, new File(folder.getRoot(), "missing.json").getPath(), null);
        assertTrue(missing, missing.contains("Error reading from file"));
    }

    @Test
    public void outputParameterValuesAreReadFromTheTestsFields() throws Exception {
        FieldParametersCase test = new FieldParametersCase();
        // singletonMap is used because Map.of rejects a null value. An unassigned field must still
        // appear, with the value null.
        assertEquals("an unset field is a null value", Collections.singletonMap("result", null), DataSource.getOutputParametersData(test, "check"));
        test.result = "done";
        assertEquals(Map.of("result", "done"), DataSource.getOutputParametersData(test, "check"));
    }

    @Test
    public void savedDataReadsBackEqual() throws Exception {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("name", "value");
        data.put("count", 3.0);
        // The "out" directory does not exist yet. The test reads back whatever path save returns.
        String path = DataSource.save(data, new File(folder.getRoot(), "out").getPath(), "saved.json");
        String json = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        // Gson reads JSON numbers into a raw HashMap as Double, which is why count is stored as
        // 3.0. With the Integer 3 the maps would not be equal.
        assertEquals(data, new Gson().fromJson(json, HashMap.class));
    }
}
