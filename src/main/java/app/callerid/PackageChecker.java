package app.callerid;

/**
 * Checks package names before they are used or passed on.
 */
public final class PackageChecker {

    /**
     * True for a well-formed Android package name: at least two dot-separated parts, each
     * starting with a letter and holding only letters, digits and underscores.
     */
    public static boolean isValid(String packageName) {
        // matches needs the whole string to fit. "app" alone, ".com.app" and "com.app " all give
        // false.
        return packageName != null && packageName.matches("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)+");
    }
}
