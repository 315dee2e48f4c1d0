package com.hp.lft.unittesting.datadriving;

import com.hp.lft.unittesting.OutputParameters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

/**
 * A data-driven test class with @Parameter fields; DataSourceTest runs it in a JVM with the runner's variables set.
 */
@RunWith(Parameterized.class)
public class FieldParametersCase {
    @Parameterized.Parameter(0)
    public String first;
    @Parameterized.Parameter(1)
    public String second;
    public String result;

    @Parameterized.Parameters
    public static Iterable<String[]> data() throws DataSourceException {
        return DataSource.getDataTable();
    }

    @Test
    @OutputParameters({"result"})
    public void check() {
        System.out.println("ran " + first + " " + second);
    }
}
