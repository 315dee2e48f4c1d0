/*
 * Turns operation events raised by test objects into report nodes and places them in the report
 * model's tree of context and operation nodes. A before-event builds a pending operation node. An
 * additional-data event fills in its object path, name and report data and opens the matching
 * context nodes. An after-event or error event times the node, adds it to the model and clears the
 * pending fields. Senders that the technology factory recognises take a separate path through
 * currentTechnologyCreatorOperation, proxy senders are reported from nodes cached per proxy id,
 * and verification events become verification nodes directly; one pending node per kind is held,
 * so an operation's events are expected in order before the next operation begins.
 */
package com.hp.lft.report;

import com.google.common.collect.Iterables;
import com.hp.lft.report.internal.ArgumentTablePresenter;
import com.hp.lft.report.internal.ITechnologyFactoryReportNodeCreator;
import com.hp.lft.report.internal.ImageDetails;
import com.hp.lft.report.internal.ImageType;
import com.hp.lft.report.internal.ObjectPropertiesReader;
import com.hp.lft.report.internal.ReportImageHandler;
import com.hp.lft.report.internal.ReportModel;
import com.hp.lft.report.internal.ReportUtils;
import com.hp.lft.report.internal.RunUnitContextNodeImpl;
import com.hp.lft.report.internal.RunUnitNode;
import com.hp.lft.report.internal.RunUnitNodeBase;
import com.hp.lft.report.internal.RunUnitNodeImpl;
import com.hp.lft.report.internal.RunUnitNodeType;
import com.hp.lft.report.internal.RunUnitOperationNode;
import com.hp.lft.report.internal.RunUnitOperationNodeImpl;
import com.hp.lft.report.internal.RunUnitVerificationNode;
import com.hp.lft.report.internal.RunUnitVerificationNodeImpl;
import com.hp.lft.report.internal.TechnologyReportNodeCreatorFactory;
import com.hp.lft.report.internal.TestObjectData;
import com.hp.lft.report.internal.TestObjectPropertiesReader;
import com.hp.lft.report.internal.VerificationResultTablePresenter;
import com.hp.lft.sdk.Description;
import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.GeneralReplayException;
import com.hp.lft.sdk.TestObject;
import com.hp.lft.sdk.apitesting.uft.APITestRunner;
import com.hp.lft.sdk.internal.AppModelTestObjectOperationEventArgs;
import com.hp.lft.sdk.internal.ApplicationContextProvider;
import com.hp.lft.sdk.internal.DynamicObjectProxy;
import com.hp.lft.sdk.internal.OperationEvents;
import com.hp.lft.sdk.internal.TestObjectOperationErrorEventArgs;
import com.hp.lft.sdk.internal.TestObjectOperationEventArgs;
import com.hp.lft.sdk.internal.VerificationOperationEventArgs;
import com.hp.lft.sdk.web.CSSDescription;
import com.hp.lft.sdk.web.XPathDescription;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

class ReportOperationEventsHandler implements OperationEvents.OperationEventsListener
{
	/**
	 * Receives every finished node and owns the report model, whose current node decides where new
	 * context and operation nodes are nested.
	 */
	private InternalReporter reporter;
	/**
	 * Node under construction between the before-event and the after or error event; null when no
	 * generic operation is pending, and the after and error paths dereference it without a null
	 * check.
	 */
	private RunUnitOperationNode currentSdkOperation;
	/**
	 * Node built by a technology-specific creator; the additional-data event may make
	 * currentSdkOperation point to this same node.
	 */
	private RunUnitOperationNode currentTechnologyCreatorOperation;
	private TestObjectOperationEventArgs currentSDKOperationEventArgs;

	private TechnologyReportNodeCreatorFactory technologyReportNodeCreatorFactory = new TechnologyReportNodeCreatorFactory();

	/**
	 * Maps a proxy id to a clone of the operation node whose result was that proxy; filled by the
	 * additional-data event, read by HandleNativeObject and emptied by clear.
	 */
	private Map<Object, RunUnitOperationNode> nativeNodeOperationsDictionary;
	private ArgumentTablePresenter argumentTablePresenter = new ArgumentTablePresenter();

	public ReportOperationEventsHandler(InternalReporter reporter)
	{
		this.reporter = reporter;
		nativeNodeOperationsDictionary = new HashMap<Object, RunUnitOperationNode>();
	}

