package app.callerid;

/**
 * Adds nothing to the base string resources; it exists only as its own concrete subtype.
 */
final class WicDefaultCallback extends LocalizedStrings.StringResources {

    protected WicDefaultCallback() {
        super();
    }
}
