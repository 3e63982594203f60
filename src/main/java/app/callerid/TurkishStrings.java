package app.callerid;

/**
 * No text for this language is held yet: every field keeps the English default of the base class.
 */
final class TurkishStrings extends LocalizedStrings.StringResources {
}
