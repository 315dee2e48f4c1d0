/*
 * Builds an XML results document from the report model's tree of run units and writes it to a
 * file. In full mode it creates a Results root holding a GeneralInfo section followed by one
 * ReportNode tree that mirrors the run-unit tree. In flush mode it writes only operation-level
 * nodes, dropping the container types listed at construction and lifting their children up. Those
 * nodes go under the root of an existing file, or under a new Operations root when the file is
 * absent. Every builder method creates nodes through the shared doc field, which
 * generateReportToFile replaces at the start of each call, so builders only work inside that call.
 * Before saving, validateElement moves text containing characters other than ASCII letters, digits
 * and spaces into CDATA sections.
 */
package com.hp.lft.report;

import com.hp.lft.report.internal.ImageDetails;
import com.hp.lft.report.internal.ImageType;
import com.hp.lft.report.internal.ReportModel;
import com.hp.lft.report.internal.ReportUtils;
import com.hp.lft.report.internal.RunUnitNode;
import com.hp.lft.report.internal.RunUnitNodeBase;
import com.hp.lft.report.internal.RunUnitNodeType;
import com.hp.lft.report.internal.RunUnitOperationNode;
import com.hp.lft.report.internal.RunUnitVerificationNode;
import com.hp.lft.report.internal.RuntimeSettings;
import com.hp.lft.report.internal.TestObjectData;
import com.hp.lft.sdk.GeneralReplayException;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class represents the internal report structure
 */
class XmlReport implements Report {
    
    /**
     * Taken from a fresh ReportingProvider's internal reporter, not from the constructor argument;
     * the root run unit and the environment, tested-application and general-info maps are all read
     * from here.
     */
    private ReportModel reportContext;
    /**
     * Supplies runtime settings: the output folder, and the title and description used for the Run
     * node. The no-argument generate throws when this or its settings are null.
     */
    private InternalReporter reporter;
    /**
     * Owner document for every node the builders create; reassigned on each generation, either to
     * a new empty document or to the parsed existing file in flush mode.
     */
    private Document doc;
    /**
     * Matches strings made only of ASCII letters, digits and spaces, including the empty string;
     * validateElement moves text that fails it into CDATA.
     */
    private Pattern specialCharsPattern;
    /**
     * Element names whose whole subtree validateElement leaves untouched.
     */
    private List<String> fieldsWithoutValidationDictionary;
    /**
     * Node types treated as containers in flush mode: their Data is dropped and their child
     * ReportNodes are passed up to the caller.
     */
    private List<RunUnitNodeType> notSupportedTypesForFlushingOperations;

    /**
     * Creates a new instance of report
     *
     * @param reporter Reporter object to use
     */
    public XmlReport(InternalReporter reporter) {
        fieldsWithoutValidationDictionary=new ArrayList<String>();
        notSupportedTypesForFlushingOperations=new ArrayList<RunUnitNodeType>();
        // set reportContext
        this.reporter = reporter;
        // The model comes from the provider here, while the reporter parameter is used only for
        // runtime settings.
        this.reportContext = new ReportingProvider().getInternalReporter().getReportModel();
        
        fieldsWithoutValidationDictionary.add("Description");
        fieldsWithoutValidationDictionary.add("StartTime");
        fieldsWithoutValidationDictionary.add("Type");
        
        this.specialCharsPattern=Pattern.compile("^[a-zA-Z0-9 ]*$");
        
        // Must fill the container list before any flush-mode generation, because isSupportedType
        // reads it.
        InitOperationsToFlush();
    }
    
    /**
     * Lists six container types; any other type, such as Step, Context, Mix or Verification, keeps
     * its Data element when operations are flushed.
     */
    private void InitOperationsToFlush(){
        notSupportedTypesForFlushingOperations.add(RunUnitNodeType.Run);
        notSupportedTypesForFlushingOperations.add(RunUnitNodeType.Assembly);
        notSupportedTypesForFlushingOperations.add(RunUnitNodeType.Package);
        notSupportedTypesForFlushingOperations.add(RunUnitNodeType.Class);                        
        notSupportedTypesForFlushingOperations.add(RunUnitNodeType.ClassCase);
        notSupportedTypesForFlushingOperations.add(RunUnitNodeType.Test);

    }

    /**
     * Generates the report file.
     *
     * @throws ReportException ReportException is thrown in any error case
     * @return path for generated file
     */
    public String generate() throws ReportException {
        RuntimeSettings runtimeSettings;
        // Assigns and tests the settings in one condition, so a null reporter and null settings
        // both fall through to the exception.
        if (reporter != null && (runtimeSettings = reporter.getRuntimeSettings()) != null) {
            // build file name in the pre-defined structure
            String generatedReportPath = runtimeSettings.getGeneratedReportPath();
            // The default target is a fixed file name inside the configured report folder, always
            // generated in full mode.
            String xmlFilePath = ReportUtils.Io.pathCombine(generatedReportPath, "runresults.xml");
            return generateReportToFile(xmlFilePath, false);
        }
        throw new ReportException("Reporter is not configured");
    }

