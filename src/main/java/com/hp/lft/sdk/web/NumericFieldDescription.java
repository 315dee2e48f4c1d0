package com.hp.lft.sdk.web;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Describes the set of properties that uniquely identify a web numeric-field element.<p>
 * Extends the functionality of the <i>edit-field</i> element by adding specific properties for float values.
 */
public class NumericFieldDescription extends EditFieldDescription
{
	/**
	 * Used to turn the value and default value into strings. It uses a point, whatever the default
	 * locale, keeps every fraction digit, and has grouping turned off, so that the strings parse
	 * back with Double.parseDouble to the same number.
	 */
	private final DecimalFormat decimalFormat;
	
    /**
     * Initiates an empty description.
     */
    public NumericFieldDescription()
    {
    	decimalFormat = newDecimalFormat();
    }

    private static DecimalFormat newDecimalFormat()
    {
    	DecimalFormat format = new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.ROOT));
    	format.setMaximumFractionDigits(340);
    	// With grouping on, 1234.5 would format as "1,234.5", which Double.parseDouble rejects.
    	// With grouping off it formats as "1234.5".
    	format.setGroupingUsed(false);
    	return format;
    }
    
    /**
     * Instantiates the description from a builder.
     * @param init the builder of the description
     */
    protected NumericFieldDescription(Init<?> init)
    {
        super(init);
        // Must be set up before the numeric setters below run, because they call
        // decimalFormat.format.
        decimalFormat = newDecimalFormat();
        // An unset numeric value keeps the value that the edit-field builder set.
        if (init.numericValue != null) this.setNumericValue(init.numericValue);
        this.setDefaultNumericValue(init.defaultNumericValue);
        this.setMin(init.min);
        this.setMax(init.max);
    }

    /**
     * Adds the <i>value</i> property to the description<br>
     * The property's value represents the field's value as a float number
     * @param numericValue the field's value as a float number to match
     */
    public void setNumericValue(Double numericValue)
    {
        // Stored as a formatted string under the same "value" key the edit-field uses, so 1.23456
        // is stored as "1.23456".
        insertValue("value", numericValue != null? decimalFormat.format(numericValue) : null);
    }

    /**
     * Retrieves the <i>value</i> property.
     * @return the field's value as a float number property
     */
    public Double getNumericValue()
    {
    	String stringValue = (String) getValueAs("value");
    	// Assumes a string under "value". A text value set through the edit-field API that is not
    	// a number makes this throw NumberFormatException.
    	return stringValue != null? Double.parseDouble(stringValue) : null;
    }

    /**
     * Adds the <i>default value</i> property to the description<br>
     * The property's value represents the field's default value as a float number
     * @param defaultNumericValue the field's default value as a float number to match
     */
    public void setDefaultNumericValue(Double defaultNumericValue)
    {
        // Formatted the same way as the value.
        insertValue("default value", defaultNumericValue != null? decimalFormat.format(defaultNumericValue) : null);
    }

    /**
     * Retrieves the <i>default value</i> property.
     * @return the field's default value as a float number property
     */
    public Double getDefaultNumericValue()
    {
    	String stringValue = (String) getValueAs("default value");
    	return stringValue != null? Double.parseDouble(stringValue) : null;
    }

    /**
     * Adds the <i>min</i> property to the description<br>
     * The property's value represents the field's minimum allowed value as a float number
     * @param min the field's minimum allowed value as a float number to match
     */
    public void setMin(Double min)
    {
        // Unlike value and default value, min and max are stored as raw Double objects without
        // formatting.
        insertValue("min", min);
    }

    /**
     * Retrieves the <i>min</i> property.
     * @return the field's minimum allowed value as a float number property
     */
    public Double getMin()
    {
        return (Double) getValueAs("min");
    }

    /**
     * Adds the <i>max</i> property to the description<br>
     * The property's value represents the field's maximum allowed value as a float number
     * @param max the field's maximum allowed value as a float number to match
     */
    public void setMax(Double max)
    {
        insertValue("max", max);
    }

    /**
     * Retrieves the <i>max</i> property.
     * @return the field's maximum allowed value as a float number property
     */
    public Double getMax()
    {
        return (Double) getValueAs("max");
    }

    /**
     * Builder state for the numeric properties. Formatting happens only in the description's
     * setters at build time.
     */
    protected static abstract class Init<T extends Init<T>> extends EditFieldDescription.Init<T>
    {
        private Double numericValue;
        private Double defaultNumericValue;
        private Double min;
        private Double max;

        @Override
        public NumericFieldDescription build()
        {
            return new NumericFieldDescription(this);
        }

        /**
         * Adds the <i>value</i> property to the description<br>
         * The property's value represents the field's value as a float number
         * @param numericValue the field's value as a float number to match
         * @return the builder with the property included
         */
        public T numericValue(Double numericValue)
        {
        	this.numericValue = numericValue;
            return self();
        }

        /**
         * Adds the <i>default value</i> property to the description<br>
         * The property's value represents the field's default value as a float number
         * @param defaultNumericValue the field's default value as a float number to match
         * @return the builder with the property included
         */
        public T defaultNumericValue(Double defaultNumericValue)
        {
        	this.defaultNumericValue = defaultNumericValue;
            return self();
        }

        /**
         * Adds the <i>min</i> property to the description<br>
         * The property's value represents the field's minimum allowed value as a float number
         * @param min the field's minimum allowed value as a float number to match
         * @return the builder with the property included
         */
        public T min(Double min) {
            this.min = min;
            return self();
        }

        /**
         * Adds the <i>max</i> property to the description<br>
         * The property's value represents the field's maximum allowed value as a float number
         * @param max the field's maximum allowed value as a float number to match
         * @return the builder with the property included
         */
        public T max(Double max) {
            this.max = max;
            return self();
        }
    }

    /**
     * The concrete builder for numeric-field descriptions.
     */
    public static class Builder extends Init<Builder>
    {
        @Override
        protected Builder self()
        {
            return this;
        }
    }
}
