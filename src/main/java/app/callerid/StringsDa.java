/*
 * Assigns Danish text to the inherited string fields for the caller ID screens, the settings page
 * and the end-user agreement dialogs. All the work happens in the protected constructor, so only
 * code in the same package can create an instance.
 */
package app.callerid;

/**
 * Danish string set. Fields not assigned here keep the value from the StringResources base class.
 */
public final class StringsDa extends LocalizedStrings.StringResources {
    protected StringsDa() {
        // error messages
        noResultsMessage = "Der var ingen resultater på grund af dårlig netværksdækning.";

        privateNumber = "Privat nummer...";
        searching = "Søger...";

        // noAnswer and noAnswerText below carry the same words but are separate fields, so
        // changing one leaves the other as it was.
        callComplete = "Opkald gennemført";
        noAnswer = "Intet svar";
        other = "Andet";
        redial = "Ring igen";
        callNow = "Ring nu!";

        save = "Gem";
        missedCallAt = "Ubesvaret opkald hos: ##1";    // ##1 => missed call at (num)
        contactSaved = "Kontakt gemt";
        newContact = "Ny kontakt";

        send = "Send";

        foundIn = "Fundet i";
        foundInContacts = "Fundet i kontakter";

        writeReview = "Skriv en bedømmelse (ikke obligatorisk)";
        ratingSent = "Bedømmelse sendt";
        rateCompany = "Bedøm denne virksomhed";

        // settings and settingsLabel both hold "indstillinger" in lowercase, and keeping them
        // equal requires editing both.
        settings = "indstillinger";
        callerIdSettings = "Caller-ID indstillinger";

        missedCall = "Ubesvaret opkald";
        missedCallDescription = "Caller-ID efter et ubesvaret opkald med mulighed for at gemme nummeret eller ringe tilbage.";

        completedCall = "Gennemført opkald";
        // missedCallDescription and unansweredCallDescription both describe the call as
        // "ubesvaret", so the two settings read almost alike in Danish.
        completedCallDescription = "Caller-ID efter gennemført opkald med mulighed for at gemme nummeret eller ringe tilbage.";

        noAnswerText = "Intet svar";
        unansweredCallDescription = "Caller-ID efter ubesvaret opkald med mulighed for at gemme nummeret eller ringe tilbage.";

        realtimeCallerId = "Real time Caller-ID";
        identifyCallersDescription = "Identificér numre - selv dem som ikke er på din kontaktliste.";

        extras = "Ekstra";
        showCallerIdForContacts = "Vis caller-ID for kontakter i telefonbogen";
        realtimeCallerIdPlacement = "Placering af real time caller-ID";
        placement = "Placering";
        placementTop = "Top ";
        placementCenter = "Midten";
        placementBottom = "Bund";

        about = "Om";
        readTerms = "Læs betingelserne for brug og privatliv";

        version = "Version";
        currentScreen = "Nuværende skærm";

        changesNotice = "Ændringer vil træde i kraft om få minutter";
        pleaseNote = "Bemærk venligst";
        realtimeRequiresFeature = "Real time caller-ID kan kun være aktiv med mindst én anden aktiveret caller-ID-indstilling.";

        // end user agreement:
        freeCallerIdTitle = "Gratis Caller-ID";
        // Begins with a lowercase verb, so it reads as a sentence only after a subject. Its last
        // paragraph repeats readTerms exactly but is not linked to it, so a change to one must be
        // copied to the other.
        freeCallerIdDescription = "har nu gratis caller-ID. Det vil identificere numre for dig - selv dem som ikke er på din kontaktliste. Caller-ID vil vises som et pop op-vindue efter opkald og du kan fuldstændig justere det efter dine præferencer.\n\nAktivér/deaktivér caller-ID i indstillinger når som helst.\n\nLæs betingelserne for brug og privatliv";
        // The pieces are string literals joined with +, which forms one constant string with no
        // added spaces. The leading space of the second piece is what separates the first two
        // words, and each later piece starts with its own "\n\n" paragraph break.
        freeCallerIdEulaDescription = "har" +
                " nu gratis caller-ID. Det vil identificere numre for dig - selv dem som ikke er på din kontaktliste. Caller-ID vil vises som et pop op-vindue efter opkald og du kan fuldstændig justere det efter dine præferencer." +
                "\n\nNår du bruger denne service, erklærer du dig enig i EULA- og Anonymitetspolitikken (inklusive information om cookies)." +
                "\n\nHvis du ikke er enig, så deaktiver venligst Caller-ID i indstillingerne.";

        settingsLabel = "indstillinger";
        goToApp = "Gå til app'en";
    }
}
