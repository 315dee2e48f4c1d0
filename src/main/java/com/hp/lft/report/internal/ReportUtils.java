/*
 * Static helpers for the report: trimming and escaping text, saving a DOM document as indented
 * UTF-8 XML, reading the LeanFtType and Technology annotations of a test object's class, and
 * copying images. Io groups the path and folder helpers, and Registry runs the reg command.
 * Registry calls start an external process and block until it ends.
 */
package com.hp.lft.report.internal;

import com.hp.lft.report.ReportException;
import com.hp.lft.sdk.TestObject;
import com.hp.lft.sdk.internal.metadata.LeanFtType;
import com.hp.lft.sdk.internal.metadata.Technology;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Deque;
import java.util.Map;
import java.util.Objects;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Helpers of the report.
 */
public class ReportUtils {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Removes the given text from both ends, as often as it is there.
     */
    public static String trim(String value, String chars) {
        // The leading loop finishes before the trailing one runs. Example: trim("ababxab", "ab")
        // strips "ab" twice from the front to give "xab", then once from the back to give "x". The
        // isEmpty guard stops an empty chars from looping forever.
        String result = value;
        while (!chars.isEmpty() && result.startsWith(chars)) {
            result = result.substring(chars.length());
        }
        while (!chars.isEmpty() && result.endsWith(chars)) {
            result = result.substring(0, result.length() - chars.length());
        }
        return result;
    }

    public static String trimBrackets(String value) {
        // Removes at most one "[" at the start and one "]" at the end: "[[a]]" becomes "[a]".
        return value == null ? null : value.replaceAll("^\\[|\\]$", "");
    }

    public static void saveXml(Document document, String path) throws ReportException {
        try {
            File file = new File(path);
            if (file.getAbsoluteFile().getParentFile() != null) {
                file.getAbsoluteFile().getParentFile().mkdirs();
            }
            // Creating the transformer can also fail with a TransformerException, so that failure
            // is wrapped with the path just like a write failure.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.ENCODING, StandardCharsets.UTF_8.name());
            transformer.transform(new DOMSource(document), new StreamResult(file));
        } catch (TransformerException e) {
            throw new ReportException(String.format("Could not save %s", path), e);
        }
    }

    public static String getLeanFtTypeFromTestObject(TestObject testObject) {
        // A null test object gives no class, so null comes back, as it does when no type in the
        // hierarchy carries the annotation.
        LeanFtType type = findAnnotation(testObject == null ? null : testObject.getClass(), LeanFtType.class);
        return type != null ? type.TypeName() : null;
    }

    public static String getTechnologyFromTestObject(TestObject testObject) {
        Technology technology = findAnnotation(testObject == null ? null : testObject.getClass(), Technology.class);
        return technology != null ? technology.TechnologyName() : null;
    }

    /**
     * The annotation on the class, its superclasses or the interfaces they implement, nearest first.
     */
    private static <A extends java.lang.annotation.Annotation> A findAnnotation(Class<?> type, Class<A> annotationType) {
        // Breadth-first over a queue: the class, then its superclass and direct interfaces, then
        // theirs. The first match wins, so an annotation on a subclass hides one on its
        // superclass.
        Deque<Class<?>> types = new ArrayDeque<Class<?>>();
        if (type != null) {
            types.add(type);
        }
        while (!types.isEmpty()) {
            Class<?> current = types.poll();
            if (current.isAnnotationPresent(annotationType)) {
                return current.getAnnotation(annotationType);
            }
            if (current.getSuperclass() != null) {
                types.add(current.getSuperclass());
            }
            for (Class<?> implemented : current.getInterfaces()) {
                types.add(implemented);
            }
        }
        return null;
    }

    public static Date getCurrentDateTime() {
        return new Date();
    }

    /**
     * The object as the type, or null when it is not one.
     */
    public static <T> T as(Class<T> type, Object object) {
        return type.isInstance(object) ? type.cast(object) : null;
    }

