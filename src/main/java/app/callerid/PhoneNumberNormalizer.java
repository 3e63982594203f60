package app.callerid;

/**
 * Brings phone numbers to one form so that they can be compared.
 */
public final class PhoneNumberNormalizer {

    /**
     * Keeps the digits and a leading "+"; spaces, dashes, brackets and the like are dropped. For
     * example "+47 (22) 12-34" gives "+47221234". A null number gives "".
     */
    public static String normalize(String number) {
        if (number == null) {
            return "";
        }
        String digits = number.replaceAll("[^0-9]", "");
        // The plus is looked for on the trimmed text, so " +47" keeps it. A "+" anywhere later is
        // dropped with the other non-digits.
        return number.trim().startsWith("+") ? "+" + digits : digits;
    }

    /**
     * True for a normalized number: digits, with an optional leading "+".
     */
    public static boolean isValid(String number) {
        // An empty string fails, so the "" that normalize gives for null is never valid.
        return number != null && number.matches("\\+?[0-9]+");
    }
}