	@Override
	public void onBeforeOperation(Object sender, TestObjectOperationEventArgs eventArgs)
	{
		try
		{
			// When the factory has a creator for this sender, the creator's node is kept on its
			// own field and none of the generic node building below runs.
			ITechnologyFactoryReportNodeCreator nodeCreator = technologyReportNodeCreatorFactory
					.getTechnologyReportNodeCreator(sender);
			if (nodeCreator != null)
			{
				this.currentTechnologyCreatorOperation = nodeCreator.createNodeFromEventArgs(eventArgs);
				return;
			}

			String operationName = eventArgs.getMethodInfo().getName();
			TestObject testObject = eventArgs.getTestObject();
			// Proxy senders get no node here, so any pending currentSdkOperation is left as it
			// was.
			if (sender instanceof DynamicObjectProxy)
			{
				// Skip creation of the node, because it will be created in
				// HandleNativeObject
				return;
			}
			// The new node replaces any pending one; its name is only the operation name for now
			// and is rewritten with the object's name once the additional-data event supplies the
			// object path.
			this.currentSdkOperation = new RunUnitOperationNodeImpl();
			this.currentSdkOperation.setId(UUID.randomUUID());
			this.currentSdkOperation.setOperation(operationName);
			this.currentSdkOperation.setName(operationName);
			this.currentSdkOperation.setObjectType(ReportUtils.getLeanFtTypeFromTestObject(testObject));
			this.currentSdkOperation.setTechnology(ReportUtils.getTechnologyFromTestObject(testObject));
			try
			{
				Map<String, String> propertiesMap;
				// Properties come from the application context info when the object provides it,
				// and otherwise are read from the object's description.
				if (testObject instanceof ApplicationContextProvider)
				{
					propertiesMap = ((ApplicationContextProvider) testObject).getInfo();
				}
				else
				{
					Description description = testObject.getDescription();
					ObjectPropertiesReader propertiesReader = new TestObjectPropertiesReader();
					propertiesMap = propertiesReader.getPropertiesMap(description);

					// The VRI entry is dropped and a note under an empty key is put in its place,
					// so the report shows the note rather than those definitions.
					if (propertiesMap != null && propertiesMap.containsKey("VRI"))
					{
						propertiesMap.remove("VRI");
						propertiesMap.put("", "*Test object description contains also VRI definitions");
					}
					// XPath and CSS descriptions are also recorded as their string form under
					// their own keys.
					if(description instanceof XPathDescription) {
						propertiesMap.put("XPath", description.toString());
					}
					if(description instanceof CSSDescription) {
						propertiesMap.put("CSS", description.toString());
					}
				}

				// If reading the properties throws the checked exception caught below, the node is
				// left without properties and building continues with the arguments.
				this.currentSdkOperation.setProperties(propertiesMap);
			}
			catch (GeneralLeanFtException e)
			{
			}

			Object[] arguments = eventArgs.getArguments();
			// An argument table is set as the description only when there is at least one argument
			// and the presenter returns non-empty text.
			if (arguments != null && arguments.length > 0)
			{
				String argumentTable = this.argumentTablePresenter.buildArgumentsTable(arguments);
				if (!argumentTable.isEmpty())
				{
					this.currentSdkOperation.setDescription(argumentTable);
				}
			}
			this.currentSDKOperationEventArgs = eventArgs;

			// The hierarchy stored here uses the objects' own names; onAfterOperation later
			// replaces it with the path built from the additional-data event.
			if (eventArgs instanceof AppModelTestObjectOperationEventArgs)
			{
				handleAppModelEvent(eventArgs);
			}
		}
		catch (Exception e)
		{
			e.toString();
		}
	}

	/**
	 * Copies the model name and class name from the event's info map into an ordered map, together
	 * with the object hierarchy built from the object's parents using their own names; it writes
	 * to currentSdkOperation, which onBeforeOperation assigns just before calling it.
	 */
	private void handleAppModelEvent(TestObjectOperationEventArgs eventArgs) throws ReportException
	{
		AppModelTestObjectOperationEventArgs appModelArgs = (AppModelTestObjectOperationEventArgs) eventArgs;
		Object appModelInfo = appModelArgs.getAppModelInfo();
		if (appModelInfo != null)
		{
			Map<String, Object> appModelData = (Map<String, Object>) appModelInfo;

			Map<String, Object> appModelDataMap = new LinkedHashMap<String, Object>();
			List<TestObjectData> objectHierarchy = getTestObjectHierarchy(eventArgs.getTestObject(),
					new ArrayList<String>());
			appModelDataMap.put("AppModelHierarchy", objectHierarchy);
			appModelDataMap.put("AppModelName", appModelData.get("AppModelName"));
			appModelDataMap.put("AppModelClassName", appModelData.get("AppModelClassName"));

			currentSdkOperation.setAppModelData(appModelDataMap);
		}
	}

