/*
 * Serializes a map of test data to a UTF-8 JSON file with Gson and returns the file's absolute
 * path. Any I/O failure is turned into a DataSourceException that names the file.
 */
package com.hp.lft.unittesting.datadriving;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * Writes a test's data to a JSON file, the format that the data source reads.
 */
class DataStorage {

    static String save(Map<String, Object> data, String folderPath, String fileName) throws DataSourceException {
        File file = new File(folderPath, fileName);
        try {
            // Creates missing parent folders first. The absolute form keeps a parent to create
            // even when the path has no folder part.
            Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
            // newBufferedWriter truncates an existing file, and try-with-resources closes it even
            // if serialization throws.
            try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
                new Gson().toJson(data, writer);
            }
        } catch (IOException e) {
            throw new DataSourceException(String.format("Error writing to file '%s'", file.getPath()), e);
        }
        return file.getAbsolutePath();
    }
}
