/*
 * Reads test class metadata by reflection, loading classes by name with Class.forName. Two methods
 * produce ordered test parameter names, either from public fields annotated with JUnit's
 * Parameterized.Parameter or from the single public constructor taking arguments. Two others read
 * names from a method's OutputParameters annotation: one checks that matching public fields exist,
 * and one reads their current values from an instance. Missing methods or fields become
 * DataSourceException, while some lookups let ClassNotFoundException through.
 */
package com.hp.lft.unittesting.datadriving;

import com.hp.lft.unittesting.OutputParameters;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

class Reflector {
	
	/**
	 * Only public constructors with at least one parameter count; none gives an empty list and
	 * more than one is rejected. The chosen one must have exactly mappedParametersCount
	 * parameters, each carrying an ALM annotation with a non-empty name, returned in parameter
	 * order. A constructor (String user, int n) annotated "login" and "count" gives ["login",
	 * "count"].
	 */
	static ArrayList<String> getParametersFromPublicConstructor(String className, int mappedParametersCount) throws ClassNotFoundException, DataSourceException {
		int ctorCount = 0;
		Class<?> cls = Class.forName(className);
		Constructor<?>[] ctors = cls.getConstructors();
		Constructor<?> theOnlyPublicCtor = null;
		String modifiers;
		for (Constructor<?> ctor : ctors) {
			modifiers = Modifier.toString(ctor.getModifiers());
			if (modifiers.contains("public") && ctor.getParameterTypes().length > 0) {
				theOnlyPublicCtor = ctor;
				ctorCount++;
			}
		}
		
		ArrayList<String> parameterList = new ArrayList<>();
		
		if (ctorCount == 0)
			return parameterList;
		
		if (ctorCount > 1)
			throw new DataSourceException("Wrong number of public constructors");
		
		Annotation[][] annotations = theOnlyPublicCtor.getParameterAnnotations();
		if (annotations.length != mappedParametersCount)
			throw new InvalidCtorParamAnnotationsCountException();
		
		for (Annotation[] annotationsPerParam : annotations) {
			boolean found = false;
			String parameterName = "";
			for (Annotation annotation : annotationsPerParam) {
				if (annotation instanceof ALM) {
					found = true;
					ALM paramAnnotation = (ALM) annotation;
					parameterName = paramAnnotation.parameter();
					// Only the first ALM annotation on a parameter is read.
					break;
				}
			}
			
			if (!found || parameterName.isEmpty())
				throw new InvalidCtorParamAnnotationsCountException();
			
			parameterList.add(parameterName);
		}
		
		return parameterList;
	}
	
	/**
	 * Keys each annotated public field by its Parameter index, then reads the map at 0 through
	 * count-1, so the list follows index order, not declaration order. A duplicated index keeps
	 * the field seen last; a gap leaves a null entry, and the highest index is then not read.
	 */
	static ArrayList<String> getParametersFromPublicFields(String className) throws ClassNotFoundException {
		String modifiers;
		Class<?> cls = Class.forName(className);
		Map<Integer, String> paramFieldsMap = new LinkedHashMap<Integer, String>();
		Field[] fields = cls.getFields();
		String aString, val;
		int indexOfEq, indexOfPr;
		Annotation[] annotations;
		for (Field field : fields) {
			modifiers = Modifier.toString(field.getModifiers());

			if (modifiers.contains("public")) {
				annotations = field.getAnnotations();

				for (Annotation annotation : annotations) {
					// The annotation is found by its type, whose name is the same on every JDK, and
					// the index is read from its toString text between the first '(' and the last
					// ')'. For "@org.junit.runners.Parameterized$Parameter(value=2)" (Java 13 and
					// older), "...Parameterized$Parameter(2)" (Java 14 to 18) and
					// "...Parameterized.Parameter(2)" (Java 19 on) this yields "2".
					aString = annotation.toString();
					if (annotation.annotationType().getName().equals("org.junit.runners.Parameterized$Parameter")) {
						indexOfEq = aString.indexOf("(");
						indexOfPr = aString.lastIndexOf(")");
						val = aString.subSequence(indexOfEq + 1, indexOfPr).toString().replace("value=", "");
						paramFieldsMap.put(Integer.valueOf(val), field.getName());
						break;
					}
				}

			}
		}

		ArrayList<String> parameterList = new ArrayList<String>();
		
		int size = paramFieldsMap.size();
		for (int i = 0; i < size; i++) {
			parameterList.add(paramFieldsMap.get(i));
		}
		
		return parameterList;
	}
	
	/**
	 * getMethod is called without parameter types, so only a public no-argument method, possibly
	 * inherited, is found. Each annotation name must be a public field of the class or its
	 * supertypes. The names are returned as given, and null means the method lacks the annotation.
	 */
	static String[] getExistingOutputParameterNames(String className, String methodName) throws DataSourceException {
		
		Class<?> cls;
		try {
			cls = Class.forName(className);
		} catch (ClassNotFoundException e) {
			String message = String.format("Class '%s' is not found", className);
			throw new DataSourceException(message, e);
		}

		Method method;
		try {
			method = cls.getMethod(methodName);
		} catch (NoSuchMethodException e) {
			String message = String.format("Method '%s' is not found in class '%s'", methodName, className);
			throw new DataSourceException(message, e);
		}

		if (!method.isAnnotationPresent(OutputParameters.class)) {
			return null;
		}
		OutputParameters annotation = method.getAnnotation(OutputParameters.class);
		if (annotation == null || annotation.value() == null) {
			return null;
		}

		String[] outputParamNames = annotation.value();
		for (String outputParamName : outputParamNames) {
			try {
				cls.getField(outputParamName);
			} catch (NoSuchFieldException e) {
				String message = String.format(
						"Field '%s' defined as output parameter of method '%s' but not found in class '%s'",
						outputParamName, methodName, className);
				throw new DataSourceException(message, e);
			}
		}

		return outputParamNames;
	}
	
	/**
	 * Same lookup as getExistingOutputParameterNames but on the instance's runtime class. Each
	 * named field's current value is returned as a string, keyed by name in annotation order
	 * through the LinkedHashMap.
	 */
	static Map<String, String> getOutputParametersData(Object testClass, String methodName) throws DataSourceException {

		Class<?> cls = testClass.getClass();
		String className = cls.getName();

		Method method;
		try {
			method = cls.getMethod(methodName);
		} catch (NoSuchMethodException e) {
			String message = String.format("Method '%s' is not found in class '%s'", methodName, className);
			throw new DataSourceException(message, e);
		}

		if (!method.isAnnotationPresent(OutputParameters.class)) {
			return null;
		}
		OutputParameters annotation = method.getAnnotation(OutputParameters.class);
		if (annotation == null || annotation.value() == null) {
			return null;
		}

		String[] outputParamNames = annotation.value();
		Map<String, String> outputParameters = new LinkedHashMap<>();
		for (String outputParamName : outputParamNames) {
			try {
				Field field = cls.getField(outputParamName);
				// A field holding null is recorded as a null value.
				String fieldValue = Objects.toString(field.get(testClass), null);
				outputParameters.put(outputParamName, fieldValue);
			} catch (NoSuchFieldException e) {
				String message = String.format(
						"Field '%s' defined as output parameter of method '%s' but not found in class '%s'",
						outputParamName, methodName, className);
				throw new DataSourceException(message, e);
			} catch (IllegalAccessException e) {
				String message = String.format("Cannot access field '%s' of class '%s'", outputParamName, className);
				throw new DataSourceException(message, e);
			}
		}

		return outputParameters;
	}
}