    public static String xmlEscapeText(String text) {
        if (text == null) {
            return "";
        }
        // The ampersand is replaced first; otherwise the "&" of each entity made by the later
        // replacements would be escaped again. Example: "a<b & 'c'" becomes "a&lt;b &amp;
        // &apos;c&apos;".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }

    public static String getNotNullValueFromMap(Map<String, String> map, String key) {
        String value = map != null ? map.get(key) : null;
        return value != null ? value : "";
    }

    public static boolean areStringsEqual(String first, String second) {
        return Objects.equals(first, second);
    }

    public static RenderedImage deepCopy(RenderedImage image) {
        // Drawing onto a new ARGB buffer gives a copy with its own pixels, whatever the source's
        // image type.
        BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = copy.createGraphics();
        graphics.drawRenderedImage(image, new AffineTransform());
        graphics.dispose();
        return copy;
    }

    /**
     * File helpers; a backslash in a path is taken as the separator.
     */
    public static class Io {

        public static String pathCombine(String first, String second) {
            // Backslashes become the platform separator in both parts. Example with "/":
            // pathCombine("out", "img\\a.png") gives "out/img/a.png"; a null or empty first part
            // gives "img/a.png".
            String relative = second.replace('\\', File.separatorChar);
            return isNullOrEmpty(first) ? relative : new File(first.replace('\\', File.separatorChar), relative).getPath();
        }

        public static boolean fileExists(String path) {
            return !isNullOrEmpty(path) && new File(path).exists();
        }

        public static boolean directoryExists(String path) {
            return !isNullOrEmpty(path) && new File(path).isDirectory();
        }

        public static void createDirectory(String path) {
            new File(path).mkdirs();
        }

        public static void deleteDirectory(String path) {
            delete(new File(path));
        }

        private static void delete(File file) {
            // Depth-first: children are deleted before their folder, since a folder is only
            // deleted when empty. For a plain file, listFiles gives null, so only the file itself
            // is deleted.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
            file.delete();
        }

        public static String replaceToAbsolutePath(String path) {
            return getAbsolutePath(path);
        }

        public static String getAbsolutePath(String path) {
            // A relative path is resolved against the working directory; an absolute one is kept
            // as it is.
            return new File(path).getAbsolutePath();
        }
    }

    /**
     * The Windows registry, through the reg command; where there is none, values read as missing.
     */
    public static class Registry {
        private static final String LAST_REPORTS_KEY = "HKEY_CURRENT_USER\\Software\\RunResults\\LastReportRun";

        public static String getRegistryValue(String key, String name) {
            try {
                // Error output is merged into the same stream, so one reader drains everything.
                // The reader runs on its own thread, so reg cannot stall on a full output pipe
                // while this thread waits.
                Process process = new ProcessBuilder("reg", "query", key, "/v", name).redirectErrorStream(true).start();
                StreamReader reader = new StreamReader(process.getInputStream());
                reader.start();
                process.waitFor();
                // Joining after waitFor makes sure the whole output has been read before the
                // result is used.
                reader.join();
                for (String line : reader.getResult().split("\\R")) {
                    // A matching line holds the name, a REG_ type and the value. Splitting at the
                    // type keeps a value that contains spaces whole, and the name is compared
                    // without regard to case.
                    String[] parts = line.trim().split("\\s+REG_\\w+\\s+", 2);
                    if (parts.length == 2 && parts[0].equalsIgnoreCase(name)) {
                        return parts[1].trim();
                    }
                }
            } catch (IOException | InterruptedException e) {
                // no registry here
            }
            return null;
        }

        public static void setLastReportRunForProcess(Integer processId, String reportPath) {
            try {
                // The /f flag overwrites an existing value without a prompt; the process id is the
                // value's name and the report path is its data.
                new ProcessBuilder("reg", "add", LAST_REPORTS_KEY, "/v", String.valueOf(processId), "/d", reportPath, "/f").start().waitFor();
            } catch (IOException | InterruptedException e) {
                // no registry here
            }
        }

        /**
         * Reads a stream to its end on its own thread.
         */
        public static class StreamReader extends Thread {
            private final InputStream stream;
            private String result = "";

            public StreamReader(InputStream stream) {
                this.stream = stream;
            }

            @Override
            public void run() {
                try {
                    result = new String(stream.readAllBytes(), StandardCharsets.UTF_8);
                } catch (IOException e) {
                    result = "";
                }
            }

            public String getResult() {
                return result;
            }
        }
    }
}
