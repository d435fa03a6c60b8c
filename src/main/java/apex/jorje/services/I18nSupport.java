/*
 * Looks up a message pattern by key in the labels bundle and fills its placeholders with the given
 * arguments through MessageFormat.
 */
package apex.jorje.services;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Formats the compiler's messages from the labels resource.
 */
public final class I18nSupport {

    private static final ResourceBundle LABELS = ResourceBundle.getBundle("apex.jorje.services.labels");

    private I18nSupport() {
    }

    public static String getLabel(String key, Object... args) {
        // An unknown key throws MissingResourceException.
        return MessageFormat.format(LABELS.getString(key), args);
    }
}
