/*
 * Supplies Finnish text for the fields of LocalizedStrings.StringResources that its constructor
 * sets, by assigning each inherited field a fixed string when the object is built. The class is
 * final and the constructor protected, so instances come only from code in the same package or
 * from subclasses of the parent type. Nothing is computed or looked up, so each value stays as
 * written unless other code changes the field later.
 */
package app.callerid;

/**
 * The type Finnish strings.
 */
public final class FinnishStrings extends LocalizedStrings.StringResources {
   /**
    * Instantiates a new Finnish strings.
    */
   protected FinnishStrings() {
      noResultsMessage = "Ei tuloksia verkon heikon kattavuuden vuoksi.";
      privateNumber = "Yksityinen numero...";
      searching = "Hakee...";
      callComplete = "Puhelu on valmis";
      noAnswer = "Ei vastausta";
      other = "Muu";
      redial = "Soita uudelleen";
      callNow = "Soita heti!";
      save = "Tallenna";
      // The ##1 token is kept exactly as written, the same as in both Spanish sets, so any edit
      // should leave it in place to keep this field's token the same across every language.
      missedCallAt = "Vastaamaton puhelu: ##1";
      contactSaved = "Kontakti tallennettu";
      newContact = "Uusi kontakti";
      send = "Lähetä";
      foundIn = "Löydetty";
      foundInContacts = "Löydetty kontakteista";
      writeReview = "Kirjoita arvostelu (valinnainen)";
      ratingSent = "Arvostelu lähetetty";
      rateCompany = "Arvioi tämä yritys";

      // Settings and settingsLabel get the same lowercase word, just as noAnswer and noAnswerText
      // share one value, yet each pair is two separate fields, so changing one does not change the
      // other.
      settings = "asetukset";
      callerIdSettings = "Soittajatunnisteen asetukset";
      missedCall = "Vastaamaton puhelu";
      missedCallDescription = "Soittajatunniste tulleen puhelun jälkeen sekä mahdollisuus tallentaa numero tai soittaa takaisin.";
      completedCall = "Suoritettu puhelu";
      completedCallDescription = "Soittajatunniste suoritetun puhelun jälkeen sekä mahdollisuus tallentaa numero tai soittaa takaisin.";
      noAnswerText = "Ei vastausta";
      unansweredCallDescription = "Soittajatunniste vastaamattoman puhelun jälkeen sekä mahdollisuus tallentaa numero tai soittaa takaisin.";
      realtimeCallerId = "Reaaliaikainen soittajatunniste";
      identifyCallersDescription = "Tunnista soittajat – myös ne, jotka eivät ole kontaktiluettelossasi.";

      extras = "Lisäasetukset";
      showCallerIdForContacts = "Näytä soittajatunniste osoitekirjan kontakteille";
      realtimeCallerIdPlacement = "Reaaliaikaisen soittajatunnisteen sijoitus";
      placement = "Sijoittaminen";
      placementTop = "Ylhäällä";
      placementCenter = "Keskellä";
      placementBottom = "Alhaalla";

      about = "Tietoja";
      readTerms = "Lue käyttöehdot ja tietosuoja";
      version = "Versio";
      currentScreen = "Nykyinen näyttö";
      changesNotice = "Muutokset astuvat voimaan muutaman minuutin kuluttua";

      pleaseNote = "Huomaa";
      realtimeRequiresFeature = "Reaaliaikainen soittajatunniste voidaan aktivoida vain, kun jokin toinen soittajatunnisteen ominaisuus on aktivoitu.";
      freeCallerIdTitle = "Ilmainen soittajatunniste";
      // It starts with a lowercase verb and no subject, so it reads as the continuation of text
      // placed before it, and each "\n" + "\n" leaves one blank line between the paragraphs.
      freeCallerIdDescription = "sisältää nyt ilmaisen soittajatunnisteen. Se tunnistaa soittajat puolestasi – jopa nekin, jotka eivät ole kontaktiluettelossasi. Soittajatunniste ilmestyy ponnahdusikkunana soittojen jälkeen ja voit muokata sen täysin mieltymystesi mukaiseksi.\n" +
            "\n" +
            "Soittajatunnisteen asetukset voidaan ottaa käyttöön tai poistaa käytöstä milloin tahansa.\n" +
            "\n" +
            "Lue käyttöehdot ja tietosuoja";
      // Its first paragraph matches freeCallerIdDescription word for word and only the closing
      // paragraphs differ, so a change to that shared paragraph has to be made in both fields.
      freeCallerIdEulaDescription = "sisältää nyt ilmaisen soittajatunnisteen. Se tunnistaa soittajat puolestasi – jopa nekin, jotka eivät ole kontaktiluettelossasi. Soittajatunniste ilmestyy ponnahdusikkunana soittojen jälkeen ja voit muokata sen täysin mieltymystesi mukaiseksi.\n" +
            "\n" +
            "Tätä palvelua käyttämällä hyväksyt loppukäyttäjän lisenssisopimuksen ja tietosuojan (mukaan lukien tiedot evästeistä).\n" +
            "\n" +
            "Jos et hyväksy näitä, poista soittajatunniste käytöstä asetuksissa.";

      settingsLabel = "asetukset";
      goToApp = "Siirry sovellukseen";
   }
}
