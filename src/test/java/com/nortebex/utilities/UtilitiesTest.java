/*
 * Tests the licence check, LiteralType's code lookup and CalendarSetter. checkLicense runs
 * LicenseCheck in a child JVM with the same class path and with HOME pointed at a temporary
 * folder, so the test controls which licence file is found. It returns everything the child
 * printed, which the test searches for the expected message.
 */
package com.nortebex.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nortebex.dsi.ext.aetree.LiteralType;
import com.nortebex.dsi.utilities.CalendarSetter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.InvalidParameterException;
import java.sql.Date;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilitiesTest {
    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    private String checkLicense() throws Exception {
        ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), LicenseCheck.class.getName());
        builder.environment().put("HOME", home.getRoot().getPath());
        builder.environment().remove("WINDIR");
        // stderr is merged into stdout so that any message lands in the output. All the output is
        // read before waitFor, so a full pipe cannot stall the child.
        Process process = builder.redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();
        return output;
    }

    @Test
    public void theLicenseCheckRefusesAMissingOrDamagedFile() throws Exception {
        String missing = checkLicense();
        assertTrue(missing, missing.contains("could not be read"));
        // The licence path is cut out of the first message, from where the temporary folder's path
        // starts up to " could not be read", so the files written next are exactly the one the
        // check looked for.
        File licenseFile = new File(missing.substring(missing.indexOf(home.getRoot().getPath()), missing.indexOf(" could not be read")));
        // A file of 28 zero bytes, and then one of 5, must both be reported as corrupted.
        Files.write(licenseFile.toPath(), new byte[28]);
        String damaged = checkLicense();
        assertTrue(damaged, damaged.contains("is corrupted"));
        Files.write(licenseFile.toPath(), new byte[5]);
        String short_ = checkLicense();
        assertTrue(short_, short_.contains("is corrupted"));
    }

    @Test
    public void literalTypesMapTheirCodes() {
        // Codes 0 and 21 map to types and -1 gives INVALID, while 23 is out of range and throws
        // InvalidParameterException.
        assertEquals(LiteralType.APPROXIMATE_NUMERIC, LiteralType.getType(0));
        assertEquals(LiteralType.INTERVAL_SECOND, LiteralType.getType(21));
        assertEquals(LiteralType.INVALID, LiteralType.getType(-1));
        try {
            LiteralType.getType(23);
            fail();
        } catch (InvalidParameterException e) {
            // out of range
        }
    }

    @Test
    public void calendarSetterShiftsADateByTheCalendarsZone() {
        TimeZone saved = TimeZone.getDefault();
        // With UTC as the default zone, Date.valueOf gives midnight UTC. The old default is
        // restored in finally so that later tests keep their zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            Date midnightUtc = Date.valueOf("2024-03-01");
            Calendar tokyo = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"));
            // Tokyo is UTC+9, so the same wall-clock midnight there is 9 × 3600 × 1000 =
            // 32,400,000 ms earlier. A null calendar leaves the time unchanged.
            assertEquals(midnightUtc.getTime() - 9 * 3600 * 1000L, CalendarSetter.getDate(midnightUtc, tokyo).getTime());
            assertEquals(midnightUtc.getTime(), CalendarSetter.getDate(midnightUtc, null).getTime());
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
