/*
 * Tests the reporting provider end to end. Each test starts the engine and points a configuration
 * at a fresh temporary folder. It then drives the reporter through init, events, tests and levels,
 * generates the report and queries the written runresults.xml with XPath. The helpers share the
 * provider and reporter fields, find the generated folder through the internal reporter's runtime
 * settings, and poll for files that can appear after the call returns. Some tests also swap the
 * communication client, start a child JVM, or fire operation events directly to see how
 * test-object activity becomes report nodes.
 */
package com.hp.lft.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.lft.report.internal.RunUnitNodeType;
import com.hp.lft.sdk.Description;
import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.ImageUtility;
import com.hp.lft.sdk.ReplayBrowserNotInstalledException;
import com.hp.lft.sdk.TestEngine;
import com.hp.lft.sdk.TestObject;
import com.hp.lft.sdk.internal.CommunicationClient;
import com.hp.lft.sdk.internal.OperationEvents;
import com.hp.lft.sdk.internal.ServiceRegistry;
import com.hp.lft.sdk.internal.TestObjectBase;
import com.hp.lft.sdk.internal.TestObjectFactory;
import com.hp.lft.sdk.internal.TestObjectOperationEventArgs;
import com.hp.lft.sdk.internal.metadata.LeanFtType;
import com.hp.lft.sdk.internal.metadata.Technology;
import com.hp.lft.sdk.mobile.Device;
import com.hp.lft.sdk.mobile.MobileLab;
import com.hp.lft.sdk.sap.gui.TreeView;
import com.hp.lft.sdk.sap.gui.TreeViewDescription;
import com.hp.lft.sdk.web.BrowserFactory;
import com.hp.lft.sdk.web.BrowserType;
import com.hp.lft.verifications.Verify;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * The run report, written to a temporary folder and read back from its runresults.xml.
 */
public class ReportTest {
    /**
     * Each test gets a new, empty folder, so report folders and their numbering start fresh.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ReportingProvider provider = new ReportingProvider();
    /**
     * The unit-test reporter comes from the same provider that generatedFolder queries, so both
     * share one runtime state.
     */
    private final UnitTestReporter reporter = provider.getUnitTestReporter();

    @Before
    public void startEngine() throws Exception {
        // Runs before every test. One test later swaps the engine's communication client to check
        // that the report still works without an engine.
        TestEngine.start();
    }

    private ModifiableReportConfiguration configuration() {
        ModifiableReportConfiguration configuration = new ModifiableReportConfiguration();
        configuration.setTargetDirectory(folder.getRoot().getPath());
        // Results names the report subfolder. With overriding off and Results already present, the
        // tests expect init to choose Results1.
        configuration.setReportFolder("Results");
        return configuration;
    }

    private String generatedFolder() {
        // The folder that init actually chose, which can differ from the configured name.
        return provider.getInternalReporter().getRuntimeSettings().getGeneratedReportPath();
    }

