/*
 * Selects one table of caller-ID UI strings for the device locale. A fixed, unmodifiable map from
 * language keys to StringResources subclasses is built once when the class loads.
 * getForCurrentLocale turns Locale.getDefault() into one of those keys and falls back to English.
 * Each subclass starts from the English defaults declared in StringResources and overwrites the
 * fields it translates.
 */
package app.callerid;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LocalizedStrings {
    /**
     * One instance per language is built at class load and shared: every lookup returns the same
     * object, so changing one of its public fields affects every caller. Spanish and Portuguese
     * are stored only under region-qualified keys, so a bare es or pt never matches directly.
     */
    private static final Map<String, StringResources> stringsByLanguage = Collections.unmodifiableMap(new HashMap<String, StringResources>(){
        private static final long serialVersionUID = 4010297242206593546L;
        {
            put("cs", new StringsCs());
            put("da", new StringsDa());
            put("de", new GermanCallerIdStrings());
            put("en", new EnglishStrings());

            // Locale for Spain
            put("es-rES", new SpanishStrings());
            // Locale for rest-of-world
            put("es-rLA", new SpanishRegionalStrings());

            put("fi", new FinnishStrings());
            put("fr", new FrenchStrings());
            put("hi", new HindiStrings());
            put("hu", new HungarianStrings());
            // Matches the legacy code that Locale.getLanguage returns for Indonesian.
            put("in", new IndonesianStrings());
            put("it", new ItalianStrings());
            put("ja", new JapaneseStrings());
            put("ko", new KoreanStrings());
            put("nl", new CallerIdStringsNl());
            put("pl", new CallerIdStringsPl());

            // Locale for Brazil and rest-of-world
            put("pt-rBR", new PortugueseBrazilStrings());
            // Locale for Portugal
            put("pt-rPT", new CallerIdStringsPt());


            put("ro", new StringsRo());
            put("ru", new RussianStrings());
            put("sk", new SlovakStrings());
            put("sl", new SloveneStrings());
            put("sv", new SwedishStrings());
            put("th", new ThaiStrings());
            put("tl", new CallerIdStringsTl());
            put("tr", new TurkishStrings());
            put("uk", new UkrainianStrings());
            put("vi", new CallerIdStringsVi());
        }
    });

    private static final String CLASS_NAME = LocalizedStrings.class.getName();

    /**
     * Only es and pt depend on the country; for other languages the country is read but not used.
     */
    public static StringResources getForCurrentLocale() {
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();

        switch (language) {
            case "es":
                // For example, es_ES maps to es-rES, while es_MX, es_AR or es with no country maps
                // to es-rLA.
                if(country.contentEquals("ES")) {
                    language = "es-rES";
                } else {
                    language = "es-rLA";
                }
                break;

            case "pt":
                // pt_PT maps to pt-rPT; pt_BR, any other country, or no country maps to pt-rBR.
                if(country.contentEquals("PT")) {
                    language = "pt-rPT";
                } else {
                    language = "pt-rBR";
                }
                break;

            default:
                break;
        }

        // A language without an entry, such as zh, gets the English table. Every value in the map
        // is non-null, so the result is never null.
        return stringsByLanguage.containsKey(language) ? stringsByLanguage.get(language) : stringsByLanguage.get("en");
    }

    /**
     * Each field holds its English text as a default; subclasses overwrite fields in their
     * constructors, and any field they leave alone keeps its English value. The fields are public
     * and mutable, and instances are shared through the map above.
     */
    public static abstract class StringResources {
        // Caller ID
        public String noResultsMessage = "Sorry, no results due to poor network coverage.";
        public String privateNumber = "Private number...";
        public String searching = "Searching...";
        public String callComplete = "Call complete";
        public String noAnswer = "No answer";
        public String other = "Other";
        public String redial = "Redial";
        public String callNow = "Call now";
        public String save = "Save";
        /**
         * ##1 is a placeholder token; translations keep it unchanged.
         */
        public String missedCallAt = "Missed call at: ##1";
        public String contactSaved = "Contact saved";
        public String newContact = "New Contact";
        public String send = "Send";
        public String foundIn = "Found in";
        public String foundInContacts = "Found in contacts";
        public String writeReview = "Write a review (optional)";
        public String ratingSent = "Rating sent";
        public String rateCompany = "Rate this company";
        public String headline = "Caller ID";
        public String subHeadline = "More results for";

        // Caller ID Settings Screen
        public String settings = "settings";
        public String callerIdSettings = "Caller ID settings";
        public String missedCall = "Missed call";
        public String missedCallDescription = "Caller ID after a missed call with the option to save the number or call back.";
        public String completedCall = "Completed call";
        public String completedCallDescription = "Caller ID after a call is completed with the option to save the number or call back.";
        public String noAnswerText = "No answer";
        public String unansweredCallDescription = "Caller ID after an unanswered call with the option to save the number or call back.";
        public String realtimeCallerId = "Real-time caller ID";
        public String identifyCallersDescription = "Identify callers - even the ones not in your contact list.";
        public String extras = "Extras";
        public String showCallerIdForContacts = "Show caller ID for contacts in phonebook";
        public String realtimeCallerIdPlacement = "Placement of real-time caller ID";
        public String placement = "Placement";
        public String placementTop = "Top";
        public String placementCenter = "Center";
        public String placementBottom = "Bottom";
        public String about = "About";
        public String readTerms = "Read the Usage and Privacy Terms";
        public String version = "Version";
        public String currentScreen = "Current screen";
        public String changesNotice = "Changes will take effect in a few minutes";
        public String pleaseNote = "Please note";
        public String realtimeRequiresFeature = "Real-time caller ID can only be active with at least one other caller ID feature activated.";

        // In-app notice and settings shortcut
        public String freeCallerIdTitle = "Free Caller ID";
        /**
         * Starts mid-sentence with now has; translations copy this mid-sentence start.
         */
        public String freeCallerIdDescription = "now has free caller ID. It will identify callers for you - even the ones not in your contact list. Caller ID will show as a pop-up after calls and you can fully adjust it to your preferences.\n\nEnable/disable caller ID in settings at any time.\n\nRead the Usage and Privacy Terms";
        public String settingsLabel = "settings";

        public String privacyPolicy = "Privacy Policy";
        public String eula = "EULA";
        public String freeCallerIdEulaDescription = "now has free caller ID. It will identify callers for you - even the ones not in your contact list. Caller ID will show as a pop-up after calls and you can fully adjust it to your preferences.\n\nBy using this service, you agree to the EULA and Privacy Policy (includes info about cookies).\n\nIf you do not agree, please disable Caller ID in the settings.";
        public String goToApp = "Go to app";
    }
}
