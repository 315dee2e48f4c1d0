/*
 * Builds mobile and SAP GUI test objects from descriptions through the SDK factories and drives
 * them against the shared engine that TestEngine starts. It checks the values the objects read
 * back and the operation log the engine keeps for each object. The log is read through the proxy's
 * invocation handler, so each object's calls can be compared as a list of "Name [args]" strings. A
 * third test checks that setters and builders give equal descriptions and that the SAP tree enum
 * convertors round-trip every value.
 */
package com.hp.lft.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hp.lft.sdk.internal.TestObjectBase;
import com.hp.lft.sdk.internal.TestObjectFactory;
import com.hp.lft.sdk.internal.mobile.MobileTestObjectFactory;
import com.hp.lft.sdk.internal.sap.gui.TreeSelectionModeConvertor;
import com.hp.lft.sdk.internal.sap.gui.TreeTypeConvertor;
import com.hp.lft.sdk.mobile.ApplicationDescription;
import com.hp.lft.sdk.mobile.DeviceDescription;
import com.hp.lft.sdk.mobile.EditField;
import com.hp.lft.sdk.mobile.EditFieldDescription;
import com.hp.lft.sdk.sap.gui.TreeSelectionMode;
import com.hp.lft.sdk.sap.gui.TreeType;
import com.hp.lft.sdk.sap.gui.TreeView;
import com.hp.lft.sdk.sap.gui.TreeViewDescription;
import com.hp.lft.sdk.sap.gui.TreeViewNode;
import com.hp.lft.sdk.sap.ui5.DatePickerDisplayMode;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Test objects that the SDK's factories make from descriptions, served by DynamicObjectProxy.
 */
public class DescribedTestObjectsTest {
    /**
     * JUnit makes a new instance per test, so each test gets an empty listener; it is registered
     * only around the calls whose events are checked.
     */
    private final RecordingListener listener = new RecordingListener();

    @Before
    public void start() throws Exception {
        // Starts the engine once for all tests and points the communication client at its port;
        // later calls return the running engine.
        TestEngine.start();
    }

    private static List<Object> engineLog(Object testObject) throws GeneralLeanFtException {
        // The factory's objects are dynamic proxies whose invocation handler is the
        // TestObjectBase, so the handler, not the proxy, is cast to reach the real object.
        TestObjectBase base = (TestObjectBase) Proxy.getInvocationHandler(testObject);
        // The engine exposes each object's calls as an "OperationLog" array of strings such as
        // "SetText [ann]"; wrapping it in a list lets assertEquals compare it with an expected
        // list.
        return Arrays.asList((Object[]) base.getRealObjectProperty("OperationLog", Object[].class));
    }

    @Test
    public void aMobileEditFieldOperatesThroughTheEngine() throws Exception {
        // Read before the listener is registered, so this getText leaves no event in the listener.
        EditField field = new MobileTestObjectFactory().createTestObjectFor(EditField.class, new EditFieldDescription.Builder().text("user").build());
        assertEquals("user", field.getText());
        listener.register();
        try {
            // The first operation after registering, so the first three recorded events belong to
            // setText.
            field.setText("ann");
            assertEquals("ann", field.getText());
            assertFalse(field.isPassword());
            field.setSecure("s3cret");
            field.setFocus();
            assertTrue(field.isPassword());
        } finally {
            // Unregistered in finally so a failed assertion does not leave the listener attached
            // to the default container for later tests.
            listener.unregister();
        }
        // Only the setters and setFocus are logged; the getText and isPassword reads above are
        // expected to add nothing.
        assertEquals(Arrays.asList("SetText [ann]", "SetSecure [s3cret]", "SetFocus []"), engineLog(field));
        // Each operation sends before, then additional data, then after; only the first three
        // events are checked.
        assertEquals(Arrays.asList("before:setText", "data:setText", "after:setText"), listener.events.subList(0, 3));
    }

