/*
 * Launches, attaches to and lists browsers through BrowserFactory against the shared engine, which
 * offers only Chrome and Firefox, while a RecordingListener registered around each test captures
 * the operation events. The tests check which events an operation raises on success and on
 * failure, and that a refused launch or attach throws the matching exception. Browsers stay open
 * in the engine between tests, so counts are checked as lower bounds. The description test builds
 * each description by setters and by builder, then reads the engine's no-match answer to see the
 * property names and values it received.
 */
package com.hp.lft.sdk.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hp.lft.sdk.GeneralLeanFtException;
import com.hp.lft.sdk.GeneralReplayException;
import com.hp.lft.sdk.PropertiesDescription;
import com.hp.lft.sdk.RecordingListener;
import com.hp.lft.sdk.ReplayBrowserNotInstalledException;
import com.hp.lft.sdk.TestEngine;
import com.hp.lft.sdk.internal.ServiceRegistry;
import com.hp.lft.sdk.internal.TestObjectOperationErrorEventArgs;
import com.hp.lft.sdk.sap.ui5.PasswordDescription;
import com.hp.lft.sdk.sap.ui5.RadioButtonDescription;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BrowserFactoryTest {
    /**
     * A fresh listener per test instance, registered in start and removed in stop so that no
     * test's events reach another's list.
     */
    private final RecordingListener listener = new RecordingListener();

    @Before
    public void start() throws Exception {
        TestEngine.start();
        listener.register();
    }

    @After
    public void stop() {
        listener.unregister();
    }

    /**
     * A description holding only the type, which attach and getAllOpenBrowsers match against open
     * browsers.
     */
    private static BrowserDescription ofType(BrowserType type) {
        return new BrowserDescription.Builder().type(type).build();
    }

    @Test
    public void launchGivesABrowserOfEachOfferedType() throws Exception {
        Browser chrome = BrowserFactory.launch(BrowserType.CHROME);
        Browser firefox = BrowserFactory.launch(BrowserType.FIREFOX);

        assertEquals(BrowserType.CHROME, typeOf(chrome));
        assertEquals(BrowserType.FIREFOX, typeOf(firefox));
        // A successful launch raises before, additional data and after, in that order.
        assertEquals(Arrays.asList("before:launch", "data:launch", "after:launch"), listener.events.subList(0, 3));
    }

    @Test
    public void launchOfATypeTheEngineDoesNotOfferIsRefusedAsNotInstalled() throws Exception {
        try {
            // Edge is not among the types the engine offers, so the launch is refused as not
            // installed.
            BrowserFactory.launch(BrowserType.EDGE);
            fail();
        } catch (ReplayBrowserNotInstalledException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Edge"));
            // A failed launch raises before and then error, with no after.
            assertEquals(Arrays.asList("before:launch", "error:launch"), listener.events);
            // The error event at index 1 carries the very exception thrown to the caller.
            assertSame(e, ((TestObjectOperationErrorEventArgs) listener.eventArgs.get(1)).getException());
        }
    }

    @Test
    public void attachFindsAnOpenBrowserByItsDescription() throws Exception {
        BrowserFactory.launch(BrowserType.FIREFOX);
        // Clears the launch's events so that only attach's are checked.
        listener.events.clear();

        Browser attached = BrowserFactory.attach(ofType(BrowserType.FIREFOX));

        assertEquals(BrowserType.FIREFOX, typeOf(attached));
        // A successful attach raises no events; only a failing one does.
        assertTrue("attach reports only its errors", listener.events.isEmpty());
        try {
            // No Internet Explorer browser is open, so attach fails; the message names the type by
            // its display string.
            BrowserFactory.attach(ofType(BrowserType.INTERNET_EXPLORER));
            fail();
        } catch (GeneralReplayException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("type=Internet Explorer"));
            assertEquals(Arrays.asList("before:attach", "error:attach"), listener.events);
        }
    }

    @Test
    public void anErrorReplyWithoutAHandlerIsThrownByTheClient() {
        try {
            // With no error handler passed, the client throws the engine's error reply itself.
            ServiceRegistry.getDefaultContainer().getCommunicationClient().send("NoSuchMessage", null, null);
            fail();
        } catch (GeneralLeanFtException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Unknown message NoSuchMessage"));
        }
    }

    @Test
    public void getAllOpenBrowsersListsTheMatchingOnes() throws Exception {
        BrowserFactory.launch(BrowserType.CHROME);
        BrowserFactory.launch(BrowserType.FIREFOX);

        Browser[] chromes = BrowserFactory.getAllOpenBrowsers(ofType(BrowserType.CHROME));
        Browser[] all = BrowserFactory.getAllOpenBrowsers(new BrowserDescription());

        // Browsers launched by other tests remain open, so only a lower bound is checked.
        assertTrue(chromes.length >= 1);
        for (Browser browser : chromes) {
            assertEquals(BrowserType.CHROME, typeOf(browser));
        }
        // The unfiltered list also holds the Firefox just launched, which the Chrome search cannot
        // include, hence at least one more.
        assertTrue(all.length >= chromes.length + 1);
        // An Edge launch is always refused, so no Edge browser is ever open.
        assertEquals(0, BrowserFactory.getAllOpenBrowsers(ofType(BrowserType.EDGE)).length);
    }

    @Test
    public void webDescriptionsBySettersAndByBuildersReachTheEngine() throws Exception {
        FrameDescription frame = new FrameDescription();
        frame.setURL("http://a");
        frame.setText("home");
        // The third argument is the property text the engine echoes back; here names and values
        // pass unchanged.
        assertReachesEngine(frame, new FrameDescription.Builder().url("http://a").text("home").build(), "url=http://a, text=home");

        ListBoxDescription listBox = new ListBoxDescription();
        listBox.setEnabled(false);
        listBox.setItems(new String[]{"a", "b"});
        // The engine receives enabled(false) as "disabled=1.0" and the items joined with ";".
        assertReachesEngine(listBox, new ListBoxDescription.Builder().enabled(false).items(new String[]{"a", "b"}).build(), "disabled=1.0, all items=a;b");
        assertArrayEquals(new String[]{"a", "b"}, listBox.getItems());

        MenuDescription menu = new MenuDescription();
        menu.setTopLevelMenuItems(new String[]{"File", "Edit"});
        menu.setTopLevelMenuItemsCount(2);
        // The count is an int on the Java side but arrives as 2.0.
        assertReachesEngine(menu, new MenuDescription.Builder().topLevelMenuItems(new String[]{"File", "Edit"}).topLevelMenuItemsCount(2).build(),
                "top level items=File;Edit, top level items count=2.0");

        TabStripDescription tabs = new TabStripDescription();
        tabs.setTabs(new String[]{"One"});
        assertReachesEngine(tabs, new TabStripDescription.Builder().tabs(new String[]{"One"}).build(), "all items=One");

        TreeViewDescription tree = new TreeViewDescription();
        tree.setSelectedNodePath("root;leaf");
        assertReachesEngine(tree, new TreeViewDescription.Builder().selectedNodePath("root;leaf").build(), "selection=root;leaf");

        NumericFieldDescription numeric = new NumericFieldDescription();
        numeric.setValue("5");
        numeric.setMin(1.0);
        NumericFieldDescription builtNumeric = new NumericFieldDescription.Builder().value("5").min(1.0).build();
        assertReachesEngine(numeric, builtNumeric, "value=5, min=1.0");
        // A value given as a string is read back as a Double, "5" giving 5.0.
        assertEquals(Double.valueOf(5), builtNumeric.getNumericValue());
        Locale locale = Locale.getDefault();
        // Under the German locale the decimal separator is a comma, yet 1.5 must still round-trip;
        // the default is restored in finally so other tests keep their locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(Double.valueOf(1.5), new NumericFieldDescription.Builder().numericValue(1.5).build().getNumericValue());
        } finally {
            Locale.setDefault(locale);
        }

        PasswordDescription password = new PasswordDescription();
        password.setValue("secret");
        assertReachesEngine(password, new PasswordDescription.Builder().value("secret").build(), "value=secret");

        RadioButtonDescription radio = new RadioButtonDescription();
        radio.setChecked(true);
        radio.setReadOnly(false);
        // checked(true) arrives as "state=on" while readonly keeps its false value.
        assertReachesEngine(radio, new RadioButtonDescription.Builder().checked(true).readOnly(false).build(), "state=on, readonly=false");
    }

    /**
     * The description made by setters equals the one made by the builder, and the engine, given it
     * in attach, names its properties in its no-match answer.
     */
    private static void assertReachesEngine(PropertiesDescription bySetters, BrowserDescription byBuilder, String expected) throws GeneralLeanFtException {
        // Comparing the toString forms checks the same keys and values in the same listing order.
        assertEquals(bySetters.getProperties().toString(), byBuilder.getProperties().toString());
        try {
            // No open browser has these properties, so attach must fail; its message is where the
            // received properties show.
            BrowserFactory.attach(byBuilder);
            fail();
        } catch (GeneralReplayException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("properties={" + expected + "}"));
        }
    }

    private static BrowserType typeOf(Browser browser) {
        List<BrowserType> types = Arrays.asList(BrowserType.values());
        for (BrowserType type : types) {
            // A browser's type is found by matching its description's "type" property against each
            // type's string; null means no type matched.
            if (type.getBrowserTypeString().equals(((PropertiesDescription) browser.getDescription()).getProperties().get("type"))) {
                return type;
            }
        }
        return null;
    }
}