    /**
     * Generates the report file.
     *
     * @param xmlFilePath file name for generated file
     * @throws ReportException ReportException is thrown in any error case
     * @return path for generated file
     */
    public String generate(String xmlFilePath, boolean flushOperations) throws ReportException {
        // With flushOperations true the file is appended to rather than rebuilt; see
        // generateReportToFile.
        return generateReportToFile(xmlFilePath, flushOperations);
    }

    /**
     * Chooses one of three paths: a full rebuild, appending flushed operations to an existing
     * file, or starting a new Operations file. Parser, SAX and IO failures are all rethrown as
     * ReportException.
     */
    private String generateReportToFile(String xmlFilePath, boolean flushOperations) throws ReportException {
        try {
            Document xDoc=null;
            DocumentBuilderFactory documentBuilderFactory=DocumentBuilderFactory.newInstance();
            // the existing report file is parsed without DOCTYPE / external entity processing
            documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder documentBuilder=documentBuilderFactory.newDocumentBuilder();
            
            // Must be set before any builder runs, since every helper creates its nodes through
            // doc.
            doc = documentBuilder.newDocument();
            Element rootNode=null;
               // append RootNode - "Results" element
            if(!flushOperations){
                rootNode=doc.createElement("Results");
                doc.appendChild(rootNode);
                // GeneralInfo is added before the run tree, so it is the first child of Results.
                rootNode.appendChild(getGeneralInfoNode());
                // buildReport always returns a one-element list holding the root ReportNode, with
                // the whole run nested inside it.
                Iterable<Node> elementList = buildReport(reportContext.getRootNode());
                for (Node element : elementList) { 
                    // Validation runs on detached nodes, so any CDATA replacement is done before
                    // they enter the document.
                    validateElement(element);
                }
                appendChilds(rootNode, elementList);
            }
            else{
                if(ReportUtils.Io.fileExists(xmlFilePath)){
                    // The parsed file replaces doc before the operation nodes are built, because
                    // DOM only lets a document insert nodes it created itself; building first
                    // would tie the nodes to the discarded empty document.
                    xDoc= documentBuilder.parse(xmlFilePath);
                    // Merges adjacent text nodes in the loaded tree.
                    xDoc.getDocumentElement().normalize();
                    doc=xDoc;
                    Iterable<Node> elementList = buildOperationReport(reportContext.getRootNode());
                    for (Node element : elementList) {
                        
                        validateElement(element);
                    }
                    
                    Element oldOperationsElement=doc.getDocumentElement();
                    if(oldOperationsElement!=null){
                        // New nodes land after those saved by earlier flushes, so repeated flushes
                        // keep adding to the same file.
                        documentAppendChilds(elementList);
                    }
                    
                }
                else{
                    Iterable<Node> elementList = buildOperationReport(reportContext.getRootNode());
                    for (Node element : elementList) {
                        
                        validateElement(element);
                    }
                    // The new root carries an empty text child, and the operation nodes are
                    // appended after it.
                    Node operationsElement=getNode("Operations","");
                    appendChilds(operationsElement, elementList);
                    doc.appendChild(operationsElement);
                }
            }
            // Both modes end here, writing the entire current doc to the given path, which is then
            // returned.
            ReportUtils.saveXml(doc, xmlFilePath);
            return xmlFilePath;
        } 
        catch (ParserConfigurationException ex) {
             throw new ReportException(ex.getMessage());
        } catch (SAXException | IOException e) {
            // SAX and IO failures, like the others, reach the caller as a ReportException.
            throw new ReportException(e.getMessage(), e);
        }
        
    }

    private void appendChilds(Node element, NodeList childNodes){
        Iterable<Node> list=iterable(childNodes);
        for(Node child: list){
            element.appendChild(child);
        }
    }
    
    /**
     * appendChild moves a node that already has a parent, so each node ends up only under element.
     */
    private void appendChilds(Node element, Iterable<Node> childNodes){
        for(Node child: childNodes){
            element.appendChild(child);
        }
    }
    
    /**
     * Appends to the document's first child, which the flush path uses as the existing root.
     */
    private void documentAppendChilds(Iterable<Node> childNodes){
        for(Node child: childNodes){
            doc.getFirstChild().appendChild(child);
        }
    }
    
    /**
     * True for every type outside the container list built in InitOperationsToFlush.
     */
    private boolean isSupportedType(RunUnitNodeBase runUnit){
        return !notSupportedTypesForFlushingOperations.contains(runUnit.getNodeType());
    }
    
