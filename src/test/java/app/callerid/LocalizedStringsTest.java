package app.callerid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;

/** The string set follows the device language, English otherwise. */
public class LocalizedStringsTest {
    /**
     * Captured when the test object is built, before any test changes the default, so
     * restoreLocale can put it back for later tests in the same JVM.
     */
    private final Locale saved = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    /**
     * getForCurrentLocale reads the JVM default locale, so the default has to be set before the
     * call.
     */
    private LocalizedStrings.StringResources forLocale(Locale locale) {
        Locale.setDefault(locale);
        return LocalizedStrings.getForCurrentLocale();
    }

    @Test
    public void deviceLanguagePicksItsSetAndUnknownFallsBackToEnglish() {
        assertEquals("Suche...", forLocale(Locale.GERMANY).searching);
        assertEquals("Searching...", forLocale(new Locale("xx")).searching);
        // assertSame: an unknown language with an unknown country yields the very English
        // instance, not just an equal one.
        assertSame(forLocale(Locale.ENGLISH), forLocale(new Locale("zz", "ZZ")));
    }

    @Test
    public void spanishAndPortugueseSplitByCountry() {
        assertEquals(SpanishStrings.class, forLocale(new Locale("es", "ES")).getClass());
        assertEquals(SpanishRegionalStrings.class, forLocale(new Locale("es", "MX")).getClass());
        assertEquals(CallerIdStringsPt.class, forLocale(new Locale("pt", "PT")).getClass());
        assertEquals(PortugueseBrazilStrings.class, forLocale(new Locale("pt")).getClass());
    }
}
