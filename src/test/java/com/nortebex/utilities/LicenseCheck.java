package com.nortebex.utilities;

import com.nortebex.support.WarningListener;

/**
 * Validates the licence and prints the outcome; UtilitiesTest runs it with HOME set to a folder.
 */
public class LicenseCheck {
    public static void main(String[] args) {
        try {
            new EvalLicense(new WarningListener()).ValidateLicense();
            System.out.println("valid");
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }
}
