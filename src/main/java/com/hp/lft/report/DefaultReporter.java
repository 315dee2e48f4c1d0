/*
 * Singleton reporter that builds an in-memory tree of report nodes (tests, regions, contexts and
 * custom steps) and turns it into an XML report, then into an HTML report through an external
 * builder executable. init must run first: reportModel stays null until then, and every reporting
 * method reads it. init applies a ReportConfiguration and several environment variables to the
 * shared RuntimeSettings, creates the report folder, registers an operation-events listener and
 * pushes snapshot settings to the server. A ReportException during init sets shouldGenerateReport
 * to false, and every gated reporting method then returns without doing anything. generateReport
 * closes all open levels and either flushes a temporary XML file (BPT mode) or writes the XML,
 * launches the HTML builder and records the HTML path for the parent process.
 */
package com.hp.lft.report;

import com.hp.lft.report.internal.ImageDetails;
import com.hp.lft.report.internal.ImageType;
import com.hp.lft.report.internal.ReportFolderGenerator;
import com.hp.lft.report.internal.ReportImageHandler;
import com.hp.lft.report.internal.ReportModel;
import com.hp.lft.report.internal.ReportModelImpl;
import com.hp.lft.report.internal.ReportUtils;
import com.hp.lft.report.internal.RunUnitNode;
import com.hp.lft.report.internal.RunUnitNodeBase;
import com.hp.lft.report.internal.RunUnitNodeBaseImpl;
import com.hp.lft.report.internal.RunUnitNodeImpl;
import com.hp.lft.report.internal.RunUnitNodeType;
import com.hp.lft.report.internal.RuntimeSettings;
import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.internal.CommunicationClient;
import com.hp.lft.sdk.internal.OperationEvents;
import com.hp.lft.sdk.internal.ServiceRegistry;
import com.hp.lft.sdk.mobile.MobileLab;
import com.sun.management.OperatingSystemMXBean;

import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * One object serves both interfaces: getInstance, getUnitTestReporterInstance and
 * getInternalReporterInstance all return the same static instance, so test code and internal
 * callers share one report tree and one settings object.
 */