    /** Writes the report's XML (and the HTML, through the stand-in builder) and reads the XML. */
    private Document generate() throws Exception {
        // generateReport must run first, because it writes the runresults.xml that the parse then
        // reads from the generated folder.
        reporter.generateReport();
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(generatedFolder(), "runresults.xml"));
    }

    private static List<String> texts(Document xml, String xpath) throws Exception {
        // Collects the trimmed text of every node the XPath matches, in document order. Attribute
        // paths such as @value give the attribute's text.
        NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, xml, XPathConstants.NODESET);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < nodes.getLength(); i++) {
            texts.add(nodes.item(i).getTextContent().trim());
        }
        return texts;
    }

    private static String result(Document xml, String type, String name) throws Exception {
        // Returns the result of the first node with that type and name. get(0) throws when nothing
        // matches, which fails the test.
        return texts(xml, String.format("//ReportNode[@type='%s'][Data/Name='%s']/Data/Result", type, name)).get(0);
    }

    private static File waitFor(File file) throws InterruptedException {
        // Polls up to 300 times at 100 ms, about 30 seconds, for a file written in the background.
        // It returns the file either way, so the caller's assertion reports a miss.
        for (int i = 0; i < 300 && !file.exists(); i++) {
            Thread.sleep(100);
        }
        return file;
    }

    @Test
    public void initMakesTheReportFolderWithTheConfiguredSettings() throws Exception {
        ModifiableReportConfiguration configuration = configuration();
        // Overriding is off and a Results folder is made first, so init must create Results1
        // instead of reusing Results.
        configuration.setOverrideExisting(false);
        configuration.setTitle("Nightly");
        configuration.setDescription("all suites");
        configuration.setReportLevel(ReportLevel.Warning);
        configuration.setSnapshotsLevel(CaptureLevel.OnError);
        new File(folder.getRoot(), "Results").mkdir();
        reporter.init(configuration);

        assertEquals(new File(folder.getRoot(), "Results1").getPath(), generatedFolder());
        assertEquals(ReportLevel.Warning, reporter.getReportLevel());
        assertEquals(CaptureLevel.OnError, reporter.getSnapshotCaptureLevel());
        Document xml = generate();
        assertEquals(Arrays.asList("Nightly"), texts(xml, "//ReportNode[@type='Run']/Data/Name"));
        assertEquals(Arrays.asList("all suites"), texts(xml, "//ReportNode[@type='Run']/Data/Description"));
        // With an engine running, the host name is filled; the next test expects it empty without
        // one.
        assertFalse(texts(xml, "//Environment/HostName").get(0).isEmpty());
    }

    @Test
    public void withoutAnEngineInitStillWorksAndTheEnvironmentStaysEmpty() throws Exception {
        ServiceRegistry container = ServiceRegistry.getDefaultContainer();
        CommunicationClient engine = container.getCommunicationClient();
        String address = System.getProperty(CommunicationClient.ADDRESS_PROPERTY);
        // Binding port 0 and closing the socket gives a local port that nothing listens on, so the
        // new client cannot reach any engine.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            System.setProperty(CommunicationClient.ADDRESS_PROPERTY, "localhost:" + closed.getLocalPort());
        }
        // A fresh client picks up the changed address; the original client is restored afterwards
        // so that later tests keep their engine.
        container.setCommunicationClient(new CommunicationClient());
        try {
            reporter.init(configuration());
            reporter.reportEvent("offline", "no engine");
            Document xml = generate();
            assertEquals(Arrays.asList("offline"), texts(xml, "//ReportNode[@type='CustomStep']/Data/Name"));
            assertEquals("", texts(xml, "//Environment/HostName").get(0));
        } finally {
            // Restores both the property and the client even when an assertion fails.
            System.setProperty(CommunicationClient.ADDRESS_PROPERTY, address);
            container.setCommunicationClient(engine);
        }
    }

    @Test
    public void reportEventInAllItsFormsAddsCustomStepsThatTheLevelFilters() throws Exception {
        reporter.init(configuration());
        File imageFile = folder.newFile("shot.png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", imageFile);
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);

        // Uses each reportEvent overload in turn: plain, with a status, with an image path, with
        // an exception, with an image, and with an exception plus a path or an image.
        reporter.reportEvent("before any test", "plain");
        reporter.reportEvent("warned", "status", Status.Warning);
        reporter.reportEvent("from file", "image path", Status.Passed, imageFile.getPath());
        reporter.reportEvent("thrown", "exception", Status.Failed, new IllegalStateException("broken"));
        reporter.reportEvent("drawn", "image", Status.Passed, image);
        reporter.reportEvent("thrown from file", "both", Status.Failed, new IllegalStateException("again"), imageFile.getPath());
        reporter.reportEvent("thrown drawn", "both", Status.Failed, new IllegalStateException("third"), image);
        // From here on only errors are reported, so the passed event is dropped and only kept
        // appears after thrown drawn.
        reporter.setReportLevel(ReportLevel.Error);
        reporter.reportEvent("filtered out", "passed step at level Error");
        reporter.reportEvent("kept", "failed step at level Error", Status.Failed);

        Document xml = generate();
        assertEquals(Arrays.asList("before any test", "warned", "from file", "thrown", "drawn", "thrown from file", "thrown drawn", "kept"),
                texts(xml, "//ReportNode[@type='CustomStep']/Data/Name"));
        assertEquals("Warning", result(xml, "CustomStep", "warned"));
        assertTrue(texts(xml, "//ReportNode[Data/Name='thrown']/Data/ErrorText").get(0).contains("IllegalStateException: broken"));
        List<String> images = texts(xml, "//StepCustomImagePath");
        // Four of the events carry an image, two from the file and two drawn, so four image paths
        // are written. Each file is awaited because it can appear after generation.
        assertEquals(4, images.size());
        for (String path : images) {
            assertTrue(path, waitFor(new File(generatedFolder(), path)).isFile());
        }
    }

    @Test
    public void testsContextsAndLevelsNestAndCarryTheirStatus() throws Exception {
        reporter.init(configuration());
        // The value is trimmed; the Build field is expected as 42, without the spaces.
        reporter.addRunInformation("Build", " 42 ");
        reporter.startTest("login", "signs in");
        reporter.reportEvent("opened", "page");
        reporter.startReportingContext("form");
        // A failure inside the form context marks that region Failed and carries up to the login
        // test.
        reporter.reportEvent("typed", "user", Status.Failed);
        reporter.endReportingContext();
        reporter.reportEvent("slow", "a warning after a failure", Status.Warning);
        // The test's failed state shows only after endTest: while login is open it reads false,
        // and after it closes it reads true.
        assertFalse(reporter.isCurrentTestFailed());
        reporter.endTest();
        assertTrue(reporter.isCurrentTestFailed());

        reporter.startTest("logout");
        // Sets logout's status to Warning without adding a step. The passed click below does not
        // lower that status.
        reporter.updateReportStatus(Status.Warning);
        // The XML names the iteration by its third argument, first pass, which is the name the
        // later query matches.
        reporter.openReportLevel("iteration-1", RunUnitNodeType.Iteration, "first pass");
        reporter.reportEvent("clicked", "button");
        reporter.closeCurrentReportLevel();
        // Closing the level by its type ends logout without calling endTest.
        reporter.closeCurrentReportLevel(RunUnitNodeType.Test);
        reporter.startTest("retry");
        reporter.endTest(Status.Failed);
        assertTrue(reporter.isCurrentTestFailed());
        // Closing a Test level when none is open must not throw, nor change the results already
        // recorded.
        reporter.closeCurrentReportLevel(RunUnitNodeType.Test, Status.Failed);   // no test is open
        reporter.closeAllReportLevels();

        Document xml = generate();
        assertEquals("Failed", result(xml, "Region", "form"));
        assertEquals("Failed", result(xml, "Test", "login"));
        assertEquals("Warning", result(xml, "Test", "logout"));
        // The run ends Failed because of the failures in login and retry, even though logout only
        // warned.
        assertEquals("Failed", texts(xml, "//ReportNode[@type='Run']/Data/Result").get(0));
        // Only typed sits inside the form region; slow was reported after that context closed.
        assertEquals(Arrays.asList("typed"), texts(xml, "//ReportNode[@type='Region']/ReportNode/Data/Name"));
        assertEquals(Arrays.asList("clicked"), texts(xml, "//ReportNode[@type='Iteration'][Data/Name='first pass']/ReportNode/Data/Name"));
        assertEquals("42", texts(xml, "//CustomFields[@name='Build']/@value").get(0));
    }

    @Test
    public void generateReportWritesTheXmlAndTheBuilderMakesTheHtmlBesideIt() throws Exception {
        reporter.init(configuration());
        reporter.startTest("checkout");
        reporter.reportEvent("paid", "card", Status.Passed, new BufferedImage(3, 3, BufferedImage.TYPE_INT_RGB));
        reporter.endTest();

        String html = reporter.generateReport();

        // The returned path is the HTML file beside the XML. It is awaited before reading, since
        // it may be written after the call returns.
        assertEquals(new File(generatedFolder(), "runresults.html").getPath(), html);
        assertTrue(new File(generatedFolder(), "runresults.xml").isFile());
        String page = new String(Files.readAllBytes(waitFor(new File(html)).toPath()), StandardCharsets.UTF_8);
        assertTrue(page, page.contains("<b class='name'>paid</b> <span class='status Passed'>Passed</span>"));
        assertTrue(page, page.contains("<img class='image' src='Resources/User/"));

        // Reporting after generation reopens the run, so a second generation shows the late
        // failure.
        reporter.reportEvent("after the report", "late", Status.Failed);
        assertEquals("a second report reopens the run", "Failed", texts(generate(), "//ReportNode[@type='Run']/Data/Result").get(0));
    }

    @Test
    public void aBusinessProcessRunFlushesTheOperationsToTempXml() throws Exception {
        // Runs BptReportRun in a child JVM with the same class path, because the business-process
        // mode comes from environment variables, which a running JVM cannot change for itself.
        ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), BptReportRun.class.getName(), folder.getRoot().getPath());
        builder.environment().put("LEANFT_BPT_RUN_DATA", "1");
        builder.environment().put("LEANFT_REPORTS_TARGETDIR", folder.getRoot().getPath());
        Process process = builder.redirectErrorStream(true).start();
        // Reading the merged output to its end before waitFor keeps the child from blocking on a
        // full pipe.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();

        // In this mode generateReport returns Temp/temp.xml under the target directory instead of
        // an HTML page.
        File temp = new File(folder.getRoot(), "Temp/temp.xml");
        assertTrue(output, output.contains("report: " + temp.getPath()));
        Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(temp);
        assertEquals("Operations", xml.getDocumentElement().getNodeName());
        // The Operations root holds one ReportNode per reported event, in the order they were
        // reported.
        assertEquals(Arrays.asList("bpt step", "second step"), texts(xml, "/Operations/ReportNode/Data/Name"));
    }

    @Test
    public void verificationsAndDeviceOperationsBecomeStepsWithSnapshots() throws Exception {
        reporter.init(configuration());
        // Capture is All for the steps below and is switched Off again before endTest.
        reporter.setSnapshotCaptureLevel(CaptureLevel.All);
        reporter.startTest("phone");
        Verify.areEqual(1, 1, "same");
        Verify.areEqual(1, 2, "different");
        // Checking an empty list fails and returns false, and it is reported as a Verification
        // named thin.
        assertFalse(Verify.contains(Arrays.asList(), new BufferedImage(400, 4, BufferedImage.TYPE_INT_RGB), "thin"));
        Device phone = MobileLab.lockDeviceByName("Galaxy S23");
        try {
            // The touch runs while the device is locked. It becomes a Passed step named after the
            // device plus .touch, with its arguments in a description table.
            phone.touch(7, 8);
        } finally {
            // Unlocking in finally leaves home below to run on an unlocked device, which fails
            // with a not-locked message.
            phone.unlock();
        }
        try {
            phone.home();
        } catch (GeneralLeanFtException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("not locked"));
        }
        reporter.setSnapshotCaptureLevel(CaptureLevel.Off);
        reporter.endTest();

        Document xml = generate();
        assertEquals(Arrays.asList("same", "different", "thin"), texts(xml, "//ReportNode[@type='Verification']/Data/Name"));
        assertEquals("Passed", result(xml, "Verification", "same"));
        assertEquals("Failed", result(xml, "Verification", "different"));
        assertEquals("Passed", result(xml, "Step", "Galaxy S23.touch"));
        // The failed operation is named home alone, without the device prefix that the touch step
        // carries.
        assertEquals("Failed", result(xml, "Step", "home"));
        assertTrue(texts(xml, "//ReportNode[Data/Name='home']/Data/ErrorText").get(0).contains("is not locked"));
        assertTrue(texts(xml, "//ReportNode[Data/Name='Galaxy S23.touch']/Data/Description").get(0).contains("<td class='ex-value'>7</td>"));
        // The snapshot reference is relative to the generated folder and is awaited there.
        String snapshot = texts(xml, "//ReportNode[Data/Name='Galaxy S23.touch']/Data/Snapshot/@reference").get(0);
        assertTrue(snapshot, waitFor(new File(generatedFolder(), snapshot)).isFile());
    }

    @Test
    public void factoryOperationsAreStepsWithTheirArgumentsAtTheTestsLevel() throws Exception {
        reporter.init(configuration());
        reporter.startTest("factories");
        // The first launch succeeds and the second, for a browser that is not installed, throws.
        // Both become BrowserFactory.launch steps directly under the test, Passed and then Failed.
        BrowserFactory.launch(BrowserType.CHROME);
        TreeView tree = new TestObjectFactory().createTestObjectFor(TreeView.class, new TreeViewDescription.Builder().build());
        tree.selectNode("Favorites;SU01");
        // Locking by id records a MobileLab.lockDevice step whose description contains the id.
        Device phone = MobileLab.lockDeviceById("pixel-7");
        phone.unlock();
        try {
            BrowserFactory.launch(BrowserType.EDGE);
        } catch (ReplayBrowserNotInstalledException expected) {
        }
        reporter.endTest();

        Document xml = generate();
        // The two placeholders take the step name and then the Data child. The path keeps only
        // steps that are direct children of a Test node.
        String step = "//ReportNode[@type='Test']/ReportNode[@type='Step'][Data/Name='%s']/Data/%s";
        assertEquals(Arrays.asList("Passed", "Failed"), texts(xml, String.format(step, "BrowserFactory.launch", "Result")));
        assertTrue(texts(xml, String.format(step, "BrowserFactory.launch", "Description")).get(0).contains("CHROME"));
        assertTrue(texts(xml, String.format(step, "BrowserFactory.launch", "ErrorText")).get(0).contains("Edge is not installed"));
        assertTrue(texts(xml, String.format(step, "MobileLab.lockDevice", "Description")).get(0).contains("pixel-7"));
    }

    /**
     * A minimal test object whose annotations give the Web.Page prefix seen in the context node
     * names. Its parent chain decides how the steps nest.
     */
    @Technology(TechnologyName = "Web")
    @LeanFtType(TypeName = "Page")
    public static class Page implements TestObject {
        private final TestObject parent;
        private final String name;

        Page(TestObject parent, String name) {
            this.parent = parent;
            this.name = name;
        }

        @Override public Description getDescription() { return null; }
        @Override public TestObject getParent() { return parent; }
        @Override public String getDisplayName() { return name; }
        /**
         * The body is empty; only its Method object is used, as the operation in the event
         * arguments.
         */
        public void click() { }
    }

    /** Sends the events of a click on the object, as the operation wrapper does, with the engine's data. */
    private static void click(TestObject object, Object engineData) throws Exception {
        OperationEvents events = ServiceRegistry.getDefaultContainer().getOperationEvents();
        TestObjectOperationEventArgs args = new TestObjectOperationEventArgs(Page.class.getMethod("click"), object, new Object[0]);
        // Events go in the order before, additional data, after, as in a real operation, with the
        // engine data set on the same arguments between them.
        events.sendOnBeforeOperation(object, args);
        args.setAdditionalInfo(engineData);
        events.sendOnOperationAdditionalDataRecieved(object, args);
        events.sendOnAfterOperation(object, args);
    }

    @Test
    public void operationsNestInTheContextsOfTheirObjects() throws Exception {
        reporter.init(configuration());
        reporter.startTest("contexts");
        Page window = new Page(null, "window");
        Page frame = new Page(window, "frame");
        // After the button's click, the frame's click must land in the frame context already open,
        // so window holds exactly one frame context.
        click(new Page(frame, "button"), null);
        click(frame, null);
        // Engine data that names the node but gives no path still places the step under a node for
        // dialog.
        click(new Page(null, "dialog"), Map.of("ReportEventData", Map.of("NodeName", "dialog")));
        reporter.endTest();

        Document xml = generate();
        String context = "//ReportNode[@type='Test']/ReportNode[Data/Name='Web.Page.window']/ReportNode[@type='Context']";
        assertEquals("the frame's open context is reused", Arrays.asList("Web.Page.frame"), texts(xml, context + "/Data/Name"));
        assertEquals(Arrays.asList("frame.click"), texts(xml, context + "/ReportNode[@type='Step']/Data/Name"));
        assertEquals("engine data without a path", Arrays.asList("dialog.click"),
                texts(xml, "//ReportNode[@type='Test']/ReportNode[Data/Name='Web.Page.dialog']/ReportNode/Data/Name"));
    }

    @Test
    public void imageCheckpointsCompareAndFindTheSnapshot() throws Exception {
        ModifiableReportConfiguration configuration = configuration();
        // As in the first test, Results exists and overriding is off, so the checkpoint images
        // must go to Results1.
        configuration.setOverrideExisting(false);
        new File(folder.getRoot(), "Results").mkdir();
        reporter.init(configuration);
        Device phone = MobileLab.lockDeviceById("pixel-7");
        try {
            BufferedImage snapshot = (BufferedImage) ((TestObjectBase) phone).getSnapshot();
            BufferedImage changed = (BufferedImage) ((TestObjectBase) phone).getSnapshot();
            // Changing one pixel of the second snapshot makes it differ from the device's image by
            // exactly that pixel.
            changed.setRGB(0, 0, 0x123456);

            assertTrue(ImageUtility.verifyImageMatch(phone, snapshot, 0, 0).getImagesMatch());
            assertFalse(ImageUtility.verifyImageMatch(phone, changed, 0, 0).getImagesMatch());
            // The one-pixel difference fails when the last two arguments are 0, but passes once
            // the third argument is 1.
            assertTrue(ImageUtility.verifyImageMatch(phone, changed, 1, 0).getImagesMatch());
            // A 30 by 20 crop taken at 10,10 from the snapshot is found. A blank 5 by 5 image is
            // not, and null is returned.
            assertNotNull(ImageUtility.verifyImageExists(phone, snapshot.getSubimage(10, 10, 30, 20), 100));
            assertNull(ImageUtility.verifyImageExists(phone, new BufferedImage(5, 5, BufferedImage.TYPE_INT_RGB), 100));
        } finally {
            phone.unlock();
        }

        Document xml = generate();
        // Each of the five checks writes a Mix node in call order: match, mismatch, tolerated
        // match, found, not found.
        assertEquals(Arrays.asList("Passed", "Failed", "Passed", "Passed", "Failed"), texts(xml, "//ReportNode[@type='Mix']/Data/Result"));
        // The second Mix node, the failed match, refers to a difference image stored in the
        // generated folder.
        String delta = texts(xml, "//ReportNode[@type='Mix'][2]//bmpChkPointFileDifferent").get(0);
        assertTrue("checkpoint images land in the report's own folder", waitFor(new File(generatedFolder(), delta)).isFile());
        assertTrue(generatedFolder().endsWith("Results1"));
    }
}
