package com.hp.lft.unittesting.datadriving;

/**
 * The data file's contents: the rows, the names of their columns and the output parameters' names.
 */
class JsonData {
    String[][] data;
    String[] parameters;
    String[] outputParameters;
}