class DefaultReporter implements InternalReporter,
        UnitTestReporter {

    /**
     * Initial title held by RuntimeSettingsImpl until init or setReportTitle replaces it.
     */
    private static final String DEFAULT_TITLE = "Run Results";
    private static final String DEFAULT_DESCRIPTION = "";
    /**
     * Initial report folder name, also used by init when only the test-data-fields environment
     * variable is set.
     */
    private static final String DEFAULT_REPORT_FOLDER_NAME = "RunResults";
    /**
     * Names a folder searched for the report builder only when neither the registry entry nor the
     * working directory yields the executable.
     */
    private static final String ENV_VAR_LEANFT_REPORTBUILDER_DIR = "LEANFT_REPORTBUILDER_DIR";
    /**
     * getReportDefaultFolder uses this variable only when it names a directory that exists.
     */
    private static final String ENV_VAR_LEANFT_REPORTS_TARGETDIR = "LEANFT_REPORTS_TARGETDIR";
    private static final String ENV_VAR_COMPUTERNAME = "COMPUTERNAME";
    private static final String ENV_VAR_NUMBER_OF_PROCESSORS = "NUMBER_OF_PROCESSORS";

    /**
     * File name looked up by getAndVerifyReportBuilderFilePath in each candidate folder.
     */
    private static final String HTML_REPORT_BUILDER_EXE_NAME = "HP.LFT.ReportBuilder.exe";

    /**
     * Replaced with a fresh model when init sees a new, non-empty target directory or report
     * folder, which discards every node recorded so far.
     */
    private ReportModel reportModel;
    private RuntimeSettings runtimeSettings;
    /**
     * Starts true, but init sets it to false when setup throws a ReportException, and a later
     * successful init sets it back to true.
     */
    private boolean shouldGenerateReport = true;
    /**
     * Created eagerly when the class loads, so the field initializers below, including the service
     * registry lookup, run at that time.
     */
    private static DefaultReporter instance = new DefaultReporter();

    /**
     * Created on the first init only; cleanup detaches it, and later inits reuse this same object.
     */
    private ReportOperationEventsHandler operationEventsHandler;
    /**
     * Resolved once when the singleton is constructed, so the default service container must
     * already be usable when this class is first loaded.
     */
    private OperationEvents operationEvents = ServiceRegistry.getDefaultContainer().getOperationEvents();

    /**
     * Maps caller keys (test names, random region keys) to UUIDs. It is static and concurrent, so
     * the same key yields the same id on every call and thread for the life of the class.
     */
    private static ConcurrentMap<String,UUID> IdMap = new ConcurrentHashMap<String, UUID>();
    /**
     * Last configuration passed to init; the next init compares its folder values against this one
     * to decide whether to start a new model.
     */
    private static ReportConfiguration reportConfiguration;

    /**
     * runtimeSettings is created here so that getters work before init, but the report model is
     * left for init to build.
     */
    private DefaultReporter() {
        runtimeSettings = new RuntimeSettingsImpl();
    }

    static ReportProvider getInstance() {
        return instance;
    }

    static UnitTestReporter getUnitTestReporterInstance() {
        return instance;
    }

    static InternalReporter getInternalReporterInstance() {
        return instance;
    }

    /**
     * Only detaches the listener. The handler field is not reset, so a later init calls clear on
     * this same handler instead of registering it again.
     */
    public void cleanup() {
        if(operationEvents != null) {
            if(operationEventsHandler != null) {
                operationEvents.removeOperationEventsListener(operationEventsHandler);
            }
        }
    }

    @Override
    public boolean isCurrentTestFailed() {
        return reportModel.isCurrentTestFailed();
    }

    @Override
    public ReportModel getReportModel() {
        return reportModel;
    }


    /**
     * Delegates with an empty description.
     */
    @Override
    public void openReportLevel(String key, RunUnitNodeType nodeType, String title) throws ReportException {
        openReportLevel(key, nodeType, title, "");
    }

    /**
     * The node id comes from getIdFromMap, so reopening the same key reuses its UUID. Any open
     * Context nodes that have a parent are closed first, so the new level nests under the nearest
     * non-context ancestor. addNodeToReportModel then adds the node; it always accepts RunUnitNode
     * instances regardless of report level.
     */
    @Override
    public void openReportLevel(String key, RunUnitNodeType nodeType, String title, String description) throws ReportException {
        if (!shouldGenerateReport) return;

        RunUnitNode runUnitNode = new RunUnitNodeImpl(nodeType);
        runUnitNode.setName(title);
        runUnitNode.setDescription(description);
        runUnitNode.setId(getIdFromMap(key));
        // An empty model has no current node, so there is nothing to unwind.
        if(reportModel.getCurrentNode()!= null) {
            // The parent check stops the loop at a root Context, so that node is never closed
            // here.
            while (reportModel.getCurrentNode().getNodeType() == RunUnitNodeType.Context &&
                    reportModel.getCurrentNode().getParent() != null) {
                reportModel.closeCurrentRunUnitNode();
            }
        }
        addNodeToReportModel(runUnitNode);
    }

    /**
     * putIfAbsent stores newGuid and returns null for an unseen key, or returns the stored UUID
     * and discards newGuid. Example: the first startTest("Login") stores and returns a new id; a
     * second startTest("Login") gets that same id back. ConcurrentHashMap rejects null keys, so a
     * null key throws NullPointerException.
     */
    private UUID getIdFromMap(String key) {
        UUID newGuid = UUID.randomUUID();
        UUID guid = IdMap.putIfAbsent(key, newGuid);
        return guid != null ? guid : newGuid;
    }

    /**
     * Each close variant forwards straight to the model; the typed variants pass the expected node
     * type and the model decides what a mismatch means.
     */
    @Override
    public void closeCurrentReportLevel() throws ReportException {
        if (!shouldGenerateReport) return;

        reportModel.closeCurrentRunUnitNode();
    }

    @Override
    public void closeCurrentReportLevel(RunUnitNodeType type) throws ReportException {
        if (!shouldGenerateReport) return;

        reportModel.closeCurrentRunUnitNode(type);
    }

    @Override
    public void closeCurrentReportLevel(RunUnitNodeType type, Status status) throws ReportException {
        if (!shouldGenerateReport) return;

        reportModel.closeCurrentRunUnitNode(type, status);
    }

    /**
     * Closes the whole tree from the root; both report-generation paths call this before writing
     * XML.
     */
    @Override
    public void closeAllReportLevels() {
        if (!shouldGenerateReport) return;

        reportModel.closeRootRunUnitNode();
    }

    /**
     * Sets the status on the current test node, even when a region or step below it is the current
     * node.
     */
    @Override
    public void updateReportStatus(Status nodeStatus) {
        if (!shouldGenerateReport) return;

        reportModel.getCurrentTest().setStatus(nodeStatus);
    }

    @Override
    public ReportConfiguration getReportConfiguration() {
        return reportConfiguration;
    }

    /**
     * A step reported without an explicit status is recorded as Passed.
     */
    @Override
    public void reportEvent(String stepName, String description) throws ReportException {
        reportEvent(stepName, description, Status.Passed);
    }

    @Override
    public void reportEvent(String stepName, String description, Status status) throws ReportException {
        // The typed null locals pick the (Throwable, RenderedImage) overload; passing bare nulls
        // would make the call ambiguous between overloads.
        Exception ex = null;
        RenderedImage image = null;
        reportEvent(stepName, description, status, ex, image);
    }

    @Override
    public void reportEvent(String stepName, String description, Status status, String imagePath) throws ReportException {
        // Routes to the (Throwable, String) overload so the path is loaded through getImage.
        Exception ex = null;
        reportEvent(stepName, description, status, ex, imagePath);
    }

    @Override
    public void reportEvent(String stepName, String description, Status status, Throwable e) throws ReportException {
        RenderedImage image = null;
        reportEvent(stepName, description, status, e, image);
    }

    @Override
    public void reportEvent(String stepName, String description, Status status, RenderedImage image) throws ReportException {
        Throwable e = null;
        reportEvent(stepName, description, status, e, image);
    }

    @Override
    public void reportEvent(String stepName, String description, Status status, Throwable e, String imagePath) throws ReportException {
        // A null or empty path gives a null image, so the step is recorded without a picture; an
        // unreadable file becomes a ReportException.
        RenderedImage image = getImage(imagePath);
        reportEvent(stepName, description, status, e, image);
    }

    /**
     * Steps get a fresh random UUID rather than an IdMap entry, so two steps never share an id.
     * The image is written to disk before the report-level filter in addNodeToReportModel runs, so
     * it is saved even when the filter then drops the step.
     */
    @Override
    public void reportEvent(String stepName, String description, Status status, Throwable e, RenderedImage image) throws ReportException {
        if (!shouldGenerateReport) return;

        RunUnitNodeBase newStep = new RunUnitNodeBaseImpl(RunUnitNodeType.CustomStep);
        newStep.setId(UUID.randomUUID());
        newStep.setName(stepName);
        newStep.setDescription(description);
        newStep.setStatus(status);
        if (e != null) {
            newStep.setException(e);
        }
        RunUnitNodeBase currentReportNode = reportModel.getCurrentNode();

        // Saving happens before the context unwinding below, so an IOException leaves the tree
        // unchanged.
        if (image != null) {
            try {
                handleUserImage(image, newStep);

            } catch (IOException ioex) {
                // Wrapping keeps the method's contract to ReportException only.
                throw new ReportException("Error saving user image: ", ioex);
            }
        }
        // currentReportNode is re-read after each close because closing moves the model's current
        // node to its parent.
        while (currentReportNode.getNodeType() == RunUnitNodeType.Context &&
                currentReportNode.getParent() != null) {

            reportModel.closeCurrentRunUnitNode();
            currentReportNode = reportModel.getCurrentNode();
        }
        addNodeToReportModel(newStep);
    }

    /**
     * ReportImageHandler writes the image under the generated report path and returns a path
     * relative to it, which is stored as User image details. With a null node the image is still
     * written but attached to no step.
     */
    private void handleUserImage(RenderedImage image, RunUnitNodeBase userNode) throws IOException {
        String imageRelativePath = ReportImageHandler.handleUserImage(image, runtimeSettings.getGeneratedReportPath());

        if (userNode != null) {
            ImageDetails imageDetails = new ImageDetails(imageRelativePath, ImageType.User);
            userNode.setImageDetails(imageDetails);
        }
    }

    /**
     * ImageIO.read returns null for a file in a format it has no reader for, so such a file yields
     * a step without an image rather than an exception; only read failures are wrapped with the
     * not-found message.
     */
    private RenderedImage getImage(String imagePath) throws ReportException {
        RenderedImage image = null;
        try {
            if (!ReportUtils.isNullOrEmpty(imagePath)) {
                image = ImageIO.read(new File(imagePath));
            }
            return image;
        } catch (IOException ex) {
            String message = String.format("Image file is not found: %s", imagePath);
            throw new ReportException(message, ex);
        }
    }

    /**
     * Blank field names are ignored. Values are trimmed unless null or empty, which pass through
     * unchanged: "  v1 " becomes "v1", and null stays null.
     */
    @Override
    public void addRunInformation(String fieldName, String fieldValue) {
        if (!shouldGenerateReport) return;

        if (ReportUtils.isNullOrEmpty(fieldName)) return;


        reportModel.addGeneralInfo(fieldName, ReportUtils.isNullOrEmpty(fieldValue) ? fieldValue : fieldValue.trim());
    }

    /**
     * Each context gets a random key, so every call produces a distinct id and adds one entry to
     * IdMap.
     */
    @Override
    public void startReportingContext(String title) throws ReportException {
        startReportingContext(title, "");
    }

    @Override
    public void startReportingContext(String title, String description) throws ReportException {
        // Contexts are Region nodes, and endReportingContext closes the current level expecting
        // that type.
        openReportLevel(UUID.randomUUID().toString(), RunUnitNodeType.Region, title, description);
    }

    @Override
    public void endReportingContext() throws ReportException {
        closeCurrentReportLevel(RunUnitNodeType.Region);
    }

    /**
     * The test name serves as both the IdMap key and the title, so two tests with the same name
     * share one UUID.
     */
    @Override
    public void startTest(String testName) throws ReportException {
        openReportLevel(testName, RunUnitNodeType.Test, testName, "");
    }

    @Override
    public void startTest(String testName, String testDescription) throws ReportException {
        openReportLevel(testName, RunUnitNodeType.Test, testName, testDescription);
    }

    /**
     * A test ended without an explicit status is closed as Passed.
     */
    @Override
    public void endTest() throws ReportException {
        endTest(Status.Passed);
    }

    @Override
    public void endTest(Status status) throws ReportException {
        if (!shouldGenerateReport) return;

        closeCurrentReportLevel(RunUnitNodeType.Test, status);
    }

    /**
     * A new ModifiableReportConfiguration supplies the default settings.
     */
    @Override
    public void init() throws ReportException {
        init(new ModifiableReportConfiguration());

    }

    /**
     * Steps run in order: ensure a model exists, register or reset the listener, apply the
     * configuration, add environment info, create the report folder, push snapshot settings, then
     * record the generated path. Only ReportException is caught; it disables reporting instead of
     * reaching the caller, and settings applied before the failure stay in place.
     */
    @Override
    public void init(ReportConfiguration configuration) throws ReportException {
        try {
            if (runtimeSettings == null) return;

            // The model is built only once; later inits keep the existing tree unless the folder
            // check below replaces it.
            if (reportModel == null)
            {
                InitReportModel();
            }

            // The first init registers the listener; repeat inits call clear on the existing one,
            // so the events source never holds two handlers from this class.
            if (operationEventsHandler == null) {
                operationEventsHandler = new ReportOperationEventsHandler(this);
                operationEvents.addOperationEventsListener(operationEventsHandler);
            } else {
                operationEventsHandler.clear();
            }

            if (configuration != null) {
                String targetDirectory = configuration.getTargetDirectory();
                String reportFolder = configuration.getReportFolder();

                // A new model is started only when the new configuration names a non-empty target
                // directory or folder that differs from the previous one. Example: a target of
                // "out1" followed by "out2" resets the model, while "out1" followed by an empty
                // target keeps it. The generated path is cleared so it is rebuilt below.
                if (reportConfiguration != null) {
                    if ((!ReportUtils.isNullOrEmpty(targetDirectory) && !targetDirectory.equals(reportConfiguration.getTargetDirectory())) ||
                            ((!ReportUtils.isNullOrEmpty(reportFolder) && !reportFolder.equals(reportConfiguration.getReportFolder())))) {
                        InitReportModel();
                        runtimeSettings.setGeneratedReportPath(null);
                    }
                }
                // Stored before validation, so getReportConfiguration returns this configuration
                // even if checkIfReportNameIsValid then throws.
                reportConfiguration = configuration;
                runtimeSettings.setTitle(configuration.getTitle());
                runtimeSettings.setDescription(configuration.getDescription());

                // When neither the BPT variable nor the test-data-fields variable is set, the
                // configured folder and target are honored; otherwise they are ignored in favor of
                // the default folder.
                String testDataFieldsVariable = getTestDataFieldsEnvironmentVariable();
                String bptEnvVariable = getBptEnvironmentVariable();
                if (ReportUtils.isNullOrEmpty(bptEnvVariable) && ReportUtils.isNullOrEmpty(testDataFieldsVariable)) {
                    // An illegal folder name throws here, which lands in the catch below and turns
                    // reporting off for the whole run.
                    checkIfReportNameIsValid(reportFolder);
                    // An empty folder keeps whatever name runtimeSettings already holds, initially
                    // DEFAULT_REPORT_FOLDER_NAME.
                    if (!ReportUtils.isNullOrEmpty(reportFolder)) {
                        runtimeSettings.setReportFolder(reportFolder);

                    }
                    runtimeSettings.setTargetDirectory(buildReportPath(configuration));
                }
                else{

                    // BPT mode sets an empty folder name; test-data-fields mode sets the default
                    // folder name. Both use the default target directory.
                    runtimeSettings.setTargetDirectory(getReportDefaultFolder());
                    if(!ReportUtils.isNullOrEmpty(bptEnvVariable)){
                        runtimeSettings.setReportFolder("");
                    }
                    else {
                        runtimeSettings.setReportFolder(DEFAULT_REPORT_FOLDER_NAME);
                    }

                }
                runtimeSettings.setOverrideExistingReport(configuration.isOverrideExisting());
                runtimeSettings.setReportLevel(configuration.getReportLevel());
                runtimeSettings.setSnapshotsLevel(configuration.getSnapshotsLevel());
            }

            // Runs after the target directory is set, because in BPT mode it writes EnvData.xml
            // into that directory.
            addEnviromentInfo();

            // The folder returned here becomes the generated report path that user images and the
            // Temp folder are placed under.
            String reportGeneratedFolder = ReportFolderGenerator.generateReportFolder(runtimeSettings);
            updateServerWithSnapshotSettings();
            setGeneratedReportPath(reportGeneratedFolder);
            // Re-enables reporting after an earlier failed init.
            shouldGenerateReport = true;
        } catch (ReportException e) {
            shouldGenerateReport = false;
        }
    }

    /**
     * A non-empty value switches init, addEnviromentInfo and generateReport into BPT mode.
     */
    private String getBptEnvironmentVariable() {
        return System.getenv("LEANFT_BPT_RUN_DATA");
    }

    private String getTestDataFieldsEnvironmentVariable() {
        return System.getenv("LEANFT_TEST_DATA_FIELDS");
    }


    /**
     * Discards the whole node tree built so far.
     */
    private void InitReportModel() {
        reportModel = new ReportModelImpl();
    }

    /**
     * The environment variable is used only when it names an existing directory; otherwise the JVM
     * working directory is used. Example: with the variable set to a missing folder, reports fall
     * back to user.dir.
     */
    private static String getReportDefaultFolder() {
        String reportTargetDirectory = System.getenv(ENV_VAR_LEANFT_REPORTS_TARGETDIR);
        String defaultReportFolder;
        if (ReportUtils.isNullOrEmpty(reportTargetDirectory)) {
            defaultReportFolder = getDefaultPath();
        } else {
            if (!ReportUtils.Io.directoryExists(reportTargetDirectory))
                defaultReportFolder = getDefaultPath();
            else
                defaultReportFolder = reportTargetDirectory;
        }
        return defaultReportFolder;
    }

    /**
     * Structural nodes (RunUnitNode) are always added; other nodes, such as custom steps, are
     * filtered by report level.
     */
    @Override
    public void addNodeToReportModel(RunUnitNodeBase node) throws ReportException {
        if (node == null || !shouldGenerateReport) return;

        if (node instanceof RunUnitNode) {
            this.reportModel.addRunUnitNode(node);
            return;
        } else //check if we need to add it, depend on report level
        {
            // All adds every step, Warning adds Warning and Failed steps, Error adds only Failed
            // steps, and Off adds none. Example: a Passed step at level Warning is silently
            // dropped.
            ReportLevel reportLevel = this.runtimeSettings.getReportLevel();
            if (reportLevel == ReportLevel.Off) return;

            if (reportLevel == ReportLevel.All) {
                this.reportModel.addRunUnitNode(node);
                return;
            }

            if (reportLevel == ReportLevel.Warning) {
                if (node.getStatus() == Status.Warning || node.getStatus() == Status.Failed) {
                    this.reportModel.addRunUnitNode(node);
                    return;
                }
            }

            if (reportLevel == ReportLevel.Error) {
                if (node.getStatus() == Status.Failed) {
                    this.reportModel.addRunUnitNode(node);
                    return;
                }
            }
        }
    }

    /**
     * Closes every open level, then writes the XML to the given path. Errors are printed and an
     * empty string is returned instead of being thrown.
     */
    @Override
    public String flushOperationsToXml(String xmlFilePath) {
        if (!shouldGenerateReport) return "";


        try {
            closeAllReportLevels();
            XmlReport report = new XmlReport(this);
            return report.generate(xmlFilePath, true);
        } catch (ReportException ex) {
            ex.printStackTrace();
        }

        return "";
    }

    /**
     * ReportException is printed and swallowed, so the caller gets no failure signal.
     */
    @Override
    public void closeCurrentReportLevel(Status status) {
        try {
            reportModel.closeCurrentRunUnitNode(status);
        } catch (ReportException e) {
            e.printStackTrace();
        }
    }

    /**
     * The JVM working directory, fixed when the JVM started.
     */
    private static String getDefaultPath() {
        return System.getProperty("user.dir");
    }

    /**
     * getAndVerifyReportBuilderFilePath throws if the builder is missing. exec starts the builder
     * without waiting for it, so the returned runresults.html path, beside the XML file, may not
     * exist yet when this method returns.
     */
    private String generateHtmlReport(String xmlReportPath) throws ReportException {
        String htmlReportBuilderPath = getAndVerifyReportBuilderFilePath(HTML_REPORT_BUILDER_EXE_NAME);
        String htmlReportFullPath = "";
        String htmlReportFileName = "runresults.html";

        if (!ReportUtils.isNullOrEmpty(htmlReportBuilderPath)) {
            // The program and its argument are passed apart, so spaces in either path do not split
            // the command line.
            String command = "\"" + htmlReportBuilderPath + "\" \"" + xmlReportPath + "\"";
            // The command string above is used only in the failure message.
            try {
                Runtime.getRuntime().exec(new String[]{htmlReportBuilderPath, xmlReportPath});
            } catch (IOException e) {
                throw new ReportException(String.format("Failed to launch the LeanFT HTML Report Builder. Command: %s.", command), e);
            }
            try {
                File xmlReportPathFile = new File(xmlReportPath);
                // For a bare file name such as "report.xml", getParentFile returns null; the
                // resulting NullPointerException is caught below and wrapped.
                String reportRootPath = xmlReportPathFile.getParentFile().getAbsolutePath();
                htmlReportFullPath = new File(reportRootPath, htmlReportFileName).getAbsolutePath();
            } catch (Exception ex) {
                throw new ReportException("Error creating HTML report file.", ex);
            }
        }

        return htmlReportFullPath;
    }

    /**
     * BPT mode writes only Temp/temp.xml through flushOperationsToXml and builds no HTML.
     * Otherwise the method writes the XML, builds the HTML, records its path for the parent
     * process and removes any Temp folder left under the generated path.
     */
    @Override
    public String generateReport() throws ReportException {
        if (!shouldGenerateReport) return "";

        // The Temp folder sits under the generated path that init set, so init must have succeeded
        // first.
        String tempFolder = ReportUtils.Io.pathCombine(runtimeSettings.getGeneratedReportPath(), "Temp");
        String bptMode = getBptEnvironmentVariable();
        if (bptMode != null && !bptMode.isEmpty()) {
            //going through this path only in case of BPT
            if (!ReportUtils.Io.directoryExists(tempFolder)) {
                ReportUtils.Io.createDirectory(tempFolder);
            }
            String tempFile = ReportUtils.Io.pathCombine(tempFolder, "temp.xml");
            return flushOperationsToXml(tempFile);

        } else {
            // Open levels must be closed before the XML is written so the tree is complete.
            closeAllReportLevels();
            Report report = new XmlReport(this);
            String xmlReportPath = report.generate();
            String htmlReportPath = generateHtmlReport(xmlReportPath);
            // Recording the path for the parent process happens only after the HTML builder
            // launched without error.
            saveReportPathForProcess(htmlReportPath);

            //remove temp folders and files that we created
            if (ReportUtils.Io.fileExists(tempFolder))
                ReportUtils.Io.deleteDirectory(tempFolder);

            return htmlReportPath;
        }
    }

    /**
     * The path is stored in the registry only when the parent process is one of the four listed
     * executables; any other parent, or a failed name lookup returning "", stores nothing.
     */
    private void saveReportPathForProcess(String htmlReportPath) {
        String processName = ManagementFactory.getRuntimeMXBean().getName();
        // The runtime bean name has the "pid@host" form on common JVMs, so "4120@host" yields
        // 4120; a name without a numeric prefix throws NumberFormatException.
        Integer processId = Integer.parseInt(processName.split("@")[0]);
        Integer parentProcessId = getParentProcessId(processId);
        // get process name of parentProcessId
        processName = getProcessName(parentProcessId).toLowerCase();
        if (processName.equals("javaw.exe") || processName.equals("java.exe") || processName.equals("eclipse.exe") || processName.equals("idea.exe")) {
            ReportUtils.Registry.setLastReportRunForProcess(parentProcessId, htmlReportPath);
        }
    }

    /**
     * wmic prints "ParentProcessId=1234", and the part after "=" is parsed. I/O or interrupt
     * failures print and return 0. Output without "=" or with a non-numeric value throws instead.
     */
    private Integer getParentProcessId(Integer processId) {
        // running command: wmic process where processid='2154' get parentprocessid /value
        String command = String.format("wmic process where ProcessId='%s' get parentprocessid /value", processId);
        try {
            String value = getValueOfCommand(command);
            return Integer.parseInt(value.split("=")[1]);

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * A reader thread drains stdout while waitFor blocks; otherwise a child with a full output
     * pipe could stall. join ensures all output has been read before it is collected and trimmed.
     */
    private String getValueOfCommand(String command) throws IOException, InterruptedException {
        Process process = Runtime.getRuntime().exec(command);
        ReportUtils.Registry.StreamReader reader = new ReportUtils.Registry.StreamReader(process.getInputStream());
        reader.start();
        process.waitFor();
        reader.join();
        String output = reader.getResult();
        return output.trim();
    }

    /**
     * The output "Name=java.exe" yields "java.exe"; failures print and return "". The caller
     * lowercases the result before comparing.
     */
    private String getProcessName(Integer processId) {
        // running command: wmic process where processid='2154' get name /value
        String command = String.format("wmic process where ProcessId='%s' get name /value", processId);
        try {
            String value = getValueOfCommand(command);
            return value.split("=")[1];

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }


    @Override
    public String getReportTitle() {
        return runtimeSettings.getTitle();
    }

    @Override
    public void setReportTitle(String reportTitle) {
        runtimeSettings.setTitle(reportTitle);
    }

    @Override
    public String getReportDescription() {
        return runtimeSettings.getDescription();
    }

    @Override
    public void setReportDescription(String reportDescription) {
        runtimeSettings.setDescription(reportDescription);
    }

    @Override
    public ReportLevel getReportLevel() {
        return runtimeSettings.getReportLevel();
    }

    /**
     * The server is updated only when the level toggles into or out of Off, because
     * updateServerWithSnapshotSettings sends the Off capture level whenever reporting is Off.
     * Example: All to Error sends nothing, while Error to Off sends Off.
     */
    @Override
    public void setReportLevel(ReportLevel reportLevel) {
        ReportLevel currentReportLevel = runtimeSettings.getReportLevel();
        boolean mustUpdateServerWithSnapshotSettings = (currentReportLevel != reportLevel) &&
                (currentReportLevel == ReportLevel.Off || reportLevel == ReportLevel.Off);

        runtimeSettings.setReportLevel(reportLevel);
        if (mustUpdateServerWithSnapshotSettings) {
            updateServerWithSnapshotSettings();
        }
    }

    @Override
    public CaptureLevel getSnapshotCaptureLevel() {
        return runtimeSettings.getSnapshotsLevel();
    }

    /**
     * The new level is sent to the server only while reporting is enabled.
     */
    @Override
    public void setSnapshotCaptureLevel(CaptureLevel snapshotCaptureLevel) {
        runtimeSettings.setSnapshotsLevel(snapshotCaptureLevel);
        if (shouldGenerateReport) {
            updateServerWithSnapshotSettings();
        }
    }

    @Override
    public RuntimeSettings getRuntimeSettings() {
        return runtimeSettings;
    }

    @Override
    public void setGeneratedReportPath(String path) {
        runtimeSettings.setGeneratedReportPath(path);
    }

    /**
     * The payload is {"UpdateReportSessionSettings": {"SnapshotData": ordinal}}, and send failures
     * are ignored.
     */
    private void updateServerWithSnapshotSettings() {
        Map<String, Object> data = new HashMap<String, Object>();
        // The enum ordinal is sent, so the server's view depends on CaptureLevel's declaration
        // order; reordering that enum changes what is requested.
        int snapshotsValue = runtimeSettings.getSnapshotsLevel().ordinal();
        if (getReportLevel() == ReportLevel.Off) snapshotsValue = CaptureLevel.Off.ordinal();

        data.put("SnapshotData", snapshotsValue);
        Map<String, Object> updateReportSettingsData = new HashMap<String, Object>();
        updateReportSettingsData.put("UpdateReportSessionSettings", data);

        CommunicationClient communicationClient = ServiceRegistry.getDefaultContainer().getCommunicationClient();
        try {
            communicationClient.send("UpdateReportSettingsCommand",updateReportSettingsData,null);
        } catch (GeneralLeanFtException e) {
        }
    }

    /**
     * Empty or failed server data returns early, so the model then gets neither environment info
     * nor the mobile server entry.
     */
    private void addEnviromentInfo() {
        Map<String, Object> environmentData =  GetEnvironmentInfo();
        if(environmentData == null || environmentData.size() == 0) {
            return;
        }
        Map<String, String> environmentInfo = new HashMap<>();

        // Eight fields are copied as strings; a field missing from the reply is stored as null.
        environmentInfo.put("machine_name", ExtractDataFromMessageByField(environmentData, "machine_name"));
        environmentInfo.put("os_version", ExtractDataFromMessageByField(environmentData, "os_version"));
        environmentInfo.put("run_time", ExtractDataFromMessageByField(environmentData, "run_time"));
        environmentInfo.put("number_of_cpu", ExtractDataFromMessageByField(environmentData, "number_of_cpu"));
        environmentInfo.put("total_memory", ExtractDataFromMessageByField(environmentData, "total_memory"));
        environmentInfo.put("time_zone", ExtractDataFromMessageByField(environmentData, "time_zone"));
        environmentInfo.put("locale", ExtractDataFromMessageByField(environmentData, "locale"));
        environmentInfo.put("user", ExtractDataFromMessageByField(environmentData, "user"));


        // In BPT mode EnvData.xml is written once into the target directory and skipped if it
        // already exists, so the first run's values stay on disk.
        String bptMode = getBptEnvironmentVariable();
        if(bptMode != null && !bptMode.isEmpty()) {
        String environmentDataFile = ReportUtils.Io.pathCombine(runtimeSettings.getTargetDirectory(),"EnvData.xml");
            if(!ReportUtils.Io.fileExists(environmentDataFile)){
                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder documentBuilder = null;
                try {
                    documentBuilder = documentBuilderFactory.newDocumentBuilder();
                    Document doc = documentBuilder.newDocument();
                    // Environment root element.
                    Element environmentElement = doc.createElement("Environment");

                    // HashMap iteration order is unspecified, so the order of child elements in
                    // the file is too.
                    for(Map.Entry<String,String> entry : environmentInfo.entrySet()){
                        String key = entry.getKey();
                        String value = entry.getValue();
                        Element node = doc.createElement(key);
                        node.appendChild(doc.createTextNode(value));
                        environmentElement.appendChild(node);
                    }

                    doc.appendChild(environmentElement);
                    ReportUtils.saveXml(doc,environmentDataFile);
                } catch (ReportException e) {
                    e.printStackTrace();
                } catch (ParserConfigurationException e){
                    e.printStackTrace();
                }

            }
        }

        // Added to the model in both modes, independent of the XML file.
        reportModel.addEnvironmentInfo(environmentInfo);

        try {
            // The mobile server address is optional; a lookup failure or malformed address just
            // leaves it out.
            URL mobileInfo = MobileLab.getMobileCenterAddress();
            if(mobileInfo != null)
                reportModel.addGeneralInfo("Mobile Center Server:", mobileInfo.toString());
        } catch (GeneralLeanFtException e) {

        } catch (MalformedURLException e) {

        }
    }

    /**
     * Returns null for an absent key or null value, and toString otherwise, so an Integer 8
     * becomes "8".
     */
    private String ExtractDataFromMessageByField(Map<String,Object> data, String fieldName) {
        if(data != null && data.containsKey(fieldName)) {
            Object messageField = data.get(fieldName);
            return messageField != null ? messageField.toString() : null;
        }
        return null;
    }

    /**
     * Returns the server's reply map, which replaces the empty map created above, or null when the
     * send fails.
     */
    private Map<String, Object> GetEnvironmentInfo() {
        Map<String, Object> environmentInfo = new HashMap<String, Object>();
        CommunicationClient communicationClient = ServiceRegistry.getDefaultContainer().getCommunicationClient();
        try {
            environmentInfo = communicationClient.send("GetEnvironmentInfo",null,null);
        } catch (GeneralLeanFtException e) {
            return null;
        }
        return environmentInfo;

    }

    private void addTestedApplication() {
        // Fixed placeholder details of the tested application
        Map<String, String> testedApplicationInfo = new HashMap<>();
        testedApplicationInfo.put("runtime_info", "LeanFT");
        testedApplicationInfo.put("aut_name", "Test");
        testedApplicationInfo.put("aut_path", "C:\\");
        testedApplicationInfo.put("aut_version", "1.0.0.1");
        reportModel.addTestedApplicationInfo(testedApplicationInfo);
    }

    /**
     * Integer division truncates to whole mebibytes: 8589934592 bytes gives "8192". Any exception,
     * such as the cast failing on a JVM without the com.sun.management bean, yields null.
     */
    private String getComputerMemorySize() {
        String memorySize = null;
        try {
            OperatingSystemMXBean mxbean = (OperatingSystemMXBean) ManagementFactory
                    .getOperatingSystemMXBean();

            long memorySizeBytes = mxbean.getTotalPhysicalMemorySize();
            long memorySizeMB = ((memorySizeBytes / 1024) / 1024);
            memorySize = "" + memorySizeMB;
        } catch (Exception ex) {
        }

        return memorySize;
    }

    /**
     * Every character outside letters, digits, dot and hyphen is replaced with an underscore and
     * the result is compared with the input. "My Report" becomes "My_Report" and throws, while
     * "Run_1" passes because its underscore is replaced with itself. Null or empty names pass.
     */
    private void checkIfReportNameIsValid(String name) throws ReportException {
        if (ReportUtils.isNullOrEmpty(name)) return;
        String validName = name.replaceAll("[^a-zA-Z0-9.-]", "_");
        if (!validName.equals(name)) {
            throw new ReportException("Report name contains illegal chars");
        }
    }

    //region RuntimeSettings
    private class RuntimeSettingsImpl implements RuntimeSettings {
        private String reportFolderName = DEFAULT_REPORT_FOLDER_NAME;
        private String title = DEFAULT_TITLE;
        private String description = DEFAULT_DESCRIPTION;
        private boolean isOverrideExistingReport = true;
        private ReportLevel reportLevel = ReportLevel.All;
        private CaptureLevel snapshotsLevel = CaptureLevel.Off;
        /**
         * Evaluated when the singleton is built, so it holds the working directory at class load.
         */
        private String targetDirectory = getDefaultPath();
        private String generatedReportPath;

        RuntimeSettingsImpl() {
        }


        @Override
        public String getReportFolder() {
            return reportFolderName;
        }

        @Override
        public void setReportFolder(String reportFolderName) {
            this.reportFolderName = reportFolderName;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public String getDescription() {
            return description;
        }

        @Override
        public void setDescription(String description) {
            this.description = description;
        }

        @Override
        public String getTargetDirectory() {
            return targetDirectory;
        }

        @Override
        public void setTargetDirectory(String targetDirectory) {
            this.targetDirectory = targetDirectory;
        }

        @Override
        public boolean isOverrideExistingReport() {
            return isOverrideExistingReport;
        }

        @Override
        public void setOverrideExistingReport(boolean overrideExistingReport) {
            isOverrideExistingReport = overrideExistingReport;
        }

        @Override
        public ReportLevel getReportLevel() {
            return reportLevel;
        }

        @Override
        public void setReportLevel(ReportLevel reportLevel) {
            this.reportLevel = reportLevel;
        }

        @Override
        public CaptureLevel getSnapshotsLevel() {
            return snapshotsLevel;
        }

        @Override
        public void setSnapshotsLevel(CaptureLevel snapshotsLevel) {
            this.snapshotsLevel = snapshotsLevel;
        }

        @Override
        public String getGeneratedReportPath() {
            return generatedReportPath;
        }

        @Override
        public void setGeneratedReportPath(String generatedReportPath) {
            this.generatedReportPath = generatedReportPath;
        }

    }

    /**
     * An empty configured target falls back to getReportDefaultFolder; otherwise the target is
     * made absolute.
     */
    private static String buildReportPath(ReportConfiguration configuration) {
        String targetDirectory = configuration.getTargetDirectory();
        return ReportUtils.isNullOrEmpty(targetDirectory) ?
                getReportDefaultFolder() :
                ReportUtils.Io.replaceToAbsolutePath(targetDirectory);
    }

    /**
     * Lookup order: the install folder from the LOCAL_MLROOT registry value plus Tools\Report;
     * then the working directory; then the environment-variable folder. A registry value naming a
     * missing folder throws at once without trying the fallbacks.
     */
    private static String getAndVerifyReportBuilderFilePath(String htmlReportBuilderExeName) throws ReportException {
        String regLocalMachineSoftware = "HKEY_LOCAL_MACHINE\\SOFTWARE";
        // os.arch reports the JVM's architecture, so a 64-bit JVM such as "amd64" reads the
        // Wow6432Node branch.
        if (System.getProperty("os.arch").contains("64")) {

            regLocalMachineSoftware = regLocalMachineSoftware + "\\Wow6432Node";
        }
        String regKey = regLocalMachineSoftware + "\\Mercury Interactive\\LeanFT\\CurrentVersion";
        String productPath = ReportUtils.Registry.getRegistryValue(regKey, "LOCAL_MLROOT");
        String reportBuilderFilePath;

        if (!ReportUtils.isNullOrEmpty(productPath)) {
            if (!ReportUtils.Io.directoryExists(productPath)) {
                throw new ReportException(String.format("Failed to locate the LeanFT installation on this machine. Folder %s is not found", productPath));
            }

            String reportBuilderFolderPath = ReportUtils.Io.pathCombine(productPath, "Tools\\Report");
            reportBuilderFilePath = ReportUtils.Io.pathCombine(reportBuilderFolderPath, htmlReportBuilderExeName);

        } else {
            // Without a registry value, the working directory is tried before the environment
            // variable.
            String currentDirPath = System.getProperty("user.dir");
            reportBuilderFilePath = ReportUtils.Io.pathCombine(currentDirPath, htmlReportBuilderExeName);

            if (!ReportUtils.Io.fileExists(reportBuilderFilePath)) {
                String envReportBuilderDirPath = System.getenv(ENV_VAR_LEANFT_REPORTBUILDER_DIR);
                if (!ReportUtils.isNullOrEmpty(envReportBuilderDirPath)) {

                    // Surrounding quotes are trimmed so a value set as "\"C:\\Tools\"" still forms
                    // a valid path.
                    String reportBuilderFolderPath = ReportUtils.trim(envReportBuilderDirPath, "\"");
                    reportBuilderFilePath = ReportUtils.Io.pathCombine(reportBuilderFolderPath, htmlReportBuilderExeName);
                }
            }
        }

        // Whichever candidate won is checked once more, so the caller always receives an existing
        // file or an exception.
        if (!ReportUtils.Io.fileExists(reportBuilderFilePath)) {
            throw new ReportException(String.format("Failed to locate the LeanFT ReportBuilder on this machine. File %s is not found", reportBuilderFilePath));
        }
        return reportBuilderFilePath;
    }
    //endregion



}
