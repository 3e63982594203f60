package util;

/**
 * Checks ad network ids.
 */
public final class IdValidator {

    /**
     * True for an id made of digits only, such as a publisher or ad space id.
     */
    public static boolean isValid(String id) {
        // Null and "" give false, since + needs at least one digit. "007" passes, "-1" and "1.5"
        // do not.
        return id != null && id.matches("[0-9]+");
    }
}