	/**
	 * Returns the last element in iteration order, or null for a null collection; callers pass a
	 * non-empty one, since an empty one gives index -1.
	 */
	private TestObjectData getLastEntry(Collection<TestObjectData> list)
	{
		if (list == null)
		{
			return null;
		}

		return Iterables.get(list, list.size() - 1);
	}

	/**
	 * Builds a passed context node for a path, named after its last entry; for example type
	 * "Web.Button" and name "OK" give the name "Web.Button.OK" and object type "Button", while a
	 * type without a dot leaves the object type unset.
	 */
	private RunUnitOperationNode buildContextLevel(Collection<TestObjectData> parentObjectPath) throws ReportException
	{
		TestObjectData lastTestObjectInPath = getLastEntry(parentObjectPath);
		RunUnitContextNodeImpl contextLevelNode = new RunUnitContextNodeImpl();
		contextLevelNode.setId(UUID.randomUUID());
		contextLevelNode.setStatus(Status.Passed);
		if (lastTestObjectInPath != null)
		{
			// Pattern.quote is needed because split takes a regular expression, in which a bare
			// dot matches any character.
			String[] lastObjectKeyParts = lastTestObjectInPath.getType().split(Pattern.quote("."));
			String name = String.format("%s.%s", lastTestObjectInPath.getType(), lastTestObjectInPath.getName());
			if (lastObjectKeyParts.length > 1)
			{
				contextLevelNode.setObjectType(lastObjectKeyParts[1]);
			}

			contextLevelNode.setName(name);
		}

		// The node keeps the very list it is given, so callers pass a copy when they go on
		// changing theirs.
		contextLevelNode.setObjectPathList(parentObjectPath);
		return contextLevelNode;
	}

	/**
	 * Recurses up through getParent to the root and appends on the way back, so the list runs from
	 * the root to this object. Names are taken from the front of displayNameList while climbing:
	 * the first belongs to the object itself, the next to its parent. For example, a button under
	 * a page under a browser with names ["OK"] gives [browser, page, button], where the button may
	 * use "OK".
	 */
	private List<TestObjectData> getTestObjectHierarchy(TestObject testObject, List<String> displayNameList)
			throws ReportException
	{
		if (testObject == null)
		{
			return new ArrayList<>();
		}

		String type = String.format("%s.%s", ReportUtils.getTechnologyFromTestObject(testObject),
				ReportUtils.getLeanFtTypeFromTestObject(testObject));
		// Only a non-empty name is consumed, so the next name in the list is offered to the
		// parent.
		String uftDisplayName = displayNameList != null && !displayNameList.isEmpty() ? displayNameList.get(0) : null;
		if (!ReportUtils.isNullOrEmpty(uftDisplayName))
		{
			displayNameList.remove(0);
		}

		String parsedDisplayName = getDisplayName(testObject, uftDisplayName);
		List<TestObjectData> hierarchy = getTestObjectHierarchy(testObject.getParent(), displayNameList);
		hierarchy.add(new TestObjectData(type, parsedDisplayName));
		return hierarchy;
	}

