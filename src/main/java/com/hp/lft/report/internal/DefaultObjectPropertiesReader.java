/*
 * Turns an object into an ordered map from property name to display string by calling its public
 * no-argument get/is/has methods through reflection, first those from getMethods and then those
 * from getDeclaredMethods. Each returned value is rendered by the presenter that the factory picks
 * for that value. A method that throws, or a value whose presenter returns null, leaves no entry.
 */
package com.hp.lft.report.internal;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public class DefaultObjectPropertiesReader implements ObjectPropertiesReader {

	private ObjectValuePresenterFactory argumentsPresenterFactory;
	
	public DefaultObjectPropertiesReader() {
		argumentsPresenterFactory = new DefaultArgumentsPresenterFactory();
	}

	@Override
	public Map<String, String> getPropertiesMap(Object obj) {
		// A null object gives a null map, not an empty one, so callers must check before
		// iterating.
		if (obj == null) {
			return null;
		}
		
		Map<String, String> map = new LinkedHashMap<>();
		addPropertiesMethodsToMap(map, obj.getClass().getMethods(), obj);
		addPropertiesMethodsToMap(map, obj.getClass().getDeclaredMethods(), obj);
		
		return map;
	}

	private  void addPropertiesMethodsToMap(Map<String, String> map, Method[] methods, Object obj) {
		for (int i = 0; i < methods.length; i++) {
			// Any exception from the invoke call or from presenting the value skips just this
			// method, and the loop goes on with the next one.
			try {
				String methodName = methods[i].getName();
				// The skip check compares the full method name. Keys for get methods are stored
				// without the prefix, so a get method met again in the declared pass is invoked
				// again and its entry is rewritten in place.
				if (methodName == null || methodName.isEmpty() ||
					(methodName.equals("getClass") || methodName.equals("hashCode")) ||
					map.containsKey(methodName)) {
					continue;
				}
				
				int paramsCount = methods[i].getParameterTypes().length;
				
				if ((methodName.startsWith("get") || methodName.startsWith("is") || methodName.startsWith("has")) && paramsCount == 0) {
					Object objValue = methods[i].invoke(obj);
					// Values of the owner's exact class are dropped, along with nulls. An example
					// is a getter that returns another instance of the same type.
					if (objValue == null || (objValue.getClass() == obj.getClass())) {
						continue;
					}
					String stringValue = getPropertyValue(objValue);
					if (stringValue != null) {
						// For example, "getName" becomes "Name", while "isEnabled" and "hasFocus"
						// keep their full names.
						String propName = methodName.startsWith("get") ? methodName.substring(3) : methodName;
						map.put(propName,  stringValue);
					}
				} 
			} catch (Exception e) {}
		}
	}

	/**
	 * This is an overridable hook. If it returns null, the property is left out of the map.
	 */
	protected String getPropertyValue(Object property)
	{		
		ObjectValuePresenter presenter =  argumentsPresenterFactory.getPresenter(property);
		
		String presenterValue = presenter.present(property);
		
		return presenterValue;
	}
	
}
