package com.nortebex.localization;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The driver's messages, by key, from the bundle com.nortebex.localization.messages.
 */
public class MessageSource {
    private static final String BUNDLE = "com.nortebex.localization.messages";
    private static final MessageSource DEFAULT = new MessageSource();

    public static MessageSource getDefault() {
        return DEFAULT;
    }

    /**
     * The message with its parameters filled in, a missing one as nothing; a key that is not in the
     * bundle is returned as it is, followed by the parameters.
     *
     * @param errorId the error id, which the message does not show
     */
    public String loadMessage(Locale locale, int errorId, String key, Object... parameters) {
        Object[] arguments = parameters != null ? parameters : new Object[0];
        try {
            MessageFormat format = new MessageFormat(ResourceBundle.getBundle(BUNDLE, locale).getString(key), locale);
            Object[] filled = Arrays.copyOf(arguments, Math.max(arguments.length, format.getFormatsByArgumentIndex().length));
            Arrays.fill(filled, arguments.length, filled.length, "");
            return format.format(filled).trim();
        } catch (MissingResourceException e) {
            return key + (arguments.length > 0 ? " " + Arrays.toString(arguments) : "");
        }
    }
}
