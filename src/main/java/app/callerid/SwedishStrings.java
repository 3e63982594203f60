/*
 * Sets the inherited StringResources fields to Swedish text in the constructor, so an instance
 * holds every label, message and long notice as soon as it exists. All values are fixed literals,
 * and nothing is looked up or formatted here. Some fields share text or repeat part of another
 * field's text, so an edit to one often means an edit to another.
 */
package app.callerid;

/**
 * Swedish text for every field of StringResources; each field must be set here, or the screens show that
 * field's inherited value.
 */
public final class SwedishStrings extends LocalizedStrings.StringResources {

    /**
     * The constructor is protected on a final class, so only code in app.callerid can create an
     * instance.
     */
    protected SwedishStrings()
    {
        this.currentScreen = "Nuvarande fönster";
        this.callComplete = "Samtal avslutat";
        this.noAnswer = "Inget svar";
        this.other = "Annat";
        this.redial = "Ring upp igen";
        this.callNow = "Ring nu!";
        this.save = "Spara";
        // Keep the ##1 token intact when rewording this text.
        this.missedCallAt = "Missat samtal kl. ##1";
        this.searching = "Söker...";
        this.contactSaved = "Kontakten har sparats";
        this.newContact = "Ny kontakt";
        this.send = "Skicka";
        // Has no leading space, unlike the Korean foundIn value, so check how the text is joined
        // before changing either.
        this.foundIn = "Hittad i";
        this.foundInContacts = "Hittad i kontakter";
        this.writeReview = "Skriv en recension (valfritt)";
        this.ratingSent = "Betyget har skickats in";
        this.rateCompany = "Betygsätt detta företag";
        // Lowercase, and repeated in settingsLabel at the end; the two fields hold the same text
        // but are set separately.
        this.settings = "inställningar";
        this.callerIdSettings = "Inställningar för uppringar-ID";
        this.missedCall = "Missat samtal";
        this.missedCallDescription = "Visa uppringar-ID vid missat samtal och ge möjlighet att antingen spara numret eller ringa tillbaka.";
        this.completedCall = "Slutfört samtal";
        this.completedCallDescription = "Visa uppringar-ID när ett samtal har avslutats och ge möjlighet att antingen spara numret eller ringa tillbaka.";
        // Same text as noAnswer, but it is a separate field, so either can change on its own.
        this.noAnswerText = "Inget svar";
        this.unansweredCallDescription = "Visa uppringar-ID vid obesvarat samtal och ge möjlighet att antingen spara numret eller ringa tillbaka.";
        this.realtimeCallerId = "Uppringar-ID i realtid";
        this.identifyCallersDescription = "Identifiera uppringare - även de som inte finns i din kontaktlista.";
        this.extras = "Extrafunktioner";
        this.showCallerIdForContacts = "Visa uppringar-ID för kontakter i kontaktlistan";
        this.realtimeCallerIdPlacement = "Placering av realtids-uppringar-ID";
        this.placement = "Placering";
        this.placementTop = "Överst";
        this.placementCenter = "Mitten";
        this.placementBottom = "Underst";
        this.about = "Om";
        this.readTerms = "Läs användarvillkoren och sekretessbestämmelserna";
        this.version = "Version";
        this.noResultsMessage = "Inga resultat kunde visas på grund av dålig täckning.";
        this.privateNumber = "Privatnummer...";
        this.changesNotice = "Ändringarna börjar gälla om några minuter";
        this.pleaseNote = "Vänligen observera";
        this.realtimeRequiresFeature = "Realtids-uppringar-ID kan endast användas när minst en annan uppringar-ID-funktion är aktiverad.";
        this.freeCallerIdTitle = "Gratis uppringar-ID";
        // Opens with a lowercase verb and no subject, and its last paragraph repeats readTerms
        // word for word, so edits to readTerms should be copied here.
        this.freeCallerIdDescription = "erbjuder nu uppringar-ID-tjänsten gratis. Det gör att du kan se uppringar-ID även för de som inte finns i din kontaktlista. ID:t visas i ett pop-up-fönster efter samtal och du kan anpassa det helt enligt önskemål.\n\nDet går även att aktivera/inaktivera samtals-ID i inställningar när som helst.\n\nLäs användarvillkoren och sekretessbestämmelserna";
        // Shares its first paragraph with freeCallerIdDescription, so a change there belongs here
        // too; the other paragraphs, split by \n\n, cover the licence and privacy terms.
        this.freeCallerIdEulaDescription = "erbjuder nu uppringar-ID-tjänsten gratis. Det gör att du kan se uppringar-ID även för de som inte finns i din kontaktlista. ID:t visas i ett pop-up-fönster efter samtal och du kan anpassa det helt enligt önskemål.\n\nGenom att använda denna tjänst godkänner du licensavtalet och sekretesspolicyn (innehåller information om cookies).\n\nVänligen inaktivera uppringar-ID i inställningarna om du inte godkänner dessa.";
        this.settingsLabel = "inställningar";
        this.goToApp = "Gå till appen";
    }

}
