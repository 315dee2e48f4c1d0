/*
 * Builds one HTML table for an operation's arguments, rendering each value with the presenter the
 * factory picks for it. The style block is sent with every table.
 */
package com.hp.lft.report.internal;

/**
 * Presents an operation's arguments as an HTML table: a header row arg0, arg1, ... and a row of
 * their values.
 */
public class ArgumentTablePresenter {
    private static final String STYLE = "<style>.ex-table{border-collapse: collapse !important;width: auto;height: auto;}.ex-table,.ex-table tr,.ex-table td{border: 1px solid #c6c6c6;}.ex-table td{padding: 5px 10px;vertical-align: top;width: auto;}.ex-table .ex-name{font-size: 13px;font-weight: bold;background-color: #f3f3f3;white-space: nowrap;}.ex-table .ex-value{color: #5a5a5a;}</style>";

    private final ObjectValuePresenterFactory presenterFactory = new DefaultArgumentsPresenterFactory();

    /**
     * "" for no arguments.
     */
    public String buildArgumentsTable(Object[] arguments) {
        if (arguments == null || arguments.length == 0) {
            return "";
        }
        StringBuilder names = new StringBuilder();
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < arguments.length; i++) {
            // Header cells number the arguments by position. For {"x", 5} they read arg0 and arg1,
            // and the value cells hold &quot;x&quot; and 5.
            names.append(String.format("<td class='ex-name'>arg%d</td>", i));
            // A null element still gets a presenter, the text one, and shows as null.
            values.append(String.format("<td class='ex-value'>%s</td>", presenterFactory.getPresenter(arguments[i]).present(arguments[i])));
        }
        return STYLE + "<table class='ex-table'><tr>" + names + "</tr><tr>" + values + "</tr></table>";
    }
}