    /**
     * Recursively converts a run unit into a ReportNode with a type attribute, then a Data child,
     * then one ReportNode per child run unit, in order. The Run node's Data also gets Environment,
     * TestedApplication and a fixed ToolName. The list always has exactly one element.
     */
    private Iterable<Node> buildReport(RunUnitNodeBase baseRuNode) {
        Element element = doc.createElement("ReportNode");
        Element dataNode = doc.createElement("Data");
        // A null result means the node has no child list, so the leaf branch below handles it.
        RunUnitNode ruNode = ReportUtils.as(RunUnitNode.class, baseRuNode);
        if (ruNode != null) {
            RunUnitNodeType ruNodeType = ruNode.getNodeType();
            // set "type" attribute
              element.setAttribute("type", getTypeAttribute(ruNode));
             addCommonChildsToDataNode(dataNode, ruNode);
             if (ruNodeType == RunUnitNodeType.Run) {
                dataNode.appendChild(getEnvironmentNode());
                dataNode.appendChild(getTestedApplicationNode());
                appendChildNode(dataNode, "ToolName", "LeanFT");
            }

            element.appendChild(dataNode);
            // Children are converted after Data is appended, so Data is always the first child of
            // a ReportNode.
            for (RunUnitNodeBase childRuNode : ruNode.getChildRunUnits()) {
                Iterable<Node> elements = buildReport(childRuNode);
                for (Node resultNode : elements) {
                    element.appendChild(resultNode);
                }
            }
        } else {
            // Leaf nodes use the raw enum name, without the spaced labels from getTypeAttribute.
            element.setAttribute("type", baseRuNode.getNodeType().toString());
            addCommonChildsToDataNode(dataNode, baseRuNode);
            element.appendChild(dataNode);
        }
        List<Node> list=new ArrayList<Node>();
        list.add(element);
        return list;
    }
    
    /**
     * Same shape as buildReport, except that container types lose their Data and return their
     * converted children instead of themselves. Example: Run > Test > [Step A, Step B] gives Test
     * a wrapper holding A and B, Run collects those two, and the caller receives [A, B].
     */
    private Iterable<Node> buildOperationReport(RunUnitNodeBase baseRuNode) {
        Element element = doc.createElement("ReportNode");
        Element dataNode = doc.createElement("Data");
        RunUnitNode ruNode = ReportUtils.as(RunUnitNode.class, baseRuNode);
        if (ruNode != null) {
            RunUnitNodeType ruNodeType = ruNode.getNodeType();
            // set "type" attribute
              element.setAttribute("type", getTypeAttribute(ruNode));
              // Data is built even when it is then dropped, so a Run node still reads the
              // reporter's runtime settings in flush mode.
              addCommonChildsToDataNode(dataNode, ruNode);
              if(isSupportedType(ruNode)) {                 
                 element.appendChild(dataNode);
              }
              for (RunUnitNodeBase childRuNode : ruNode.getChildRunUnits()) {
                Iterable<Node> elements = buildOperationReport(childRuNode);
                for (Node resultNode : elements) {
                    element.appendChild(resultNode);
                }
            }
            // Checked after the recursion so that the children already sit inside the wrapper
            // whose list is copied.
            if(!isSupportedType(ruNode)){
                // A copy of the element's child list is returned, because the caller moves each
                // child elsewhere, which shortens the live list. Its contents are the child
                // ReportNodes collected above, and the wrapper element itself is discarded.
                List<Node> children=new ArrayList<Node>();
                iterable(element.getChildNodes()).forEach(children::add);
                return children;
            }
        } 
        else {
            // Leaf nodes always keep their Data, whatever their type, because the container check
            // only applies to nodes with children.
            element.setAttribute("type", baseRuNode.getNodeType().toString());
            addCommonChildsToDataNode(dataNode, baseRuNode);
            element.appendChild(dataNode);
        }
        List<Node> list=new ArrayList<Node>();
        list.add(element);
        return list;
    }

    /**
     * Two types get spaced labels, e.g. BusinessProcess becomes "Business Process"; every other
     * type uses its enum name.
     */
    private String getTypeAttribute(RunUnitNodeBase node) {
        // set "type" attribute
        switch (node.getNodeType()) {
            case BusinessProcess:
                return "Business Process";
            case BusinessComponent:
                return "Business Component";
            default:
                return node.getNodeType().toString();
        }
    }

