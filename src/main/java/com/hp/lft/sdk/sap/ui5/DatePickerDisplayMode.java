package com.hp.lft.sdk.sap.ui5;

public enum DatePickerDisplayMode 
{
	/**
	 * Display a single week
	 */
	WEEK("week"),
	/**
	 * Display two weeks
	 */
	TWO_WEEKS("2 weeks"),
	/**
	 * Display a single month
	 */
	MONTH("month"),
	/**
	 * Display two months
	 */
	TWO_MONTHS("2 months"),
	/**
	 * Display a single year
	 */
	YEAR("year");
	
	/**
	 * The stored text is not the constant name. For example, TWO_WEEKS returns "2 weeks" from
	 * getDatePickerDisplayModeString.
	 */
	private final String value;
	private DatePickerDisplayMode(String value)
	{
		this.value = value;
	}
	
	public String getDatePickerDisplayModeString()
	{
		return value;
	}
}
