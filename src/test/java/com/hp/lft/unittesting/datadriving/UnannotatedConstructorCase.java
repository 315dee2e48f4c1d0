package com.hp.lft.unittesting.datadriving;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;

/**
 * A data-driven test class whose constructor parameters lack @ALM; DataSourceTest expects it refused.
 */
@RunWith(Parameterized.class)
public class UnannotatedConstructorCase {
    public UnannotatedConstructorCase(String first, String second) {
    }

    @Parameterized.Parameters
    public static Iterable<String[]> data() throws DataSourceException {
        return DataSource.getDataTable();
    }

    @Test
    public void check() {
    }
}
