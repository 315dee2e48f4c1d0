/*
 * Renders an object's reflected properties as HTML tables, each output starting with an inline
 * style block for the ex-table classes. present writes one row per property with a name cell and a
 * value cell. presentArgumentName writes only name cells and presentArgumentValue only value
 * cells, and both wrap their table in an outer td. All three take their rows from the properties
 * reader. Each value string is passed again through a presenter that the factory picks for that
 * string.
 */
package com.hp.lft.report.internal;

import java.util.Map;

public class DefaultValuePresenter implements CollectionObjectValuePresenter {
	
	/**
	 * This factory is used for the second pass over values that the reader has already turned into
	 * strings.
	 */
	private ObjectValuePresenterFactory argumentsPresenterFactory;
	/**
	 * This reader supplies the name-to-string map that every method here iterates.
	 */
	private ObjectPropertiesReader propertiesReader;
	
	public DefaultValuePresenter()
	{
		super();
		
		this.argumentsPresenterFactory = new DefaultArgumentsPresenterFactory();
		this.propertiesReader = new DefaultObjectPropertiesReader();
	}
	
	public String present(Object obj) {
		StringBuilder sb = new StringBuilder();
		
		// The same style text appears in all three methods and in other presenters, so changing it
		// in one place alone makes their tables look different.
		String styleString = "<style>.ex-table{border-collapse: collapse !important;width: auto;height: auto;}.ex-table,.ex-table tr,.ex-table td{border: 1px solid #c6c6c6;}.ex-table td{padding: 5px 10px;vertical-align: top;width: auto;}.ex-table .ex-name{font-size: 13px;font-weight: bold;background-color: #f3f3f3;white-space: nowrap;}.ex-table .ex-value{color: #5a5a5a;}</style>"; 
		sb.append(styleString);
		sb.append("<table class='ex-table'>");
		
		// Rows follow the reader's insertion order. For example, an object with getName and
		// isEnabled yields a "Name" row and then an "isEnabled" row.
		Map<String, String> propertiesMap = propertiesReader.getPropertiesMap(obj);
		for (Map.Entry<String, String> property : propertiesMap.entrySet()){
			sb.append("<tr>");
			
			sb.append(String.format("<td class='ex-name'>%s</td>", property.getKey()));
			
			// The value is already a String, so the presenter chosen is the one the factory
			// returns for that string.
			ObjectValuePresenter presenter =  argumentsPresenterFactory.getPresenter(property.getValue());
			
			String presenterValue = presenter.present(property.getValue());
			
			sb.append(String.format("<td class='ex-value'>%s</td>", presenterValue));
			sb.append("</tr>");
		}
		sb.append("</table>");
		
		return sb.toString();
	}
	
	public String presentArgumentName(Object obj) {
		StringBuilder sb = new StringBuilder();
		
		// The outer td lets the caller drop the result directly into a cell of its own table row.
		sb.append("<td>");
		
		String styleString = "<style>.ex-table{border-collapse: collapse !important;width: auto;height: auto;}.ex-table,.ex-table tr,.ex-table td{border: 1px solid #c6c6c6;}.ex-table td{padding: 5px 10px;vertical-align: top;width: auto;}.ex-table .ex-name{font-size: 13px;font-weight: bold;background-color: #f3f3f3;white-space: nowrap;}.ex-table .ex-value{color: #5a5a5a;}</style>"; 
		sb.append(styleString);
		sb.append("<table class='ex-table'>");
		
		Map<String, String> propertiesMap = propertiesReader.getPropertiesMap(obj);
		// This produces one row per property with only the name. It lines up with
		// presentArgumentValue because both walk the reader's map for the object in its iteration
		// order.
		for (Map.Entry<String, String> property : propertiesMap.entrySet()){
			sb.append("<tr>");
			
			sb.append(String.format("<td class='ex-name'>%s</td>", property.getKey()));					
			
			sb.append("</tr>");
		}
		sb.append("</table>");
		sb.append("</td>");
		
		return sb.toString();
	}
	
	public String presentArgumentValue(Object obj)
	{
		StringBuilder sb = new StringBuilder();
		
		sb.append("<td>");
		
		String styleString = "<style>.ex-table{border-collapse: collapse !important;width: auto;height: auto;}.ex-table,.ex-table tr,.ex-table td{border: 1px solid #c6c6c6;}.ex-table td{padding: 5px 10px;vertical-align: top;width: auto;}.ex-table .ex-name{font-size: 13px;font-weight: bold;background-color: #f3f3f3;white-space: nowrap;}.ex-table .ex-value{color: #5a5a5a;}</style>"; 
		sb.append(styleString);
		sb.append("<table class='ex-table'>");
		
		Map<String, String> propertiesMap = propertiesReader.getPropertiesMap(obj);
		// This produces one row per property with only the presented value and no name cell,
		// mirroring presentArgumentName.
		for (Map.Entry<String, String> property : propertiesMap.entrySet()){
			sb.append("<tr>");
			
			ObjectValuePresenter presenter =  argumentsPresenterFactory.getPresenter(property.getValue());
			
			String presenterValue = presenter.present(property.getValue());
			
			sb.append(String.format("<td class='ex-value'>%s</td>", presenterValue));
			sb.append("</tr>");
		}
		sb.append("</table>");
		sb.append("</td>");
		
		return sb.toString();
	}
}
