/*
 * STAND-IN for the automation engine, the outside host program that drives browsers and devices.
 * It drives nothing: it keeps the test objects that the SDK launches, attaches to and operates,
 * and answers the SDK's messages from that state.
 *
 * Run: java -cp <gson.jar> stubs/engine/StandInEngine.java <port> <browser types, e.g. Chrome,Firefox>
 *          [<mobile lab file, e.g. stubs/engine/mobile-lab.json: its configuration and its devices>]
 *
 * Protocol (the SDK's CommunicationClient): one JSON message a line, {"name": ..., "data": {...}};
 * one reply a line, {"status": 0, "data": {...}}, or an error {"status": code, "data":
 * {"ErrorMessage": ...}}. A test object is {"type", "id", "properties"}; the SDK names one by its
 * hierarchy, a list of such levels whose last is the object.
 */
package engine;

import com.google.gson.Gson;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.imageio.ImageIO;

public class StandInEngine {
    static final int BROWSER_NOT_INSTALLED = -119;
    static final int FAILED = -1;

    private final Gson gson = new Gson();
    private final ServerSocket server;
    private final Set<String> browserTypes;
    private final Map<Long, TestObj> objects = new LinkedHashMap<>();
    private final Map<String, TestObj> describedObjects = new HashMap<>();
    private final Set<Long> lockedDevices = new LinkedHashSet<>();
    private Map<String, Object> labConfiguration;
    private final Map<Long, String> snapshots = new HashMap<>();
    private int snapshotLevel;
    private long nextId = 1;

    /**
     * A test object the engine keeps: its type and its properties (named without regard to case),
     * which its operations change; "OperationLog" lists the methods run on it with their arguments.
     */
    static class TestObj {
        final long id;
        final String type;
        final Map<String, Object> properties = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        final List<String> operationLog = new ArrayList<>();

        TestObj(long id, String type, Map<String, Object> properties) {
            this.id = id;
            this.type = type;
            this.properties.putAll(properties);
            this.properties.put("OperationLog", operationLog);
        }

        Map<String, Object> toJson() {
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("type", type);
            json.put("id", id);
            Map<String, Object> described = new LinkedHashMap<>(properties);
            described.remove("OperationLog");
            json.put("properties", described);
            return json;
        }

        boolean matches(Map<String, Object> description) {
            for (Map.Entry<String, Object> property : description.entrySet()) {
                if (!String.valueOf(property.getValue()).equals(String.valueOf(properties.get(property.getKey())))) {
                    return false;
                }
            }
            return true;
        }
    }

    /** A refused message, answered with its code. */
    static class EngineError extends Exception {
        final int code;

        EngineError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public StandInEngine(int port, Set<String> browserTypes) throws IOException {
        this.server = new ServerSocket(port);
        this.browserTypes = browserTypes;
    }

    /** Offers the mobile lab's devices, and its configuration, from a JSON file. */
    @SuppressWarnings("unchecked")
    public synchronized StandInEngine withMobileLab(Path labFile) throws IOException {
        Map<String, Object> lab = gson.fromJson(Files.readString(labFile), Map.class);
        labConfiguration = (Map<String, Object>) lab.get("configuration");
        for (Object device : (List<Object>) lab.get("devices")) {
            TestObj object = new TestObj(nextId++, "Device", (Map<String, Object>) device);
            object.properties.put("ViewerOpen", false);
            objects.put(object.id, object);
        }
        return this;
    }

    public static void main(String[] args) throws IOException {
        StandInEngine engine = new StandInEngine(Integer.parseInt(args[0]),
                new LinkedHashSet<>(Arrays.asList(args.length > 1 ? args[1].split(",") : new String[0])));
        if (args.length > 2) {
            engine.withMobileLab(Path.of(args[2]));
        }
        System.out.println("Stand-in automation engine listening on port " + engine.getPort());
        engine.serve();
    }

