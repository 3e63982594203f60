/*
 * Dutch text for the caller ID screens and settings. The constructor assigns the string fields
 * inherited from LocalizedStrings.StringResources, one by one, and the class has no other state or
 * logic. Each field is set once, when the instance is built, so a field left out here keeps
 * whatever value the superclass gives it. The Polish and Filipino sets in this package assign the
 * same field names, so a new or renamed field has to be added in every language.
 */
package app.callerid;

/**
 * The class is final and its constructor is protected, so instances can only be created from code
 * in the app.callerid package.
 */
public final class CallerIdStringsNl extends LocalizedStrings.StringResources {

    /** Constructs a Dutch language instance */
    protected CallerIdStringsNl() {

        noResultsMessage = "Er zijn geen resultaten door gebrekkige netwerkdekking.";
        privateNumber = "Privé nummer…";
        searching = "Zoeken…";
        callComplete = "Oproep voltooid";
        noAnswer = "Geen antwoord";
        other = "Overig";

        redial = "Opnieuw bellen";
        callNow = "Bel nu!";
        save = "Opslaan";
        // The ##1 token is kept as it is, not translated. The Polish and Filipino lines carry the
        // same token after the colon, so any rewording must leave it intact.
        missedCallAt = "Oproep gemist om: ##1";
        contactSaved = "Contactpersoon opgeslagen";
        newContact = "Nieuwe contactpersoon";
        send = "Verzenden";

        foundIn = "Gevonden in";

        foundInContacts = "Gevonden in contactpersonen";

        writeReview = "Schrijf een recensie (optioneel)";
        ratingSent = "Beoordeling verzonden";
        rateCompany = "Beoordeel dit bedrijf";

        // settings is lowercase and has the same word as settingsLabel further down, while
        // callerIdSettings is a capitalised title.
        settings = "instellingen";

        callerIdSettings = "Instellingen voor nummerweergave";
        missedCall = "Gemiste oproep";
        missedCallDescription = "Nummerweergave na een gemiste oproep met de optie het nummer op te slaan of terug te bellen.";
        completedCall = "Voltooide oproep";
        completedCallDescription = "Nummerweergave nadat een oproep is voltooid met de optie het nummer op te slaan of terug te bellen.";
        // noAnswerText repeats noAnswer word for word, but they are separate fields, so changing
        // one leaves the other as it was.
        noAnswerText = "Geen antwoord";
        unansweredCallDescription = "Nummerweergave na een onbeantwoorde oproep met de optie het nummer op te slaan of terug te bellen.";
        realtimeCallerId = "Realtime nummerweergave";
        identifyCallersDescription = "Weet wie er belt, zelfs als de beller niet in uw contactpersonenlijst staat.";
        extras = "Extra's";
        showCallerIdForContacts = "Toon nummerweergave voor contactpersonen in het telefoonboek";
        realtimeCallerIdPlacement = "Positie van realtime nummerweergave";
        placement = "Geplaatst";
        placementTop = "Boven";
        placementCenter = "Midden";
        placementBottom = "Onder";
        about = "Over";
        readTerms = "Lees de gebruiks- en privacyvoorwaarden";
        version = "Versie";
        currentScreen = "Huidig scherm";
        changesNotice = "Wijzigingen worden over een paar minuten actief";
        pleaseNote = "Let op";
        realtimeRequiresFeature = "Realtime nummerweergave kan alleen worden geactiveerd als er ten minste één nummerweergaveoptie is ingeschakeld.";

        freeCallerIdTitle = "Gratis nummerweergave";
        // The text begins in lowercase with no subject. Its paragraphs are split by blank lines
        // made of two newline characters. freeCallerIdEulaDescription opens with the same first
        // paragraph, so an edit to that paragraph belongs in both.
        freeCallerIdDescription = "beschikt nu over gratis nummerweergave. Er wordt meteen getoond wie er belt, zelfs als diegene niet in uw contactpersonenlijst staat. Nummerweergave wordt na een oproep als een pop-up weergegeven en u kunt de informatie volledig naar wens aanpassen.\n"
                + "\n"
                + "Schakel nummerweergave via de instellingen in of uit wanneer u wilt.\n"
                + "\n"
                + "Lees de gebruiks- en privacyvoorwaarden";
        settingsLabel = "instellingen";
        freeCallerIdEulaDescription = "beschikt nu over gratis nummerweergave. Er wordt meteen getoond wie er belt, zelfs als diegene niet in uw contactpersonenlijst staat. Nummerweergave wordt na een oproep als een pop-up weergegeven en u kunt de informatie volledig naar wens aanpassen.\n"
                + "\n"
                + "Door deze dienst te gebruiken, gaat u akkoord met de Gebruiksvoorwaarden en het Privacybeleid (inclusief informatie over cookies).\n"
                + "\n"
                + "Als u niet akkoord gaat, schakel Nummerherkenning dan uit in de instellingen.";
        goToApp = "Ga naar de app";
    }
}
