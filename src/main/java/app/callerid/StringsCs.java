/*
 * Assigns Czech text to the inherited string fields used by the caller ID screens, the settings
 * page and the end-user agreement dialogs. The constructor is protected and the class is final, so
 * only code in the same package can create an instance.
 */
package app.callerid;

/**
 * Czech string set. Each field is filled in the constructor, so a field left unassigned here keeps
 * whatever value the StringResources base class gives it.
 */
public final class StringsCs extends LocalizedStrings.StringResources {
    protected StringsCs() {
        // error messages
        noResultsMessage = "Nenašly se žádné výsledky kvůli slabému signálu.";

        privateNumber = "Soukromé číslo...";
        searching = "Vyhledávání";

        // callComplete, noAnswer and the screen titles below are separate fields even where the
        // text matches, such as noAnswer and noAnswerText, so editing one wording does not change
        // the other.
        callComplete = "Hovor ukončen";
        noAnswer = "Volaný hovor nepřijal";
        other = "Další";
        redial = "Vytočit znovu";
        callNow = "Zavolat hned!";

        save = "Uložit";
        missedCallAt = "Zmeškaný hovor: ##1";    // ##1 => missed call at (num)
        contactSaved = "Kontakt uložen";
        newContact = "Nový kontakt";

        send = "Odeslat";

        foundIn = "Nalezeno v";
        foundInContacts = "Nalezeno v kontaktech";

        writeReview = "Napsat recenzi (nepovinné)";
        ratingSent = "Hodnocení odesláno";
        rateCompany = "Hodnotit tuto společnost";

        // settings and settingsLabel hold the same lowercase word, and both fields must be edited
        // to keep them equal.
        settings = "nastavení";
        callerIdSettings = "Nastavení Caller ID";

        missedCall = "Zmeškaný hovor";
        missedCallDescription = "Caller ID po zmeškaném hovoru s možností uložit číslo nebo zavolat zpět.";

        completedCall = "Ukončený hovor";
        completedCallDescription = "Calller ID po ukončení hovoru s možností uložit číslo nebo zavolat zpět.";

        noAnswerText = "Volaný hovor nepřijal";
        unansweredCallDescription = "Caller ID po nepřijatém hovoru s možností uložit číslo nebo zavolat zpět.";

        realtimeCallerId = "Caller ID v reálném čase.";
        identifyCallersDescription = "Identifikujte volající - i ty, které nemáte ve svém seznamu.";

        // extras has the same text as other, so the two labels read alike in Czech.
        extras = "Další";
        showCallerIdForContacts = "Zobrazit Caller ID u kontaktů v telefonním seznamu";
        realtimeCallerIdPlacement = "Umístění Caller ID v reálném čase";
        placement = "Umístění";
        placementTop = "Nahoře";
        placementCenter = "Uprostřed";
        placementBottom = "Dole";

        about = "O";
        readTerms = "Přečtěte si Podmínky používání a ochrany osobních údajů";

        version = "Verze";
        currentScreen = "Aktuální obrazovka";

        changesNotice = "Změny se projeví za několik minut";
        pleaseNote = "Upozorňujeme";
        realtimeRequiresFeature = "Caller ID v reálném čase může být aktivní jen s minimálně jednou další aktivovanou funkcí Caller ID.";

        // end user agreement:
        freeCallerIdTitle = "Caller ID zdarma";
        // Starts lowercase with a verb, so the text reads as a sentence only when placed after a
        // subject. "\n\n" splits it into paragraphs, and the last paragraph repeats readTerms word
        // for word, so the two must be kept in step by hand.
        freeCallerIdDescription = "má nyní funkci Caller ID. Identifikuje za vás volajícího včetně těch, kteří nejsou ve vašem seznamu. Caller ID se zobrazí jako vyskakovací okno po hovoru a můžete si jej upravovat zcela podle vašich potřeb.\n\nZobrazování Caller ID můžete kdykoliv povolit/zakázat v nastavení.\n\nPřečtěte si Podmínky používání a ochrany osobních údajů";
        // Shares its first paragraph with freeCallerIdDescription but ends with consent and
        // opt-out wording instead of the readTerms line.
        freeCallerIdEulaDescription = "má nyní funkci Caller ID. Identifikuje za vás volajícího včetně těch, kteří nejsou ve vašem seznamu. Caller ID se zobrazí jako vyskakovací okno po hovoru a můžete si jej upravovat zcela podle vašich potřeb.\n\nPoužíváním této služby vyjadřujete souhlas s EULA a Zásadami ochrany osobních údajů (obsahují informace o cookies).\n\nPokud s nimi nesouhlasíte, zablokujte prosím Caller ID v nastavení.";

        settingsLabel = "nastavení";
        goToApp = "Přejít do aplikace";
    }
}