    /**
     * Fills Data in a fixed order: Name, Description, StartTime, Result, optional ErrorText,
     * Links, Duration, optional Snapshot, then Extension/Any. The content of Any depends on the
     * node type. Run nodes take their name and description from the runtime settings.
     */
    private void addCommonChildsToDataNode(Node dataNode, RunUnitNodeBase baseRuNode) {
        String name = baseRuNode.getName();
        // Milliseconds are rounded up to whole seconds; see formatDuration.
        String duration = formatDuration(baseRuNode.getDuration(), DurationFormat.SECONDS);
        String description = baseRuNode.getDescription();

        if (baseRuNode.getNodeType() == RunUnitNodeType.Run) {
            name = reporter.getRuntimeSettings().getTitle();
            if (ReportUtils.isNullOrEmpty(name)) {
                // An empty or missing run title falls back to a fixed caption.
                name = "Run Results";
            }
            description = reporter.getRuntimeSettings().getDescription();
            if (ReportUtils.isNullOrEmpty(description)) {
                // An empty run description becomes a single space, which is written as a CDATA
                // section below.
                description = " ";
            }
        }
        appendChildNode(dataNode, "Name", name);

        // Non-null descriptions go into CDATA so that markup in them is kept as written; a null
        // description gives an empty plain element.
        if (description != null) {
            dataNode.appendChild(getCDataNode("Description", description));
        } else {
            appendChildNode(dataNode, "Description", "");
        }

        appendChildNode(dataNode, "StartTime", baseRuNode.getTime());
        // A null status is written as an empty Result.
        appendChildNode(dataNode, "Result", baseRuNode.getStatus() != null ? baseRuNode.getStatus().toString() : "");
        if (baseRuNode.getException() != null) {
            // ErrorText appears only when the node holds an exception.
            appendChildNode(dataNode, "ErrorText", getErrorString(baseRuNode));
        }
        appendChildNode(dataNode, "Links", "");

        Element extensionNode = doc.createElement("Extension");
        Element anyNode = doc.createElement("Any");
        // The returned node is kept so that the verification branch can remove Duration again.
        Node durationNode = appendChildNode(dataNode, "Duration", duration);

        RunUnitNodeType nodeType = baseRuNode.getNodeType();
        // Step, Context and Mix nodes get test-object details, Verification nodes lose Duration
        // and get verification details, and all other types only get an IconKey with the type name
        // and the HTML error flag.
        if (nodeType == RunUnitNodeType.Step || nodeType == RunUnitNodeType.Context || nodeType == RunUnitNodeType.Mix) {
            handleOperationNode(baseRuNode, anyNode);
        } else if (baseRuNode.getNodeType() == RunUnitNodeType.Verification) {
            dataNode.removeChild(durationNode);
            handleVerificationNode(baseRuNode, anyNode);
        } else {
            anyNode.appendChild(getNode("IconKey", baseRuNode.getNodeType().toString()));
            anyNode.appendChild(getNode("IsHtmlErrorText", "true"));
        }

        // add ImageNode
        ImageDetails imageDetails = baseRuNode.getImageDetails();
        // Snapshot-type images become a Snapshot element in Data, with the path repeated in the
        // reference attribute and a fixed highlight box; any other image type becomes
        // StepCustomImagePath inside Any.
        if (imageDetails != null && !ReportUtils.isNullOrEmpty(imageDetails.getPath())) {
            String imagePath = imageDetails.getPath();
            if (imageDetails.getImageType() == ImageType.Snapshots) {
                Element snapshotNode = getNode("Snapshot", imagePath);
                snapshotNode.setAttribute("reference", imagePath);
                snapshotNode.setAttribute("highlight", "1,1,1,1");
                dataNode.appendChild(snapshotNode);
            } else {
                anyNode.appendChild(getNode("StepCustomImagePath", imagePath));
            }
        }

        // Extension is attached last, after any Snapshot, so it is always the final child of Data.
        extensionNode.appendChild(anyNode);
        dataNode.appendChild(extensionNode);
    }

    /**
     * Adds to Any the TestObject, the HTML error flag, an icon and caption elements when the
     * object type is set, a bitmap checkpoint when images are recorded, then ApplicationModel or
     * else Descriptive, and always HideContextInfo. Any Step, Context or Mix node must be a
     * RunUnitOperationNode, or the cast throws ClassCastException.
     */
    private void handleOperationNode(RunUnitNodeBase baseRuNode, Element anyNode) {
        RunUnitOperationNode operationNode = (RunUnitOperationNode) baseRuNode;

        if (operationNode != null) {
            anyNode.appendChild(getTestObjectNode(operationNode));
            anyNode.appendChild(getNode("IsHtmlErrorText", "true"));

            String leanFtType = operationNode.getObjectType();
            if (!ReportUtils.isNullOrEmpty(leanFtType)) {
                // set the icon key
                anyNode.appendChild(getNode("IconKey", leanFtType));

                // set the caption for this node in ALM report
                Element customUiElements = doc.createElement("CustomUIElements");
                customUiElements.appendChild(getNode("DescriptionLabel", "Data"));
                // When a Title is present, TitleToolTip is also read and both values are converted
                // with toString.
                if (baseRuNode.getReportAdditionalData().containsKey("Title")) {
                    customUiElements.appendChild(getNode("FlowTreeNodeCaption", baseRuNode.getReportAdditionalData().get("Title").toString()));
                    customUiElements.appendChild(getNode("FlowTreeNodeTooltip", baseRuNode.getReportAdditionalData().get("TitleToolTip").toString()));
                }
                anyNode.appendChild(customUiElements);
            }

            Map<String, Object> additionalData = baseRuNode.getReportAdditionalData();
            if (additionalData != null) {
                // the test step is checkpoint
                if (additionalData.containsKey("FirstImage")) {
                    // A FirstImage entry marks a bitmap checkpoint: FirstImage is the expected
                    // image, SecondImage the actual one and DeltaImage the difference, each
                    // optional apart from the first and each cast to String.
                    Element checkPointElement = doc.createElement("Checkpoint");
                    // set the type of checkpoint to bitmap
                    checkPointElement.appendChild(getNode("Type", "Bitmap CheckPoint"));
                    // append the first image 
                    if (additionalData.containsKey("FirstImage")) {
                        checkPointElement.appendChild(getNode("bmpChkPointFileExpected", (String) additionalData.get("FirstImage")));
                    }
                    // append the second image
                    if (additionalData.containsKey("SecondImage")) {
                        checkPointElement.appendChild(getNode("bmpChkPointFileActual", (String) additionalData.get("SecondImage")));
                    }
                    // append the delta image.
                    if (additionalData.containsKey("DeltaImage")) {
                        checkPointElement.appendChild(getNode("bmpChkPointFileDifferent", (String) additionalData.get("DeltaImage")));
                    }
                    // add the check point node to the parent node
                    if (anyNode != null) {
                        anyNode.appendChild(checkPointElement);
                    }
                }
            }

            // application model node
            Element appModelNode = getApplicationModelNode(operationNode);
            // Application-model data takes precedence; the descriptive path is used only when
            // getApplicationModelNode returns null.
            if (appModelNode != null) {
                anyNode.appendChild(appModelNode);
            } else {
                Element descriptiveNode = getDescriptiveNode(operationNode);
                if (descriptiveNode != null) {
                    anyNode.appendChild(descriptiveNode);
                }
            }
        }

        // hide context info
        anyNode.appendChild(getNode("HideContextInfo", "true"));
    }

