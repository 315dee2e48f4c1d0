/*
 * Renders a verification result map into one HTML table row. The map holds a Boolean under
 * "Result" and optional "Arg1" and "Arg2" entries. Each argument present is rendered by a
 * verification-specific presenter factory and placed in its own cell inside an ex-table. When the
 * result is false, the single cell, or the second cell if there are two, is wrapped in red font.
 */
package com.hp.lft.report.internal;

import java.util.HashMap;

public class DefaultVerificationResultValuePresenter implements VerificationResultValuePresenter {

	public  String presentValue(Object value)
	{
		DefaultArgumentsPresenterFactory argumentsPresenterFactory = new VerificationArgumentsPresenterFactory();
		String arg1Table = "";
		String arg2Table = "";
		boolean result;
		Object arg1 = null;
		Object arg2 = null;
		// This opens a styled table with no closing tag. Every cell built below closes it with
		// "</table>".
		String tableWithStyleString = "<style>.ex-table{border-collapse: collapse !important;width: auto;height: auto;}.ex-table,.ex-table tr,.ex-table td{border: 1px solid #c6c6c6;}.ex-table td{padding: 5px 10px;vertical-align: top;width: auto;}.ex-table .ex-name{font-size: 13px;font-weight: bold;background-color: #f3f3f3;white-space: nowrap;}.ex-table .ex-value{color: #5a5a5a;}</style><table class='ex-table'>";
		// The value must be a HashMap<String, Object> or null. Any other type fails this cast.
		HashMap<String, Object> validationResult = (HashMap<String, Object>)value;
		StringBuilder sb = new StringBuilder();
		
		String styleString = "<style>.ex-table{border-collapse: collapse !important;width: auto;height: auto;}.ex-table,.ex-table tr,.ex-table td{border: 1px solid #c6c6c6;}.ex-table td{padding: 5px 10px;vertical-align: top;width: auto;}.ex-table .ex-name{font-size: 13px;font-weight: bold;background-color: #f3f3f3;white-space: nowrap;}.ex-table .ex-value{color: #5a5a5a;}</style>"; 
		
		sb.append(styleString);
		sb.append("<tr>");
		
		// nothing to present without a verification result
		if(validationResult == null)
		{
			return "";
		}
		// The map must hold a Boolean under "Result", because it is unboxed here.
		result = (Boolean) validationResult.get("Result");
		
		if(validationResult.containsKey("Arg1"))
		{
			 arg1 = validationResult.get("Arg1");
		}
		
		if(validationResult.containsKey("Arg2"))
		{
			 arg2 = validationResult.get("Arg2");
		}
		
		// preparing presentation of the arguments
		if(arg1 != null)
		{
			// A missing or null argument leaves its table string empty, so its cell still holds an
			// empty styled table.
			ObjectValuePresenter presenter = argumentsPresenterFactory.getPresenter(arg1);
			arg1Table = presenter.present(arg1);
		}
		
		if(arg2 != null)
		{
			ObjectValuePresenter presenter =  argumentsPresenterFactory.getPresenter(arg2);
			arg2Table = presenter.present(arg2);
		}
		// preparing string
		if(result)
		{
			// This is the passing case. The first cell is plain, and a second cell is added only
			// when Arg2 exists. For example, Result=true with only Arg1 gives the style block
			// followed by "<tr><td class='ex-value'>…</td></tr>".
			sb.append("<td class='ex-value'>" + tableWithStyleString + arg1Table +"</table></td>");
			if(arg2 != null)
			{
				sb.append("<td class='ex-value'>"+ tableWithStyleString + arg2Table + "</table></td>");
			}
			
			sb.append("</tr>");
			return sb.toString();
		}
		else
		{
			// dont have arg2
			if(arg2 == null)
			{	// add red color if the result is false
				// This is the failing case with one argument, so that single cell is shown in red.
				sb.append("<td class='ex-value'><font color='red'>"+ tableWithStyleString + arg1Table + "</table></font></td>");
				sb.append("</tr>");
				return sb.toString();
			}
			else
			{
				// add red color to the second argument if the result is false
				sb.append("<td class='ex-value'>" + tableWithStyleString + arg1Table +"</table></td>");
				sb.append("<td class='ex-value'><font color='red'>"+ tableWithStyleString + arg2Table + "</table></font></td>");
				sb.append("</tr>");
				return sb.toString();
			}
		}
	}

}
