/*
 * Rows from DataSource.getDataTable reach a constructor that matches each argument to a data
 * column by its @ALM name. Each row prints its two values, so the launching test can see which
 * value reached which argument.
 */
package com.hp.lft.unittesting.datadriving;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

/**
 * A data-driven test class whose public constructor names its columns with @ALM; DataSourceTest runs it.
 */
@RunWith(Parameterized.class)
public class ConstructorParametersCase {
    private final String first;
    private final String second;

    public ConstructorParametersCase(@ALM(parameter = "first") String first, @ALM(parameter = "second") String second) {
        this.first = first;
        this.second = second;
    }

    @Parameterized.Parameters
    public static Iterable<String[]> data() throws DataSourceException {
        return DataSource.getDataTable();
    }

    @Test
    public void check() {
        System.out.println("ran " + first + " " + second);
    }
}