    /**
     * Writes the verification's operation and data, then picks VerifyFailure icons when the status
     * is Failed and VerifySuccess for any other status, including null. The node must be a
     * RunUnitVerificationNode, or the cast throws.
     */
    private void handleVerificationNode(RunUnitNodeBase baseNode, Element anyNode) {
        RunUnitVerificationNode verificationNode = (RunUnitVerificationNode) baseNode;
        Element verification = doc.createElement("Verification");
        Element operation = getNode("Operation", verificationNode.getOperation());
        Element data = getNode("Data", verificationNode.getData());
        verification.appendChild(operation);
        verification.appendChild(data);
        anyNode.appendChild(verification);
        anyNode.appendChild(getNode("IsHtmlErrorText", "true"));
        Element customUIElements = doc.createElement("CustomUIElements");
        customUIElements.appendChild(getNode("DescriptionLabel", "Data"));
        if (baseNode.getStatus() == Status.Failed) {
            customUIElements.appendChild(getNode("ErrorListItemStatusIndicatorIconKey", "VerifyFailure"));
            anyNode.appendChild(getNode("IconKey", "VerifyFailure"));
        } else {
            customUIElements.appendChild(getNode("ErrorListItemStatusIndicatorIconKey", "VerifySuccess"));
            anyNode.appendChild(getNode("IconKey", "VerifySuccess"));
        }
        customUIElements.appendChild(getNode("HideFlowTreeNodeStatusIndicator", "true"));
        anyNode.appendChild(customUIElements);
    }

    /**
     * Builds HTML error text: a bold "Operation '<name>' failed" prefix only when a
     * GeneralReplayException is raised on an operation node, then the XML-escaped stack trace
     * inside pre tags. The raw tags make the text fail specialCharsPattern, so validateElement
     * later stores the ErrorText value as CDATA.
     */
    private String getErrorString(RunUnitNodeBase baseRuNode) {
         String operationFailureMessage = "";

         // concat operation name if it's failed in LeanFT
         if (baseRuNode.getException() instanceof GeneralReplayException && baseRuNode instanceof RunUnitOperationNode) {
             operationFailureMessage = String.format("<b>Operation '%s' failed:</b><BR/>",
                                                     ((RunUnitOperationNode) baseRuNode).getName());
         }
         return operationFailureMessage + "<pre>" + ReportUtils.xmlEscapeText(getStackTrace(baseRuNode.getException())) + "</pre>";
    }

    /**
     * Returns the stack trace of a given Throwable
     * @param throwable The Throwable instance
     * @return the stack trace of a given Throwable as String
     */
    private String getStackTrace(Throwable throwable) {
        // This removes \r which are inserted when printing to PrintWriter
        StringWriter sw = new StringWriter();
        // autoflush makes the stack trace reach the StringWriter before the buffer is read.
        PrintWriter pw = new PrintWriter(sw, true);
        throwable.printStackTrace(pw);
        return sw.getBuffer().toString().replaceAll("\r", "");
    }

