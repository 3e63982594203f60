/*
 * Polish strings for the caller ID views and settings screen, written into the inherited fields of
 * LocalizedStrings.StringResources by the constructor and nothing else. The values run from call
 * result labels through action buttons, search results, rating and settings entries to the two
 * long introduction texts, in the same order as the Dutch and Filipino sets. The ellipses here are
 * three full stops, not the single ellipsis character used in the Dutch set.
 */
package app.callerid;

/**
 * Being final, with only a protected constructor, this class can be instantiated only from inside
 * app.callerid.
 */
public final class CallerIdStringsPl extends LocalizedStrings.StringResources {

    /** Constructs a Polish language instance */
    protected CallerIdStringsPl() {

        noResultsMessage = "Brak wyników ze względu na słaby zasięg sieci.";
        privateNumber = "Numer prywatny...";
        searching = "Szukanie...";
        callComplete = "Rozmowa zakończona";
        noAnswer = "Brak odpowiedzi";
        other = "Inne";

        redial = "Zadzwoń ponownie";
        callNow = "Zadzwoń teraz!";
        save = "Zapisz";
        // The ##1 token stays exactly as written, after the colon, matching the other languages.
        missedCallAt = "Nieodebrane połączenie o: ##1";
        contactSaved = "Kontakt zapisany";
        newContact = "Nowy Kontakt";
        send = "Wyślij";

        foundIn = "Znaleziono w";

        foundInContacts = "Znaleziono w kontaktach";

        writeReview = "Napisz opinię (opcjonalne)";
        ratingSent = "Opinia wysłana";
        rateCompany = "Oceń tą firmę";

        settings = "ustawienia";

        callerIdSettings = "Ustawienia Identyfikatora Dzwoniącego";
        missedCall = "Nieodebrane połączenie";
        missedCallDescription = "Identyfikator dzwoniącego po nieodebranym połączeniu z opcją zapisania numeru lub oddzwonienia.";
        // completedCall holds the same text as callComplete above. They are distinct fields, and
        // each needs its own value.
        completedCall = "Rozmowa zakończona";
        completedCallDescription = "Identyfikator dzwoniącego po zakończonej rozmowie z opcją zapisania numeru lub oddzwonienia.";
        noAnswerText = "Brak odpowiedzi";
        unansweredCallDescription = "Identyfikator dzwoniącego po nieodebranej rozmowie z opcją zapisania numeru lub oddzwonienia.";
        realtimeCallerId = "Identyfikator dzwoniącego w czasie rzeczywistym";
        identifyCallersDescription = "Identyfikuj osoby dzwoniące - nawet te, których nie masz na liście kontaktów.";
        extras = "Dodatki";
        showCallerIdForContacts = "Pokazuj identyfikator dzwoniącego dla kontaktów z książki telefonicznej.";
        realtimeCallerIdPlacement = "Umieszczenie identyfikatora dzwoniącego w czasie rzeczywistym";
        placement = "Zamówienie";
        placementTop = "Góra";
        placementCenter = "Środek";
        placementBottom = "Dół";
        about = "O nas";
        readTerms = "Przeczytaj Warunki Używania oraz Prywatności";
        version = "Wersja";
        currentScreen = "Bieżący ekran";
        changesNotice = "Zmiany zostaną wykonane w przeciągu kilku minut";
        pleaseNote = "Uwaga";
        realtimeRequiresFeature = "Identyfikator dzwoniącego w czasie rzeczywistym może być aktywny tylko z przynajmniej jeszcze jedną opcją identyfikatora dzwoniącego.";

        freeCallerIdTitle = "Darmowy Identyfikator Dzwoniącego";
        // Two blank-line breaks divide this text into three paragraphs. The first paragraph is
        // shared word for word with freeCallerIdEulaDescription. The last paragraph differs: here
        // it names the terms, while there it asks the user to switch the feature off if they
        // disagree.
        freeCallerIdDescription = "teraz ma darmowy identyfikator dzwoniącego. Zidentyfikuje on dla Ciebie osoby dzwoniące - nawet te, których nie masz na swojej liście kontaktów. Identyfikator Dzwoniącego wyświetli się jako pop-up po rozmowach i możesz go w pełni przystosować do swoich preferencji.\n"
                + "\n"
                + "Włącz/wyłącz identyfikator dzwoniącego w ustawieniach w dowolnym momencie.\n"
                + "\n"
                + "Przeczytaj Warunki Używania oraz Prywatności";
        settingsLabel = "ustawienia";
        freeCallerIdEulaDescription = "teraz ma darmowy identyfikator dzwoniącego. Zidentyfikuje on dla Ciebie osoby dzwoniące - nawet te, których nie masz na swojej liście kontaktów. Identyfikator Dzwoniącego wyświetli się jako pop-up po rozmowach i możesz go w pełni przystosować do swoich preferencji.\n"
                + "\n"
                + "Korzystając z niniejszej usługi wyrażasz zgodę na Licencję Użytkownika (EULA) oraz Politykę Prywatności (zawiera informacje na temat cookies).\n"
                + "\n"
                + "Jeżeli nie wyrażasz zgody, wyłącz identyfikację numeru dzwoniącego w ustawieniach.";
        // goToApp is the last field assigned. A field added to the superclass needs an assignment
        // here too, or it keeps the superclass's value.
        goToApp = "Idź do aplikacji";
    }
}