    @Test
    public void aSapTreeViewOperatesThroughTheEngine() throws Exception {
        TreeView tree = new TestObjectFactory().createTestObjectFor(TreeView.class, new TreeViewDescription.Builder()
                .treeType(TreeType.COLUMN).selectionMode(TreeSelectionMode.MULTIPLE_NODE).enabled(true).build());
        assertEquals(TreeType.COLUMN, tree.getTreeType());
        assertEquals(TreeSelectionMode.MULTIPLE_NODE, tree.getSelectionMode());
        assertTrue(tree.isEnabled());

        // The path is the node names joined with ";", "Root;Child" here, as the selected node's
        // path below shows.
        String path = tree.buildNodePath("Root", "Child");
        tree.selectNode(path);
        assertEquals("Root;Child", tree.getSelectedNode().getPath());
        assertEquals("Child", tree.getSelectedItem());
        TreeViewNode node = tree.getNode("Root;Other");
        tree.activateNode(node);
        // A node argument is logged as its properties, "{path=Root;Other}".
        tree.selectNode(node);
        tree.clickColumn("Name");
        // Numbers reach the engine as doubles, so the int 2 is logged as "2.0" and the header
        // index 1 as "1.0".
        tree.clickColumn(2);
        tree.openContextMenu();
        tree.openHeaderContextMenu(1);
        tree.selectMenuItemById("copy");
        tree.pressEnter();
        // Selecting the node object moved the selection, so the selected item is now the last path
        // segment "Other".
        assertEquals("Other", tree.getSelectedItem());
        assertEquals(Arrays.asList("BuildNodePath [[Root, Child]]", "SelectNode [Root;Child]", "GetNode [Root;Other]",
                "ActivateNode [{path=Root;Other}]", "SelectNode [{path=Root;Other}]", "ClickColumn [Name]", "ClickColumn [2.0]",
                "OpenContextMenu []", "OpenHeaderContextMenu [1.0]", "SelectMenuItemById [copy]", "PressEnter []"), engineLog(tree));
    }

    @Test
    public void descriptionsBySettersEqualThoseByBuilders() {
        DeviceDescription device = new DeviceDescription();
        device.setId("d1");
        device.setName("Phone");
        // Property maps are compared, so the setter and the builder must write the same keys and
        // values.
        assertEquals(device.getProperties(), new DeviceDescription.Builder().id("d1").name("Phone").build().getProperties());

        ApplicationDescription application = new ApplicationDescription();
        application.setIdentifier("com.example");
        application.setVersion("2");
        assertEquals(application.getProperties(), new ApplicationDescription.Builder().identifier("com.example").version("2").build().getProperties());

        EditFieldDescription field = new EditFieldDescription();
        field.setText("x");
        assertEquals(field.getProperties(), new EditFieldDescription.Builder().text("x").build().getProperties());

        TreeViewDescription tree = new TreeViewDescription();
        tree.setTreeType(TreeType.LIST);
        tree.setSelectionMode(TreeSelectionMode.SINGLE_ITEM);
        assertEquals(tree.getProperties(), new TreeViewDescription.Builder().treeType(TreeType.LIST).selectionMode(TreeSelectionMode.SINGLE_ITEM).build().getProperties());
        assertEquals(TreeType.LIST, tree.getTreeType());
        assertEquals(TreeSelectionMode.SINGLE_ITEM, tree.getSelectionMode());

        // Each value must survive conversion to its string and back, which keeps the two
        // directions of each convertor in step.
        for (TreeType type : TreeType.values()) {
            assertEquals(type, TreeTypeConvertor.stringToTreeType(TreeTypeConvertor.treeTypeToString(type)));
        }
        for (TreeSelectionMode mode : TreeSelectionMode.values()) {
            assertEquals(mode, TreeSelectionModeConvertor.stringToSelectionMode(TreeSelectionModeConvertor.selectionModeToString(mode)));
        }
        assertEquals("2 weeks", DatePickerDisplayMode.TWO_WEEKS.getDatePickerDisplayModeString());
    }
}