    /**
     * Builds TestObject with children Path, Operation, OperationData and Properties, in that
     * order. Properties with null values are left out, and names and values are stored as CDATA.
     */
    private Element getTestObjectNode(RunUnitOperationNode operationNode) {
        Element propertiesNode = doc.createElement("Properties");
        Map<String, String> properties = operationNode.getProperties();
        if (properties != null) {
            for (Map.Entry<String, String> property : properties.entrySet()) {
                // we can not pass null values for LeanFT test object properties
                if (property.getValue() == null) {
                    continue;
                }

                Element propertyNode = doc.createElement("Property");
                propertyNode.appendChild(getCDataNode("Name", property.getKey()));
                propertyNode.appendChild(getCDataNode("Value", property.getValue()));
                propertiesNode.appendChild(propertyNode);
            }
        }

        Element testObjectNode = doc.createElement("TestObject");
        Element pathNode = doc.createElement("Path");
        Collection<TestObjectData> objectPathList = operationNode.getObjectPathList();
        if (objectPathList != null) {
            for (TestObjectData obj : objectPathList) {
                String objName = obj.getName();
                // objects with null or empty name are skipped
                if (objName == null || objName.isEmpty()) {
                    continue;
                }
                Element objectNode = doc.createElement("Object");
                objectNode.appendChild(getNode("Type", obj.getType()));
                objectNode.appendChild(getCDataNode("Name", objName));
                pathNode.appendChild(objectNode);
            }
            testObjectNode.appendChild(pathNode);
        }
        testObjectNode.appendChild(getNode("Operation", operationNode.getOperation()));

        // The node description is stored as CDATA under OperationData.
        testObjectNode.appendChild(getCDataNode("OperationData", operationNode.getDescription()));

        testObjectNode.appendChild(propertiesNode);

        return testObjectNode;
    }

    /**
     * Returns null when there is no app-model data. Missing AppModelName or AppModelClassName keys
     * give empty elements, because getNode writes null as an empty string. The TestObject/Path
     * part is added only when a non-null hierarchy list is stored.
     */
    private Element getApplicationModelNode(RunUnitOperationNode operationNode) {
        Element applicationModelNode = null;
        Map<String, Object> appModelData = operationNode.getAppModelData();
        if (appModelData != null) {
            applicationModelNode = doc.createElement("ApplicationModel");
            applicationModelNode.appendChild(getNode("LogicalName", (String) appModelData.get("AppModelName")));
            applicationModelNode.appendChild(getNode("ClassName", (String) appModelData.get("AppModelClassName")));
            Element appModelTestObjectNode = doc.createElement("TestObject");

            if (appModelData.containsKey("AppModelHierarchy")) {
                List<TestObjectData> appModelHierarchyList = (List<TestObjectData>) appModelData.get("AppModelHierarchy");
                if (appModelHierarchyList != null) {
                    Element pathNode = doc.createElement("Path");
                    for (TestObjectData appModelObj : appModelHierarchyList) {
                        String objName = appModelObj.getName();
                        // objects with null or empty name are skipped
                        if (objName == null || objName.isEmpty()) {
                            continue;
                        }
                        Element objectNode = doc.createElement("Object");
                        objectNode.appendChild(getNode("Type", appModelObj.getType()));
                        objectNode.appendChild(getCDataNode("Name", objName));

                        // Pattern.quote makes the dot literal; the second segment becomes the
                        // icon, e.g. "Web.Button" gives "Button" and "a.b.c" gives "b", while a
                        // type without a dot gets no IconKey.
                        String[] keyParts = appModelObj.getType().split(Pattern.quote("."));
                        if (keyParts.length > 1) {
                            objectNode.appendChild(getNode("IconKey", keyParts[1]));
                        }

                        pathNode.appendChild(objectNode);
                    }
                    appModelTestObjectNode.appendChild(pathNode);
                    applicationModelNode.appendChild(appModelTestObjectNode);
                }
            }
        }

        return applicationModelNode;
    }

    /**
     * Returns null when the path is null or empty or the operation is empty. When every object
     * name is empty, it still returns a Descriptive element with an empty Path; icon keys come
     * from the second dot segment, as in getApplicationModelNode.
     */
    private Element getDescriptiveNode(RunUnitOperationNode operationNode) {
        Collection<TestObjectData> objectPath = operationNode.getObjectPathList();
        if (objectPath == null || objectPath.isEmpty()
            || ReportUtils.isNullOrEmpty(operationNode.getOperation())) {
            return null;
        }

        Element descriptiveNode = doc.createElement("Descriptive");
        Element testObjectNode = doc.createElement("TestObject");
        Element pathNode = doc.createElement("Path");

        for (TestObjectData obj : objectPath) {
            if (ReportUtils.isNullOrEmpty(obj.getName())) {
                continue;
            }
            Element objectNode = doc.createElement("Object");
            objectNode.appendChild(getNode("Type", obj.getType()));
            objectNode.appendChild(getCDataNode("Name", obj.getName()));

            String[] keyParts = obj.getType().split(Pattern.quote("."));
            if (keyParts.length > 1) {
                objectNode.appendChild(getNode("IconKey", keyParts[1]));
            }

            pathNode.appendChild(objectNode);
        }

        testObjectNode.appendChild(pathNode);
        descriptiveNode.appendChild(testObjectNode);

        return descriptiveNode;
    }