    /** Starts serving in the background. */
    public StandInEngine start() {
        Thread thread = new Thread(this::serve, "stand-in engine");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    void serve() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread connection = new Thread(() -> talk(socket), "stand-in engine connection");
                connection.setDaemon(true);
                connection.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void talk(Socket socket) {
        try (Socket s = socket;
             BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
             Writer writer = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8)) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                Map<String, Object> message = gson.fromJson(line, Map.class);
                Map<String, Object> reply = new LinkedHashMap<>();
                try {
                    Map<String, Object> data = (Map<String, Object>) message.get("data");
                    reply.put("data", answer((String) message.get("name"), data != null ? data : new HashMap<>()));
                    reply.put("status", 0);
                } catch (EngineError e) {
                    reply.put("status", e.code);
                    reply.put("data", Map.of("ErrorMessage", e.getMessage()));
                } catch (RuntimeException e) {
                    reply.put("status", FAILED);
                    reply.put("data", Map.of("ErrorMessage", "Bad message: " + e));
                }
                writer.write(gson.toJson(reply) + "\n");
                writer.flush();
            }
        } catch (IOException e) {
            // the SDK went away
        }
    }

    @SuppressWarnings("unchecked")
    synchronized Map<String, Object> answer(String name, Map<String, Object> data) throws EngineError {
        switch (name) {
            case "LaunchApplication":
                return launch((String) data.get("type"), (Map<String, Object>) data.get("launch info"));
            case "AttachApplication": {
                List<Object> found = openApplications((String) data.get("type"), data.get("launch info"));
                if (found.isEmpty()) {
                    throw new EngineError(FAILED, String.format("No open %s matches %s", data.get("type"), lastLevel(data.get("launch info"))));
                }
                return (Map<String, Object>) found.get(0);
            }
            case "GetAllOpenApplication":
                return result(openApplications((String) data.get("type"), data.get("launch info")));
            case "GetObjectProperty": {
                TestObj object = find(data.get("object"));
                return withReportData(object, result(object.properties.get(data.get("property"))));
            }
            case "ExecuteMethod": {
                TestObj object = find(data.get("object"));
                return withReportData(object, result(execute(object, (String) data.get("method"), (List<Object>) data.get("args"))));
            }
            case "GetSnapshot":
                return result(snapshot(find(data.get("object"))));
            case "UpdateReportSettingsCommand":
                snapshotLevel = ((Number) ((Map<String, Object>) data.get("UpdateReportSessionSettings")).get("SnapshotData")).intValue();
                return new HashMap<>();
            case "GetEnvironmentInfo":
                return environment();
            case "GetDevicesWithOpenViewer": {
                List<Object> found = new ArrayList<>();
                for (TestObj object : objects.values()) {
                    if (object.type.equals("Device") && Boolean.TRUE.equals(object.properties.get("ViewerOpen"))) {
                        found.add(object.toJson());
                    }
                }
                return result(found);
            }
            case "OpenMobileDeviceRdpAndLaunchApp": {
                TestObj device = findDevice(Map.of("id", data.get("deviceid")));
                device.properties.put("ViewerOpen", true);
                device.properties.put("App", data.get("appid"));
                device.operationLog.add("LaunchApp " + Arrays.asList(data.get("appid"), data.get("isinstall"), data.get("isrestart")));
                return new HashMap<>();
            }
            case "GetMobileCenterConfiguration":
                if (labConfiguration == null) {
                    throw new EngineError(FAILED, "No mobile lab is configured");
                }
                return labConfiguration;
            default:
                throw new EngineError(FAILED, "Unknown message " + name);
        }
    }

    /** This machine's facts, for the run report. */
    private static Map<String, Object> environment() {
        Map<String, Object> info = new HashMap<>();
        try {
            info.put("machine_name", InetAddress.getLocalHost().getHostName());
        } catch (IOException e) {
            info.put("machine_name", System.getenv().getOrDefault("HOSTNAME", "localhost"));
        }
        info.put("os_version", System.getProperty("os.name") + " " + System.getProperty("os.version"));
        info.put("run_time", String.valueOf(ManagementFactory.getRuntimeMXBean().getUptime()));
        info.put("number_of_cpu", String.valueOf(Runtime.getRuntime().availableProcessors()));
        info.put("total_memory", String.valueOf(((com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getTotalMemorySize() / (1024 * 1024)));
        info.put("time_zone", TimeZone.getDefault().getID());
        info.put("locale", Locale.getDefault().toString());
        info.put("user", System.getProperty("user.name"));
        return info;
    }

    /**
     * Adds the report data of an operation on the object: its display name, and, when the report
     * asks for all snapshots (level 2), the object's snapshot.
     */
    private Map<String, Object> withReportData(TestObj object, Map<String, Object> reply) {
        Map<String, Object> eventData = new HashMap<>();
        Object name = object.properties.getOrDefault("name", object.type);
        eventData.put("DispTestObjectPath", String.valueOf(name));
        eventData.put("NodeName", String.valueOf(name));
        if (snapshotLevel == 2) {
            eventData.put("SnapshotBitmapRef", snapshot(object));
        }
        reply.put("AdditionalInfo", Map.of("ReportEventData", eventData));
        return reply;
    }

    /** The picture the engine keeps of an object (base64 PNG): a plain image in the object's own colors. */
    private String snapshot(TestObj object) {
        return snapshots.computeIfAbsent(object.id, id -> {
            BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setColor(new Color(Color.HSBtoRGB(id * 0.13f, 0.5f, 0.9f)));
            graphics.fillRect(0, 0, 120, 80);
            graphics.setColor(Color.DARK_GRAY);
            graphics.fillRect(20 + (int) (id % 5) * 10, 20, 40, 30);
            graphics.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", png);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return Base64.getEncoder().encodeToString(png.toByteArray());
        });
    }

    private static Map<String, Object> result(Object value) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("Result", value);
        return reply;
    }

    private Map<String, Object> launch(String type, Map<String, Object> launchInfo) throws EngineError {
        if ("Browser".equals(type)) {
            if (!browserTypes.contains(launchInfo.get("type"))) {
                throw new EngineError(BROWSER_NOT_INSTALLED, String.format("The browser %s is not installed", launchInfo.get("type")));
            }
            TestObj browser = new TestObj(nextId++, type, launchInfo);
            objects.put(browser.id, browser);
            return browser.toJson();
        }
        if ("Device".equals(type)) {
            TestObj device = findDevice(launchInfo);
            if (!lockedDevices.add(device.id)) {
                throw new EngineError(FAILED, String.format("The device %s is locked", device.properties.get("id")));
            }
            return device.toJson();
        }
        throw new EngineError(FAILED, "Cannot launch a " + type);
    }

    private TestObj findDevice(Map<String, Object> description) throws EngineError {
        for (TestObj object : objects.values()) {
            if (object.type.equals("Device") && object.matches(description)) {
                return object;
            }
        }
        throw new EngineError(FAILED, "No device matches " + description);
    }

    @SuppressWarnings("unchecked")
    private List<Object> openApplications(String type, Object hierarchy) {
        Map<String, Object> description = (Map<String, Object>) lastLevel(hierarchy).getOrDefault("properties", new HashMap<>());
        List<Object> found = new ArrayList<>();
        for (TestObj object : objects.values()) {
            if (object.type.equals(type) && object.matches(description)) {
                found.add(object.toJson());
            }
        }
        return found;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> lastLevel(Object hierarchy) {
        List<Object> levels = (List<Object>) hierarchy;
        return levels == null || levels.isEmpty() ? new HashMap<>() : (Map<String, Object>) levels.get(levels.size() - 1);
    }

    /** The object a hierarchy names: by its id, or, for one made from a description, by the description. */
    @SuppressWarnings("unchecked")
    private TestObj find(Object hierarchy) throws EngineError {
        Map<String, Object> level = lastLevel(hierarchy);
        Map<String, Object> properties = (Map<String, Object>) level.get("properties");
        if (level.get("id") != null) {
            TestObj object = objects.get(((Number) level.get("id")).longValue());
            if (object == null) {
                throw new EngineError(FAILED, "Unknown object " + level);
            }
            return object;
        }
        String key = gson.toJson(hierarchy);
        TestObj object = describedObjects.get(key);
        if (object == null) {
            object = new TestObj(nextId++, (String) level.get("type"), properties != null ? properties : new HashMap<>());
            describedObjects.put(key, object);
            objects.put(object.id, object);
        }
        return object;
    }

    /**
     * Runs a method: SetX(value) sets the property X, and GetX() and IsX() read it; the others are
     * logged, and those that change the object's state change it. A device must be locked.
     */
    private Object execute(TestObj object, String method, List<Object> args) throws EngineError {
        Map<String, Object> state = object.properties;
        Object first = args.isEmpty() ? null : args.get(0);
        if ((method.startsWith("Get") || method.startsWith("Is")) && args.isEmpty()) {
            return state.get(method.substring(method.startsWith("Is") ? 2 : 3));
        }
        if (object.type.equals("Device") && !lockedDevices.contains(object.id)) {
            throw new EngineError(FAILED, String.format("The device %s is not locked", state.get("id")));
        }
        object.operationLog.add(method + " " + args);
        switch (method) {
            case "SetSecure":
                state.put("Text", first);
                state.put("Password", true);
                return null;
            case "SetFocus":
                state.put("Focused", true);
                return null;
            case "OpenViewer":
            case "CloseViewer":
                state.put("ViewerOpen", method.equals("OpenViewer"));
                return null;
            case "Unlock":
                lockedDevices.remove(object.id);
                return null;
            case "StartNV":
            case "StopNV":
                state.put("NetworkVirtualization", first);
                return null;
            case "GPSRelocate":
                state.put("GPSLocation", args);
                return null;
            case "SelectNode": {
                String path = nodePath(first);
                state.put("SelectedNode", path);
                state.put("SelectedItem", path.substring(path.lastIndexOf(';') + 1));
                return null;
            }
            case "ActivateNode":
                state.put("ActivatedNode", nodePath(first));
                return null;
            case "GetNode":
                return nodePath(first);
            case "BuildNodePath": {
                List<String> elements = new ArrayList<>();
                for (Object element : (List<?>) first) {
                    elements.add(String.valueOf(element));
                }
                return String.join(";", elements);
            }
            default:
                if (method.startsWith("Set") && args.size() == 1) {
                    state.put(method.substring(3), first);
                }
                return null;
        }
    }

    /** A tree node's path: given as the path, or as the node ({"path": ...}). */
    private static String nodePath(Object node) {
        return node instanceof Map ? String.valueOf(((Map<?, ?>) node).get("path")) : String.valueOf(node);
    }
}
