/*
 * Builds and then updates report nodes for the image-verification operations verifyImageMatch and
 * verifyImageExists. Creation takes the expected image from the call arguments and the test
 * object's snapshot. It also records the other arguments, the technology, the object type and the
 * description properties, and saves both images into the report folder under FirstImage and
 * SecondImage. After the call, the update reads the result object to set Passed or Failed and
 * appends an HTML result section to the description. It can add a DeltaImage, and it removes the
 * saved images on an exact match or when no image was located.
 */
package com.hp.lft.report.internal;

import com.hp.lft.report.ReportingProvider;
import com.hp.lft.report.Status;
import com.hp.lft.sdk.Description;
import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.internal.Base64ImageStringConverter;
import com.hp.lft.sdk.internal.BitmapComparisonResultObject;
import com.hp.lft.sdk.internal.BitmapFindLocationResultObject;
import com.hp.lft.sdk.internal.TestObjectBase;
import com.hp.lft.sdk.internal.TestObjectOperationEventArgs;

import java.awt.image.RenderedImage;
import java.io.IOException;
import java.util.Map;

public class ImageUtilityObjectNodeCreator extends UtilityObjectReportNodeCreator{
	/**
	 * This is the message shown in the failure section when the result is neither a comparison nor
	 * a find-location result.
	 */
	private String ImageNotExistFailureString = "Could not locate image";

	/**
	 * The package-private constructor gives the base class the name "Image Utility".
	 */
	ImageUtilityObjectNodeCreator() {
		super("Image Utility");
	}
	
	@Override
	public RunUnitOperationNode createNodeFromEventArgs(TestObjectOperationEventArgs args)
	{
		RunUnitOperationNode node = null;
		
		RenderedImage firstImage = null;
		RenderedImage secondImage = null;
		String technology = null;
		String objectType = null;
		
		Map<String, String> propertiesMap = null;
		
		Object[]arguments = args.getArguments();
		String operation = null;
		String description = null;
		try
		{
			
			  String methodName = args.getMethodInfo().getName();
				
				// For any other method name, operation and description stay null, so the node is
				// titled "Image Utility.null" and carries no images or properties.
				if(methodName.equals("verifyImageMatch") || methodName.equals("verifyImageExists"))
				{	
					if(methodName.equals("verifyImageExists"))
					{
						operation = "verifyImageExists";
					}
					else 
					{
						operation = "verifyImageMatch";
					}

					// arguments[0] must be the test object and arguments[1] a RenderedImage.
					TestObjectBase testObject = (TestObjectBase) arguments[0];
                    firstImage = ReportUtils.deepCopy((RenderedImage)arguments[1]);
					// The snapshot is the test object's current appearance and is stored as the
					// second image next to the expected one.
					secondImage = testObject.getSnapshot();
					int i = 0;
					// This expects exactly one TestObjectBase among the arguments. For example,
					// [testObject, image, tolerance] becomes [image, tolerance].
					Object[] newArguments = new Object[arguments.length - 1];
					for (Object arg: arguments) 
					{
					    if (!(arg instanceof TestObjectBase)) 
					    {
					    	 newArguments[i] = arg;
					    	 i++;
					    }
					}

					description = getOperationArgumentsPresentation(newArguments);
					technology = ReportUtils.getTechnologyFromTestObject(testObject);
					objectType = ReportUtils.getLeanFtTypeFromTestObject(testObject);
					
					Description testObjectDescription = testObject.getDescription();
					ObjectPropertiesReader propertiesReader = new TestObjectPropertiesReader();
					// Properties come from the test object's description, read through the
					// test-object reader rather than the reflective default.
					propertiesMap = propertiesReader.getPropertiesMap(testObjectDescription);
				}
				String title = "Image Utility." + operation;
		
		        node =  new RunUnitOperationNodeImpl();
		
		        node.setName(title);
		        node.setDescription(description);
		        node.setObjectType(objectType);
		        node.setNodeType(RunUnitNodeType.Mix);
		        node.setOperation(operation);
		        
		        // Technology and properties are set only when they have content, so otherwise the
		        // node keeps whatever values it starts with.
		        if(technology != null && !technology.isEmpty())
		        {
		            node.setTechnology(technology);
		        }
		        
		        if(propertiesMap != null && !propertiesMap.isEmpty())
		        {
		            node.setProperties(propertiesMap);
		        }
		        
		        ReportingProvider reportingProvider = new ReportingProvider();
		        String outputFolder = reportingProvider.getInternalReporter().getRuntimeSettings().getGeneratedReportPath();
		        
		         // The saved file path, not the image, is stored under keys that removeBitmapData
		         // later clears.
		         if(firstImage != null)
		         {
		                String firstImagePath = null;
		                firstImagePath = ReportImageHandler.handleUserImage(firstImage, outputFolder);
		                
		                node.getReportAdditionalData().put("FirstImage", firstImagePath);
		         }
		         
		         if(secondImage != null)
		         {
		                String secondImagePath = ReportImageHandler.handleUserImage(secondImage, outputFolder);
                        
		                node.getReportAdditionalData().put("SecondImage", secondImagePath);
		         }
		         
		         return node;
		}
		catch (GeneralLeanFtException e1)
		{
			e1.printStackTrace();
		} catch (IOException e1) 
		{
			e1.printStackTrace();
		}
		
		// This is reached only after a caught exception. The partly built node is dropped and the
		// base class builds its own.
		node =  super.createNodeFromEventArgs(args);

		return node;
	}
	