    /**
     * Run-level summary: name from general info, start time from the root run unit, timezone and
     * tool version from environment info, fixed tool-name and title strings, then the user custom
     * fields.
     */
    private Element getGeneralInfoNode() {
        Element node = doc.createElement("GeneralInfo");
        appendChildNode(node, "Name", getGeneralInfoValue("name"));
        appendChildNode(node, "RunStartTime", reportContext.getRootNode().getTime());
        appendChildNode(node, "Timezone", getEnvironmentInfoValue("time_zone"));
        appendChildNode(node, "OrchestrationToolName", "JUnit");
        appendChildNode(node, "OrchestrationToolVersion", getEnvironmentInfoValue("orc_tool_version"));
        appendChildNode(node, "ReportTitle", "LeanFT Report");
        addUserCustomFieldsToGeneralInfoNode(node);

        return node;
    }

    /**
     * Each user field becomes its own CustomFields element carrying name and value attributes.
     */
    private void addUserCustomFieldsToGeneralInfoNode(Node generalInfoNode) {
        Map<String, String> userGeneralInfo = getGeneralUserInfo();
        if (userGeneralInfo != null && userGeneralInfo.size() > 0) {
            for (Map.Entry<String, String> info : userGeneralInfo.entrySet()) {
                Element fieldNode = doc.createElement("CustomFields");
                fieldNode.setAttribute("name", info.getKey());
                fieldNode.setAttribute("value", info.getValue());
                generalInfoNode.appendChild(fieldNode);
            }
        }
    }

    //<editor-fold defaultstate="expanded" desc="Environment section helper methods">
    private Element getEnvironmentNode() {
        // The OS type is appended in parentheses only when present, e.g. version "5.4" and type
        // "Linux" give "5.4 (Linux)".
        String osType = getEnvironmentInfoValue("os_type");
        String osInfo = getEnvironmentInfoValue("os_version");
        if (!ReportUtils.isNullOrEmpty(osType)) {
            osInfo += " (" + osType + ")";
        }

        Element node = doc.createElement("Environment");
        // These calls use addIfValueEmpty = true, so each environment element is written even when
        // its value is empty.
        appendChildNode(node, "OSInfo", osInfo);
        appendChildNode(node, "HostName", getEnvironmentInfoValue("machine_name"));
        appendChildNode(node, "NumberOfCores", getEnvironmentInfoValue("number_of_cpu"));
        appendChildNode(node, "CpuInfo", getEnvironmentInfoValue("cpu_info"));
        appendChildNode(node, "TotalMemory", getEnvironmentInfoValue("total_memory"));
        appendChildNode(node, "Locale", getEnvironmentInfoValue("locale"));
        appendChildNode(node, "Timezone", getEnvironmentInfoValue("time_zone"));
        appendChildNode(node, "User", getEnvironmentInfoValue("user"));

        return node;
    }

    private String getEnvironmentInfoValue(String key) {
        return ReportUtils.getNotNullValueFromMap(reportContext.getEnvironmentInfo(), key);
    }
    //</editor-fold>

    //<editor-fold defaultstate="expanded" desc="TestedApplication section helper methods">
    private Element getTestedApplicationNode() {
        Element node = doc.createElement("TestedApplication");
        // Passing false drops any tested-application field whose value is null or empty.
        appendChildNode(node, "RuntimeEngineInfo", getTestedApplicationInfoValue("runtime_info"), false);
        appendChildNode(node, "Name", getTestedApplicationInfoValue("aut_name"), false);
        appendChildNode(node, "Path", getTestedApplicationInfoValue("aut_path"), false);
        appendChildNode(node, "Version", getTestedApplicationInfoValue("aut_version"), false);

        return node;
    }

    private String getTestedApplicationInfoValue(String key) {
        return ReportUtils.getNotNullValueFromMap(reportContext.getTestedApplication(), key);
    }
    //</editor-fold>

