/*
 * Provides the English string set: it inherits everything from LocalizedStrings.StringResources
 * and adds nothing.
 */
package app.callerid;

final class EnglishStrings extends LocalizedStrings.StringResources {

    protected EnglishStrings() {
        super();
    }
}
