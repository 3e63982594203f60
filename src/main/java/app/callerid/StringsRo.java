/*
 * Assigns Romanian text to the inherited string fields for the caller ID screens, the settings
 * page and the end-user agreement dialogs. The protected constructor does all the work and limits
 * creation to code in the same package.
 */
package app.callerid;

/**
 * Romanian string set. Fields not assigned here keep the value from the StringResources base class.
 */
public final class StringsRo extends LocalizedStrings.StringResources {
    protected StringsRo() {
        // error messages
        noResultsMessage = "Nu s-a obţinut niciun rezultat din cauza acoperirii precare a reţelei.";

        privateNumber = "Număr privat...";
        searching = "Se caută...";

        // callComplete and completedCall are different fields with different wording here, while
        // noAnswer and noAnswerText are separate fields holding equal text.
        callComplete = "Apel finalizat";
        noAnswer = "Niciun răspuns";
        other = "Altul";
        redial = "Reapelare";
        callNow = "Apelaţi acum!";

        save = "Salvare";
        missedCallAt = "Apel ratat la: ##1";    // ##1 => missed call at (num)
        contactSaved = "Contact salvat";
        newContact = "Contact nou";

        send = "Trimitere";

        foundIn = "Găsit în";
        foundInContacts = "Găsit în contacte";

        writeReview = "Scrieţi o recenzie (opţional)";
        ratingSent = "Evaluare trimisă";
        rateCompany = "Evaluaţi această companie";

        // settings and settingsLabel both hold "setări", so a change of wording must be made to
        // both.
        settings = "setări";
        callerIdSettings = "Setări ID apelant";

        missedCall = "Apel ratat";
        missedCallDescription = "ID apelant după un apel ratat cu opţiunea de salvare a numărului sau reapelare.";

        completedCall = "Apel încheiat";
        completedCallDescription = "ID apelant după un apel finalizat cu opţiunea de salvare a numărului sau reapelare.";

        noAnswerText = "Niciun răspuns";
        // Unlike missedCallDescription, this text describes a call that was not answered, which
        // keeps the two settings distinct in Romanian.
        unansweredCallDescription = "ID apelant după un apel la care nu s-a răspuns cu opţiunea de salvare a numărului sau reapelare.";

        realtimeCallerId = "ID apelant în timp real";
        identifyCallersDescription = "Identificați apelanții - chiar și cei care nu sunt în lista dvs. de contacte.";

        extras = "Opțiuni suplimentare";
        showCallerIdForContacts = "Afișare ID apelant pentru contactele din agendă";
        realtimeCallerIdPlacement = "Plasarea ID-ului apelant în timp real";
        placement = "Poziţie";
        placementTop = "Sus";
        placementCenter = "Centru";
        placementBottom = "Jos";

        about = "Despre";
        readTerms = "Citiți termenii de utilizare și confidențialitate";

        version = "Versiune";
        currentScreen = "Ecran curent";

        changesNotice = "Modificările se vor produce în câteva minute";
        pleaseNote = "Vă rugăm să rețineți";
        realtimeRequiresFeature = "ID-ul apelant în timp real poate fi activ doar atunci când cel puțin o altă caracteristică ID apelant este activată.";

        // end user agreement:
        freeCallerIdTitle = "ID apelant gratuit";
        // The two literals split the word "Citiți" and are joined with no separator, so a space
        // added at the split would break that word. The joined last paragraph equals readTerms and
        // must be kept in step with it by hand. Like the other agreement texts, it starts with a
        // lowercase verb and needs a subject before it.
        freeCallerIdDescription = "are acum ID apelant gratuit. Va identifica apelanții pentru dvs. - chiar și pe cei care nu se află în lista dvs. de contacte. ID-ul apelant va apărea sub formă de pop-up după apeluri și îl puteți regla complet conform preferințelor.\n\nActivați/dezactivați ID-ul apelant din setări în orice moment.\n\nCiti" +
                "ți termenii de utilizare și confidențialitate";
        // Shares its first paragraph with freeCallerIdDescription. The two + pieces each begin
        // with "\n\n", adding two more paragraphs with consent and opt-out wording.
        freeCallerIdEulaDescription = "are acum ID apelant gratuit. Va identifica apelanții pentru dvs. - chiar și pe cei care nu se află în lista dvs. de contacte. ID-ul apelant va apărea sub formă de pop-up după apeluri și îl puteți regla complet conform preferințelor." +
                "\n\nUtilizând serviciul, sunteți de acord cu EULA și Politica de confidențialitate (include informații despre modulele cookie)." +
                "\n\nDacă nu sunteți de acord, dezactivați ID apelant din setări.";

        settingsLabel = "setări";
        goToApp = "Salt la aplicație";
    }
}