    //<editor-fold defaultstate="expanded" desc="GeneralInfo section helper methods">
    private Map<String, String> getGeneralUserInfo() {
        // Keeps only keys starting with "user_" and strips that prefix, e.g. "user_Build" becomes
        // "Build"; other keys are ignored, and no matches give an empty map.
        Map<String, String> generalInfo = reportContext.getGeneralInfo();
        Map<String, String> returnedMap = new HashMap<>();
        for (Map.Entry<String, String> entry : generalInfo.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith("user_")) {
                returnedMap.put(key.subSequence("user_".length(), key.length()).toString(), entry.getValue());
            }
        }
        return returnedMap;
    }

    private String getGeneralInfoValue(String key) {
        return ReportUtils.getNotNullValueFromMap(reportContext.getGeneralInfo(), key);
    }
    //</editor-fold>

    private void appendChildNode(Node node, String name, Date dateTime) {
        // Dates are written with millisecond precision, e.g. 2.5 s past noon becomes "...
        // 12:00:02.500".
        String value = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(dateTime);
        node.appendChild(getNode(name, value, true, null));
    }

    private Node appendChildNode(Node node, String name, String value) {
        return appendChildNode(node, name, value, true);
    }

    /**
     * Returns null, adding nothing, when the name is empty or when addIfValueEmpty is false and
     * the value is empty; otherwise it returns the appended node. The Duration caller relies on
     * the non-null result and passes true.
     */
    private Node appendChildNode(Node node, String name, String value, boolean addIfValueEmpty) {
        if (ReportUtils.isNullOrEmpty(name) || (!addIfValueEmpty && ReportUtils.isNullOrEmpty(value))) {
            //name taken from key in hashmap shouldn't be empty
            return null;
        }

        return node.appendChild(getNode(name, value, true, null));
    }

    /**
     * get instance of Node
     *
     * @param name of node
     * @param value
     * @return new Element with specified name and value (if value==null insert
     * empty string)
     */
    private Element getNode(String name, String value) {
        return getNode(name, value, true, null);
    }

    /**
     * When shouldSetValue is true, a null value still produces an empty text child; attributes are
     * set only from a non-empty map.
     */
    private Element getNode(String name, String value, boolean shouldSetValue, Map<String, String> attributes) {
        Element node = doc.createElement(name);
        if (shouldSetValue) {
            node.appendChild(doc.createTextNode(value != null ? value : ""));
        }
        if (attributes != null && attributes.size() > 0) {
            for (Map.Entry<String, String> info : attributes.entrySet()) {
                node.setAttribute(info.getKey(), info.getValue());
            }
        }
        return node;
    }

    /**
     * get instance of Node
     *
     * @param name of cdata node
     * @param value
     * @return new Element node of type Linked CDATASection with specified name
     * and value
     */
    private Element getCDataNode(String name, String value) {
        Element node = doc.createElement(name);
        // The value goes in unescaped, so markup characters stay literal in the saved file.
        node.appendChild(doc.createCDATASection(value));
        return node;
    }

    /**
     * Walks the children of element. A childless node with a non-empty value that fails
     * specialCharsPattern, in practice a text node, is swapped for an equal CDATA section; every
     * other node is searched recursively, and exempt names skip their subtree. Example: a Name
     * holding "a&b" ends up as CDATA, while "Step 1" stays plain text.
     */
    private void validateElement(Node element) {
        NodeList nodeList=element.getChildNodes();
        for (int i=0; i < nodeList.getLength(); i++) {
            Node item=nodeList.item(i);
            String name= item.getNodeName();
            if(fieldsWithoutValidationDictionary.contains(name)){
                continue;
            }

            String value= item.getNodeValue();
            Matcher matcher= specialCharsPattern.matcher(value != null ? value : "");
            // Element nodes have a null node value, so they always take the recursive branch.
            if(!item.hasChildNodes() & !ReportUtils.isNullOrEmpty(value) & !matcher.matches())
            {
                CDATASection cdata = doc.createCDATASection(value);
                element.replaceChild(cdata,item);
            }
            else{
                validateElement(item);
            }			
        }	
    }
    
    /**
     * Only SECONDS is passed by addCommonChildsToDataNode.
     */
    private enum DurationFormat {

        SECONDS, HHMMSSFFF
    }

    /**
     * Formats duration based on specific format
     *
     * @param duration duration in milliseconds
     * @param format display format
     * @return string representation of duration time
     */
    private String formatDuration(long duration, DurationFormat format) {
        // Splits milliseconds into clock fields, e.g. 3723456 ms gives 3723 s, 62 min and 1 h,
        // formatted as "01:02:03.456".
        if (format == DurationFormat.HHMMSSFFF) {
            int millis = (int) (duration % 1000);
            int totalSecs = (int) (duration / 1000);
            int totalMins = totalSecs / 60;
            int totalHours = totalMins / 60;

            return String.format("%02d:%02d:%02d.%03d", totalHours, totalMins % 60, totalSecs % 60, millis);
        } else {
            // default value for seconds
            int durationSeconds = (int) (duration / 1000);
            if ((duration % 1000) > 0) {
                durationSeconds++;
            }
            return "" + durationSeconds;
        }
    }
    
    /**
     * Wraps a NodeList so it can be used in a for-each loop.
     * Usage example:
	for( Node n : iterable( doc.getElementsByTagName("employee") ) ) {
	...
	}
     */
     private static Iterable<Node> iterable(final NodeList n) {
         // hasNext reads the list length on each call, so the iterator follows a live NodeList as
         // it changes; remove is not supported.
         return new Iterable<Node>() {
             public Iterator<Node> iterator() {
                 return new Iterator<Node>() {
                     int index = 0;
                     public boolean hasNext() {
                         return index < n.getLength();
                     }
                     public Node next() {
                         if (hasNext())
                             return n.item(index++);
                         throw new NoSuchElementException();
                     }
                     public void remove() {
                         throw new UnsupportedOperationException();
                     }
                 };
             }
         };
     }

}