	@Override
	public void onAfterOperation(Object sender, TestObjectOperationEventArgs eventArgs)
	{
		try
		{
			// The app model hierarchy is swapped for the object path built in the additional-data
			// event, which carries the display names rather than the objects' own names.
			if (eventArgs instanceof AppModelTestObjectOperationEventArgs)
			{
				AppModelTestObjectOperationEventArgs appModelArgs = (AppModelTestObjectOperationEventArgs) eventArgs;
				Object appModelInfo = appModelArgs.getAppModelInfo();
				if (appModelInfo != null && currentSdkOperation != null)
				{
					Map<String, Object> appModelDataMap = currentSdkOperation.getAppModelData();
					appModelDataMap.put("AppModelHierarchy", currentSdkOperation.getObjectPathList());
				}
			}

			ITechnologyFactoryReportNodeCreator nodeCreator = technologyReportNodeCreatorFactory
					.getTechnologyReportNodeCreator(sender);
			if (nodeCreator != null)
			{
				// A pending generic node here is the technology node taken over in the
				// additional-data event, whose contexts are already open, so it is added directly;
				// otherwise the technology node goes through addTechnologyRootObjectNodeToModel,
				// which opens its contexts first.
				if (currentSdkOperation != null)
				{
					nodeCreator.updateNodeFromEventArgs(currentSdkOperation, eventArgs);
					reporter.addNodeToReportModel(currentSdkOperation);
					currentSdkOperation = null;
					this.currentTechnologyCreatorOperation = null;
				}
				else
				{
					nodeCreator.updateNodeFromEventArgs(currentTechnologyCreatorOperation, eventArgs);
					addTechnologyRootObjectNodeToModel(currentTechnologyCreatorOperation);
					this.currentTechnologyCreatorOperation = null;
				}
				return;
			}

			// Proxy senders are reported from the cached node of the operation that returned the
			// proxy, or as a standalone native node.
			if (sender instanceof DynamicObjectProxy)
			{
				HandleNativeObject(eventArgs, (DynamicObjectProxy) sender, null);
				return;
			}

			// The duration is the current time minus the node's own start time, in milliseconds; a
			// start of 1000 and a current time of 1250 give 250.
			Date startTime = currentSdkOperation.getTime();
			if (startTime != null)
			{
				long timeDiffMillis = ReportUtils.getCurrentDateTime().getTime() - startTime.getTime();
				currentSdkOperation.setDuration(timeDiffMillis);
			}

			// Clearing both fields ends the pending operation so the next before-event starts
			// fresh.
			reporter.addNodeToReportModel(currentSdkOperation);
			currentSdkOperation = null;
			currentTechnologyCreatorOperation = null;
		}
		catch (ReportException e)
		{
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public void onOperationExecutionError(Object sender, TestObjectOperationErrorEventArgs eventArgs)
	{
		try
		{
			Exception exception = eventArgs.getException();
			boolean isNativeObject = sender instanceof DynamicObjectProxy;
			boolean isAPIRunner = sender instanceof APITestRunner.IAPITestRunner;
			// && binds tighter than ||, so this reads (replay exception and not a proxy) or API
			// runner; API runner senders take this branch whatever the exception is.
			if (exception instanceof GeneralReplayException && !isNativeObject || isAPIRunner)
			{
				ITechnologyFactoryReportNodeCreator nodeCreator = technologyReportNodeCreatorFactory
						.getTechnologyReportNodeCreator(sender);
				// For a technology sender, its pending node is marked failed and added with its
				// contexts opened, and the generic node is left untouched.
				if (nodeCreator != null)
				{
					this.currentTechnologyCreatorOperation.setException(eventArgs.getException());
					this.currentTechnologyCreatorOperation.setStatus(Status.Failed);
					addTechnologyRootObjectNodeToModel(currentTechnologyCreatorOperation);
					this.currentTechnologyCreatorOperation = null;
					return;
				}

				this.currentSdkOperation.setStatus(Status.Failed);
				this.currentSdkOperation.setException(exception);
				Date startTime = currentSdkOperation.getTime();
				if (startTime != null)
				{
					long timeDiffMillis = ReportUtils.getCurrentDateTime().getTime() - startTime.getTime();
					currentSdkOperation.setDuration(timeDiffMillis);
				}
				Collection<TestObjectData> testObjectPath = currentSdkOperation.getObjectPathList();
				// When the last path entry's name equals the native type, the additional data gave
				// the type as the name; it is replaced by the bracketed type and the node name is
				// rebuilt, so an entry named like its native type on an object of type X calling
				// Click becomes "[X]" and "[X].Click".
				if (!testObjectPath.isEmpty()
						&& !ReportUtils.isNullOrEmpty(currentSdkOperation.getNativeType()))
				{
					TestObjectData lastTestObjectInPath = getLastEntry(testObjectPath);
					String objectName = lastTestObjectInPath.getName();
					if (currentSdkOperation.getNativeType().equals(objectName))
					{
						lastTestObjectInPath.setName("[" + ReportUtils.getLeanFtTypeFromTestObject(eventArgs.getTestObject()) + "]");
						currentSdkOperation
								.setName(String.format("%s.%s", lastTestObjectInPath.getName(), currentSdkOperation.getOperation()));

						// The context node for this path was opened during the additional-data
						// event with the old name string; the path entries are shared objects and
						// already changed, but the name must be rebuilt.
						if (reporter.getReportModel().getCurrentNode() instanceof RunUnitOperationNode)
						{
							RunUnitOperationNode currentNode = (RunUnitOperationNode) reporter.getReportModel()
									.getCurrentNode();
							if (currentNode != null && currentNode.getNodeType() == RunUnitNodeType.Context
									&& currentNode.getObjectPathList() != null)
							{
								RunUnitOperationNode newContextNode = this
										.buildContextLevel(currentSdkOperation.getObjectPathList());
								currentNode.setName(newContextNode.getName());
								currentNode.setObjectPathList(newContextNode.getObjectPathList());
							}
						}
					}
				}
				// Refreshed so the app model hierarchy shows the renamed entry.
				Map<String, Object> appModelDataMap = currentSdkOperation.getAppModelData();
				if (appModelDataMap != null)
				{
					appModelDataMap.put("AppModelHierarchy", currentSdkOperation.getObjectPathList());
				}
				reporter.addNodeToReportModel(currentSdkOperation);
				this.currentSdkOperation = null;
				this.currentTechnologyCreatorOperation = null;

			}
			else if (!isNativeObject)
			{
				// Any other error from a non-proxy sender is recorded as a standalone run-time
				// error node, and the pending operation fields are not cleared.
				RunUnitNode runTimeErrorNode = new RunUnitNodeImpl(RunUnitNodeType.RunTimeError);
				runTimeErrorNode.setException(eventArgs.getException());
				runTimeErrorNode.setStatus(Status.Failed);
				reporter.addNodeToReportModel(runTimeErrorNode);

			}
			else
			{
				// Proxy senders get a native node marked failed with this exception.
				HandleNativeObject(eventArgs, (DynamicObjectProxy) sender, eventArgs.getException());
			}
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void onOperationAdditionalDataRecieved(Object sender, TestObjectOperationEventArgs eventArgs)
	{
		try
		{
			TestObject testObject = eventArgs.getTestObject();
			if (testObject == null)
			{
				return;
			}

			// A technology node that has properties takes over as the pending generic node so the
			// rest of this method fills it in; both fields then refer to the same node, which
			// onAfterOperation depends on.
			if (this.currentTechnologyCreatorOperation != null
					&& this.currentTechnologyCreatorOperation.getProperties() != null)
			{
				this.currentSdkOperation = this.currentTechnologyCreatorOperation;
			}

			if (this.currentSdkOperation == null)
			{
				return;
			}

			Map<String, Object> reportOperationData = (Map<String, Object>) eventArgs.getAdditionalInfo();
			Object reportEventData = null;
			Map<String, Object> reportEventDataMap = null;
			boolean hasEventData = false;
			List<TestObjectData> objectHierarchy = null;

			// The report data may arrive wrapped one level deeper under "AdditionalInfo".
			if (reportOperationData != null && reportOperationData.containsKey("AdditionalInfo"))
			{
				reportOperationData = (Map<String, Object>) reportOperationData.get("AdditionalInfo");
			}

			if (reportOperationData != null && reportOperationData.containsKey("ReportEventData"))
			{
				reportEventData = reportOperationData.get("ReportEventData");
				if (reportEventData != null)
				{
					reportEventDataMap = (Map<String, Object>) reportEventData;
					hasEventData = reportEventDataMap != null;
				}
			}

			if (hasEventData)
			{
				Map<String, Object> additionalInfo = (Map<String, Object>) reportEventData;
				Object displayNameHierarchy = additionalInfo.getOrDefault("DispTestObjectPath", new ArrayList<String>());
				// "DispTestObjectPath" holds either a single string or a list of names; a string
				// gives the name of the test object itself, and a list gives one name per level,
				// starting at the test object. Without it the objects' own names are used.
				String displayName = ReportUtils.as(String.class, displayNameHierarchy);
				// A single string names the object itself; an empty string falls back to the
				// event's "NodeName" value.
				if (displayName != null)
				{
					List<String> list = new ArrayList<String>();
					if (ReportUtils.isNullOrEmpty(displayName))
					{
						Object objectDisplayName = ((Map<String, Object>) reportEventData).get("NodeName");
						displayName = (String) objectDisplayName;
					}

					list.add(displayName);
					objectHierarchy = getTestObjectHierarchy(testObject, list);
					currentSdkOperation.setObjectPathList(objectHierarchy);
				}
				else
				{
					// A list gives one name per level; each is passed through
					// ReportUtils.trimBrackets, and the native "Type" is kept for the name
					// comparison in onOperationExecutionError.
					if (displayNameHierarchy != null)
					{
						List<String> uftDisplayNames = (List<String>) displayNameHierarchy;
						List<String> uftObjectNames = new ArrayList<String>();
						for (String uftDisplayName : uftDisplayNames)
						{
							uftObjectNames.add(ReportUtils.trimBrackets(uftDisplayName));
						}

						if (additionalInfo.containsKey("Type"))
						{
							currentSdkOperation.setNativeType((String) additionalInfo.get("Type"));
						}

						objectHierarchy = getTestObjectHierarchy(testObject, uftObjectNames);
						currentSdkOperation.setObjectPathList(objectHierarchy);
					}
				}
			}
			else
			{
				// Without event data every level uses the object's own display name or its
				// bracketed type.
				objectHierarchy = getTestObjectHierarchy(testObject, new ArrayList<String>());
				currentSdkOperation.setObjectPathList(objectHierarchy);

			}
			// A copy is passed because addContextNodeForOperation removes entries as it recurses;
			// the contexts open now, so the operation node added at the after-event nests under
			// its object's context.
			addContextNodeForOperation(new ArrayList<TestObjectData>(objectHierarchy));
			// The name becomes the last path entry's name plus the operation, so "OK" and "Click"
			// give "OK.Click"; an empty name leaves just the operation.
			String lastPathPart = getLastEntry(currentSdkOperation.getObjectPathList()).getName();
			if (!ReportUtils.isNullOrEmpty(lastPathPart))
			{
				currentSdkOperation.setName(String.format("%s.%s", lastPathPart, currentSdkOperation.getOperation()));
			}
			else
			{
				currentSdkOperation.setName(currentSdkOperation.getOperation());
			}

			// When merging, keys in the new event data override equal keys already on the node,
			// because they are put last.
			if (hasEventData)
			{
				Map<String, Object> additionalData = currentSdkOperation.getReportAdditionalData();
				if (additionalData.size() > 0)
				{
					Map<String, Object> mergedHashSet = new HashMap<String, Object>();
					mergedHashSet.putAll(additionalData);
					mergedHashSet.putAll(reportEventDataMap);
					currentSdkOperation.setReportAdditionalData(mergedHashSet);
				}
				else
				{
					currentSdkOperation.setReportAdditionalData(reportEventDataMap);
				}

				// handleSnapshot stores the image through ReportImageHandler under the generated
				// report path and attaches its relative path to the node.
				if (reportEventDataMap.containsKey("SnapshotBitmapRef"))
				{
					handleSnapshot(currentSdkOperation);
					// The snapshot reference is cleared once the image has been stored, so the
					// stored report data, merged or not, no longer holds it.
					currentSdkOperation.getReportAdditionalData().put("SnapshotBitmapRef", null);
				}
			}

			// Add node to dictionary
			Object result = eventArgs.getResult();
			// Only operations that return a proxy are cached, as a clone, so later changes to the
			// pending node do not reach the cached copy; a later result with the same proxy id
			// replaces the entry.
			if (!(result instanceof DynamicObjectProxy))
			{
				return;
			}

			DynamicObjectProxy dynamicObjectProxy = (DynamicObjectProxy) result;
			nativeNodeOperationsDictionary.put(dynamicObjectProxy.getProxyId(),
					(RunUnitOperationNode) currentSdkOperation.cloneNode());

		}
		catch (Exception e)
		{
		}

	}

	/**
	 * A null event is ignored; otherwise the verification data, method, name and description are
	 * forwarded to ReportValidation.
	 */
	@Override
	public void onVerificationOperation(Object sender, VerificationOperationEventArgs eventArgs)
	{
		if (eventArgs == null)
		{
			return;
		}

		ReportValidation(eventArgs.getMethodInfo(), eventArgs.getVerificationData(), eventArgs.getName(),
				eventArgs.getDescription());

	}

	/**
	 * Only the cached proxy nodes are dropped; the pending operation fields are kept.
	 */
	@Override
	public void clear()
	{
		nativeNodeOperationsDictionary.clear();

	}

	/**
	 * Adds a verification node only when the presenter builds a non-empty table; the status is set
	 * to Failed when "Result" is false and is otherwise left at the node's default. A report
	 * failure is printed and the node is not added.
	 */
	private void ReportValidation(Method method, HashMap<String, Object> verificationData, String name, String description)
	{
		ReportModel reportModel = reporter.getReportModel();
		if (reportModel == null)
		{
			return;
		}

		VerificationResultTablePresenter argumentTablePresener = new VerificationResultTablePresenter();
		String argumentTable = argumentTablePresener.buildValueVerificationTable(verificationData);
		if (argumentTable != null && !argumentTable.isEmpty())
		{
			RunUnitVerificationNode newStep = new RunUnitVerificationNodeImpl();
			newStep.setOperation(method.getName());
			newStep.setData(argumentTable);
			newStep.setName(name);
			newStep.setDescription(description);
			if (verificationData != null && !(boolean) (verificationData.get("Result")))
			{
				newStep.setStatus(Status.Failed);
			}

			try
			{
				reporter.addNodeToReportModel(newStep);
			}
			catch (ReportException e)
			{
				e.printStackTrace();
			}
		}

	}

	/**
	 * The image is taken from currentSdkOperation whatever node is passed; the node only receives
	 * the resulting image details.
	 */
	private void handleSnapshot(RunUnitNodeBase node) throws GeneralLeanFtException, IOException
	{
		String imageRelativePath = ReportImageHandler.handleSnapshot(currentSdkOperation, reporter
				.getRuntimeSettings().getGeneratedReportPath());
		if (node != null)
		{
			ImageDetails imageDetails = new ImageDetails(imageRelativePath, ImageType.Snapshots);
			node.setImageDetails(imageDetails);
		}
	}

	private Map<String, String> cloneMap(Map<String, String> map)
	{
		Map<String, String> clonedMap = new LinkedHashMap<>();
		for (Map.Entry<String, String> entry : map.entrySet())
		{
			clonedMap.put(entry.getKey(), entry.getValue());
		}
		return clonedMap;
	}

	/**
	 * Makes the current node a context for exactly this path, reusing matching contexts and
	 * consuming the list. For example, with [A,B,C] open and path [A,B,D], the sizes are 3 and 3
	 * and the paths differ, so C is closed and the call retries. Now [A,B] is open and shorter, so
	 * a node for [A,B,D] is built and the list is cut to [A,B]. The recursion finds [A,B] already
	 * open, and D is added beneath it.
	 */
	private void addContextNodeForOperation(List<TestObjectData> testObjectHierarchyList) throws ReportException
	{
		if (testObjectHierarchyList.isEmpty())
		{
			return;
		}

		ReportModel reportModel = reporter.getReportModel();
		RunUnitContextNodeImpl contextNode = ReportUtils.as(RunUnitContextNodeImpl.class, reportModel.getCurrentNode());
		// A context node whose path differs and is as long or longer is a sibling or a deeper
		// context left open, so it is closed first and the same list is retried against its parent.
		if (contextNode == null || !contextNode.getObjectPathList().equals(testObjectHierarchyList))
		{
			if (contextNode != null && contextNode.getObjectPathList().size() >= testObjectHierarchyList.size())
			{
				reportModel.closeCurrentRunUnitNode();
				addContextNodeForOperation(testObjectHierarchyList);
			}
			else
			{
				RunUnitOperationNode newContextNode = buildContextLevel(new ArrayList<TestObjectData>(
						testObjectHierarchyList));
				// Dropping the last entry makes the recursion first ensure that the parent path's
				// context exists.
				testObjectHierarchyList.remove(testObjectHierarchyList.size() - 1);
				addContextNodeForOperation(testObjectHierarchyList);

				contextNode = ReportUtils.as(RunUnitContextNodeImpl.class, reportModel.getCurrentNode());
				// Any context deeper than the level about to be added is closed, so the new
				// context lands under its parent's context.
				while (contextNode != null
						&& contextNode.getObjectPathList().size() > newContextNode.getObjectPathList().size())
				{
					reportModel.closeCurrentRunUnitNode();
					contextNode = ReportUtils.as(RunUnitContextNodeImpl.class, reportModel.getCurrentNode());
				}

				reporter.addNodeToReportModel(newContextNode);
			}
		}
	}

	/**
	 * The object's own display name wins, then the given name, and last the bracketed type, such
	 * as "[Button]".
	 */
	private String getDisplayName(TestObject testObject, String uftDisplayName)
	{
		String testObjectDisplayName = testObject.getDisplayName();
		if (!ReportUtils.isNullOrEmpty(testObjectDisplayName))
		{
			return testObjectDisplayName;
		}

		String displayName = !ReportUtils.isNullOrEmpty(uftDisplayName) ? uftDisplayName : '['
				+ ReportUtils.getLeanFtTypeFromTestObject(testObject) + ']';
		return displayName;
	}

	/**
	 * Opens the contexts for the node's path, then closes every open context that has a parent, so
	 * the node is added above them, at the first non-context node or at a context with no parent.
	 */
	private void addTechnologyRootObjectNodeToModel(RunUnitOperationNode node) throws Exception
	{
		Collection<TestObjectData> testObjectDataList = node.getObjectPathList();
		addContextNodeForOperation(new ArrayList<TestObjectData>(testObjectDataList));
		ReportModel reportModel = reporter.getReportModel();
		if (reportModel.getCurrentNode() != null)
		{
			while (reportModel.getCurrentNode().getNodeType() == RunUnitNodeType.Context
					&& reportModel.getCurrentNode().getParent() != null)
			{
				reportModel.closeCurrentRunUnitNode();
			}
		}
		reporter.addNodeToReportModel(node);
	}

	/**
	 * A proxy seen before as an operation result is reported as a clone of its cached node,
	 * otherwise as a new standalone native node; a non-null exception marks either one failed.
	 */
	private void HandleNativeObject(TestObjectOperationEventArgs args, DynamicObjectProxy dynamicProxy,
			Exception exception)
	{
		String methodName = args.getMethodInfo().getName();
		Object dynamicProxyId = dynamicProxy.getProxyId();
		if (nativeNodeOperationsDictionary.containsKey(dynamicProxyId))
		{
			RunUnitOperationNode runOperationNode = null;
			try
			{
				runOperationNode = (RunUnitOperationNode) nativeNodeOperationsDictionary.get(dynamicProxyId)
						.cloneNode();
				runOperationNode.setOperation("NativeObject." + methodName);
				String operationName = runOperationNode.getName();
				// The part of the cached name before the first dot is kept, so a cached "OK.Click"
				// with method "getText" becomes "OK.NativeObject.getText".
				runOperationNode.setName(operationName.substring(0, operationName.indexOf('.')) + "."
						+ runOperationNode.getOperation());
				// The description is cleared so the original operation's argument table is not
				// shown on this node.
				runOperationNode.setDescription("");
				addNativeObjectExceptionData(runOperationNode, exception);
				reporter.addNodeToReportModel(runOperationNode);
			}
			catch (CloneNotSupportedException e)
			{
				e.printStackTrace();
			}
			catch (ReportException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			String operationName = methodName;
			RunUnitOperationNode operation = new RunUnitOperationNodeImpl();
			operation.setId(UUID.randomUUID());
			operation.setOperation(operationName);
			operation.setName("NativeObject." + operationName);
			operation.setObjectType("NativeObject");
			String title = "NativeObject." + operationName;
			operation.getReportAdditionalData().put("TitleToolTip", title);
			// The title is split after the first dot so the method part is emphasised; "getText"
			// gives "NativeObject." followed by getText inside the emphasis span.
			int firstIndexOfChar = title.indexOf('.');
			String prefix = title.substring(0, firstIndexOfChar + 1); //Include the "." char
			String suffix = title.substring(firstIndexOfChar + 1, title.length());
			title = prefix + "<span class='emphasis'>" + suffix + "</span>";
			operation.getReportAdditionalData().put("Title", title);
			addNativeObjectExceptionData(operation, exception);
			try
			{
				addTechnologyRootObjectNodeToModel(operation);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Does nothing without an exception; otherwise it clears the description, marks the node
	 * failed, stores the exception and sets the duration from the node's start time when it has
	 * one.
	 */
	private void addNativeObjectExceptionData(RunUnitOperationNode runOperationNode, Exception exception)
	{
		if (exception == null)
		{
			return;
		}
		runOperationNode.setDescription("");
		runOperationNode.setStatus(Status.Failed);
		runOperationNode.setException(exception);

		Date startTime = runOperationNode.getTime();
		if (startTime != null)
		{
			long timeDiffMillis = ReportUtils.getCurrentDateTime().getTime() - startTime.getTime();
			runOperationNode.setDuration(timeDiffMillis);
		}
	}

}