	@Override
	public void updateNodeFromEventArgs(RunUnitOperationNode node, TestObjectOperationEventArgs args)
	{
		ReportingProvider reportingProvider = new ReportingProvider();
		// The base update runs first, and the status and description set below then override or
		// extend what it wrote.
		super.updateNodeFromEventArgs(node, args);
		Object result = args.getResult();
		DefaultArgumentsPresenterFactory argsFactory = new DefaultArgumentsPresenterFactory();
		String styleString = "<style>.ex-table{border-collapse: collapse !important;width: auto;height: auto;}.ex-table,.ex-table tr,.ex-table td{border: 1px solid #c6c6c6;}.ex-table td{padding: 5px 10px;vertical-align: top;width: auto;}.ex-table .ex-name{font-size: 13px;font-weight: bold;background-color: #f3f3f3;white-space: nowrap;}.ex-table .ex-value{color: #5a5a5a;}</style>";
		
		// There are three cases: a comparison result, a find-location result, and anything else,
		// including null, which is reported as the image not being located.
		if(result instanceof BitmapComparisonResultObject)
		{
			BitmapComparisonResultObject resultObject = (BitmapComparisonResultObject)args.getResult();
			try 
			{
				String outputFolder = reportingProvider.getInternalReporter().getRuntimeSettings().getGeneratedReportPath();
				
				boolean isMatch = resultObject.getImagesMatch();
				String diffImage = resultObject.getEncodedBase64DifImage();
				
				// A delta image is saved only when the result carries a non-empty base64
				// difference string.
				if(diffImage != null && !diffImage.isEmpty())
				{
					RenderedImage image = Base64ImageStringConverter.base64ToImage(diffImage);
					String deltaImagePath = ReportImageHandler.handleUserImage(image, outputFolder);
					
					node.getReportAdditionalData().put("DeltaImage", deltaImagePath);
				}
				
				if(isMatch)
				{
					node.setStatus(Status.Passed);
					node.setDescription(node.getDescription() + styleString + "<p><div class=data-label>Result</div>" + "The test object matches the image" + "</p>");
					
					// A match with both tolerances at 0 drops all saved images. A match within a
					// tolerance keeps them.
					if (resultObject.getPixelTolerance() == 0 && resultObject.getRgbTolerance() == 0)
					{
						removeBitmapData(node);
					}
				}
				else
				{
					node.setStatus(Status.Failed);
					node.setDescription(node.getDescription() + styleString + "<p><div class=data-label>Result</div>" + "The test object does not match the image" + "</p>");
				}
				
			} catch (IOException | GeneralLeanFtException e) 
			{
				e.printStackTrace();
				// If decoding or saving fails, the status still follows the match flag, but no
				// result text is appended.
				node.setStatus(resultObject.getImagesMatch() ? Status.Passed : Status.Failed);
			}
			
		}
		else
		{
			if(result instanceof BitmapFindLocationResultObject) 
			{
				BitmapFindLocationResultObject findLocationResult = (BitmapFindLocationResultObject)result;
				
				if(findLocationResult != null)
				{
					// The found location is rendered by the presenter the factory picks for the
					// result object and appended after the success text.
					ObjectValuePresenter presenter =  argsFactory.getPresenter(result);
					
					if(presenter != null) {
						String description = node.getDescription() +
								styleString +
								"<p><div class=data-label>Result</div>" + " Image was located successfully" +
								presenter.present(findLocationResult) +
								"</p>";
						
						node.setDescription(description);
					}

					node.setStatus(Status.Passed);
					// Only a similarity of exactly 100 drops the images. A lower similarity still
					// passes but keeps them.
					if(findLocationResult.getActualSimilarity() == 100)	
					{	
						removeBitmapData(node);
					}				
				}
			}
			else
			{
				node.setStatus(Status.Failed);
				
				// The presenter is chosen by a literal string, while the field's text is what gets
				// presented; "&quot;" is stripped from its output.
				ObjectValuePresenter presenter =  argsFactory.getPresenter("ImageNotExistFailureString");
				
				String description = node.getDescription() +
						styleString +
						"<p><div class=data-label>Result</div>" + 
						presenter.present(ImageNotExistFailureString).replace("&quot;", "") +
						"</p>";
				
				node.setDescription(description);
				
				removeBitmapData(node);
			}
		}
	}

	private void removeBitmapData(RunUnitOperationNode node) 
	{
		node.getReportAdditionalData().remove("FirstImage");
		node.getReportAdditionalData().remove("SecondImage");
		
		if(node.getReportAdditionalData().containsKey("DeltaImage"))
			node.getReportAdditionalData().remove("DeltaImage");
	}
}
