/*
 * Builds an HTML fragment for a value verification: an inline style block, then a table. Its
 * header row always has arg0, and also arg1 when the data holds an "Arg2" key. Its second row is
 * produced by the value presenter from the whole data map.
 */
package com.hp.lft.report.internal;

import java.util.HashMap;

public class VerificationResultTablePresenter {

    /**
     * Package-private, so code in this package can swap in another presenter.
     */
    VerificationResultValuePresenter verificationResultValuePresenter = new DefaultVerificationResultValuePresenter();

    public String buildValueVerificationTable(HashMap<String, Object> verificationData) {

        // Null data gives an empty string with no style or table.
        if (verificationData == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append("<style>");
        sb.append(".ex-table{border-collapse: collapse !important;width: auto;height: auto;}");
        sb.append(".ex-table,.ex-table tr,.ex-table td{border: 1px solid #c6c6c6;}");
        sb.append(".ex-table td{padding: 5px 10px;vertical-align: top;width: auto;}");
        sb.append(".ex-table .ex-name{font-size: 13px;font-weight: bold;background-color: #f3f3f3;white-space: nowrap;}");
        sb.append(".ex-table .ex-value{color: #5a5a5a;}");
        sb.append("</style>");

        sb.append("<table class='ex-table'>");

        sb.append("<tr>");
        sb.append("<td class='ex-name'>arg0</td>");
        if (verificationData.containsKey("Arg2")) {
            sb.append("<td class='ex-name'>arg1</td>");
        }

        sb.append("</tr>");

        sb.append("<tr>");
        // The whole map goes to the presenter, which supplies all cells of this row.
        sb.append(getArgumentPresentation(verificationData));

        sb.append("</tr>");

        sb.append("</table>");

        return sb.toString();
    }

    private String getArgumentPresentation(Object value) {
        return verificationResultValuePresenter.presentValue(value);
    }
}
