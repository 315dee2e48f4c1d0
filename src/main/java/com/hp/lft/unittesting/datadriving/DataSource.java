/*
 * Builds the rows of a data-driven test from a JSON file named by an environment variable, parsed
 * with Gson into JsonData. When a second variable names a test class and method, getDataTable
 * reads the class's parameter names through Reflector and checks their count against the JSON
 * column names. It may also check output parameter names, then reorders each row into the class's
 * parameter order. Failures surface as DataSourceException.
 */
package com.hp.lft.unittesting.datadriving;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSource {
	
	/**
	 * With the field-list variable unset or empty, the JSON rows come back unchanged. Otherwise
	 * null is returned unless the JSON holds both a non-empty parameter list and data.
	 */
	public static Iterable<String[]> getDataTable() throws DataSourceException {
		
		String almDataSrcPath = System.getenv("LEANFT_DATASOURCE_PATH");
		// Only emptiness and canonical path resolution are checked here, so a missing file
		// surfaces later as a read error from readFromFile.
		if (!isPathValid(almDataSrcPath)) {
			throw new DataSourceException("Data could not be found. This data source is valid only when running from ALM.");
		}

		String jsonString = readFromFile(almDataSrcPath);

		Gson gson = new Gson();

		JsonData jsonData = gson.fromJson(jsonString, JsonData.class);
		String[][] data = jsonData.data;

		String testDataFields = System.getenv("LEANFT_TEST_DATA_FIELDS");
		if (isNullOrEmpty(testDataFields)) {
			return data==null ? null : Arrays.asList(data);
		}

		testDataFields = trim(testDataFields, "");

		// Either '|' or '`' separates the fields, and only the second and third are used:
		// "x|pkg.MyTest|testLogin" gives class pkg.MyTest and method testLogin.
		String[] arr = testDataFields.replace("|", "`").split("`");
		String className = arr[1];
		String methodName = arr[2];

		String[] testClassParams = null;
		String[] dataParams = jsonData.parameters;

		// Class parameter names are looked up only when the JSON names its columns. The column
		// count lets a constructor-based class be checked against the same number.
		if (dataParams != null && dataParams.length > 0) {
			testClassParams = getTestClassParams(className, dataParams.length);
			validateInputParameters(methodName, testClassParams, dataParams);
		}

		String bptRunData = System.getenv("LEANFT_BPT_RUN_DATA");
		if (!isNullOrEmpty(bptRunData)) {
			String[] outputParameters = jsonData.outputParameters;
			if (outputParameters != null && outputParameters.length > 0) {
				validateOutputParameters(className, methodName, outputParameters);
			}
		}

		if (testClassParams!=null && data!=null)
			return applyMapping(testClassParams, dataParams, data);
		else
			return null;
	}

	private static void validateInputParameters(String methodName, String[] testClassParams, String[] dataParams) throws DataSourceException {
		
		if (dataParams.length != testClassParams.length) {
			String message = String.format("Method '%s' uses %d parameter(s), but there are %d parameter(s) defined in the provided data.", methodName, testClassParams.length, dataParams.length);
			throw new DataSourceException(message);
		}
	}

	/**
	 * Maps each class parameter position to the position of the same name among the JSON columns.
	 * Class ["b","a"] against data ["a","b"] gives {0→1, 1→0}, so row ["1","2"] becomes ["2","1"];
	 * if every position maps to itself the rows are returned as they are.
	 */
	private static Iterable<String[]> applyMapping(String[] testClassParams, String[] dataParams, String[][] data) throws DataSourceException {
		
		Map<Integer, Integer> indexMap = new HashMap<>();
		boolean directMapping = true;
		List<String> dataParamsList = Arrays.asList(dataParams);
		
		for (int testClassParamsIndex = 0; testClassParamsIndex < testClassParams.length; testClassParamsIndex++) {
			int dataParamIndex = dataParamsList.indexOf(testClassParams[testClassParamsIndex]);
			if (dataParamIndex < 0) {
				String message = String.format("Could not find data column for parameter '%s'.", testClassParams[testClassParamsIndex]);
				throw new DataSourceException(message);
			}
			indexMap.put(testClassParamsIndex, dataParamIndex);
			if (testClassParamsIndex != dataParamIndex) {
				directMapping = false;
			}
		}

		if (directMapping) {
			//no need to apply the mapping, since it's the same one
			return Arrays.asList(data);
		} else {
			//let's apply a mapping
			List<String[]> resultData = new ArrayList<String[]>();
			for ( String[] sourceRow : data) {
				List<String> convertedRow = new ArrayList<>();
				for (int testClassParamsIndex = 0; testClassParamsIndex < testClassParams.length; testClassParamsIndex++) {
					String val = sourceRow[indexMap.get(testClassParamsIndex)];
					convertedRow.add(val);
				}
				String[] rowArray = convertedRow.toArray(new String[convertedRow.size()]);
				resultData.add(rowArray);
			}
			return resultData;
		}
		
	}

	private static void validateOutputParameters(String className, String methodName, String[] entityOutputParameters) throws DataSourceException {
		
		if (entityOutputParameters == null || entityOutputParameters.length == 0)
			return;

		String[] classOutputParameters = Reflector.getExistingOutputParameterNames(className, methodName);
		
		// A method without an output parameter annotation yields null from Reflector, which is a
		// failure here because the JSON does list output parameters.
		if (classOutputParameters == null || classOutputParameters.length == 0) {
			String message = String.format("Could not find output parameters for method '%s' of class '%s'", methodName, className);
			throw new DataSourceException(message);
		}

		if (entityOutputParameters.length != classOutputParameters.length) {
			String message = String.format(
					"Method '%s' defines %d output parameter(s) while %d output parameter(s) defined in the entity.",
					methodName,
					classOutputParameters.length,
					entityOutputParameters.length);
			throw new DataSourceException(message);
		}

		// Counts must match and every JSON name must be among the class's names, so ["a","a"]
		// would still pass against ["a","b"].
		for (String entityOutputParameter : entityOutputParameters) {
			if (!Arrays.asList(classOutputParameters).contains(entityOutputParameter)) {
				String message = String.format("Could not find class field for entity output parameter '%s'", entityOutputParameter);
				throw new DataSourceException(message);
			}
		}
	}

	/**
	 * Annotated public fields are tried first, and the constructor only when none exist; its
	 * annotation error becomes a DataSourceException with usage guidance. A class with neither
	 * yields an empty array, which then fails the count check in validateInputParameters.
	 */
	private static String[] getTestClassParams(String className, int paramsCount) throws DataSourceException {
		
		ArrayList<String> parameterList;
		try {
			parameterList = Reflector.getParametersFromPublicFields(className);

			if (parameterList.isEmpty()) {
				//maybe the data driven test-class has public constructors
				try {
					parameterList = Reflector.getParametersFromPublicConstructor(className, paramsCount);
				}
				catch (InvalidCtorParamAnnotationsCountException e) {
					String ctorParamAnnotationsErrorMessage = "Each parameter of public constructor of data-driven test class must have the '@ALM(parameter = \"<test_parameter_name>\")' annotation";
					throw new DataSourceException(ctorParamAnnotationsErrorMessage);
				}
			}
		} catch (ClassNotFoundException e) {
			String classNotFoundErrorMessage = String.format("Test class %s could not be found", className);
			throw new DataSourceException(classNotFoundErrorMessage);
		}
		
		return parameterList.toArray(new String[parameterList.size()]);
	}

	/**
	 * Joins lines with the platform line separator, leaving one after the last line, and
	 * FileReader reads with the platform default charset. Any IOException, including a missing
	 * file, becomes a DataSourceException naming the path.
	 */
	private static String readFromFile(String filePath) throws DataSourceException {
		
		try (BufferedReader br = new BufferedReader(new FileReader(filePath))) {
			StringBuilder sb = new StringBuilder();
			String line = br.readLine();

			while (line != null) {
				sb.append(line);
				sb.append(System.lineSeparator());
				line = br.readLine();
			}
			return sb.toString();
		} catch (IOException ex) {
			throw new DataSourceException(String.format("Error reading from file '%s'", filePath));
		}

	}

	private static boolean isPathValid(String path) {
		if (isNullOrEmpty(path)) {
			return false;
		}

		File file = new File(path);
		String fullPath;

		try {
			fullPath = file.getCanonicalPath();
		} catch (IOException e) {
			return false;
		}

		if (isNullOrEmpty(fullPath)) {
			return false;
		}

		return true;
	}

	private static boolean isNullOrEmpty(String str) {
		return str == null || str.isEmpty();
	}

	/**
	 * Strips whitespace, then one trimStr from each end, repeating while the text changes. With
	 * the empty trimStr used by getDataTable only whitespace goes: "  a|b  " becomes "a|b", and
	 * the second pass finds nothing more.
	 */
	private static String trim(String source, String trimStr) {
		String result = source.trim();

		if (result.startsWith(trimStr)) {
			result = result.substring(trimStr.length());
		}

		if (result.endsWith(trimStr)) {
			result = result.substring(0, result.length() - trimStr.length());
		}

		if (!result.equals(source)) {
			result = trim(result, trimStr);
		}
		return result;
	}

	/**
	 * Delegates to Reflector, which returns null when the method has no output parameter
	 * annotation.
	 */
	public static Map<String, String> getOutputParametersData(Object testClass, String methodName) throws DataSourceException {
		return Reflector.getOutputParametersData(testClass, methodName);
	}

	public static String save(Map<String, Object> data, String folderPath, String fileName) throws DataSourceException {
		return DataStorage.save(data, folderPath, fileName);
	}
}
