/*
 * Supplies German text for every caller-ID message the constructor fills in, by assigning literals
 * to fields inherited from LocalizedStrings.StringResources. Once an instance is built, it holds
 * all of its strings at once, with no per-string lookup or lazy loading.
 */
package app.callerid;

/**
 * Being final, this class cannot be extended, so these German values are set only here and cannot
 * be overridden by a subclass.
 */
public final class GermanCallerIdStrings extends LocalizedStrings.StringResources
{
	/**
	 * Protected on a final class means only code in the app.callerid package can create an
	 * instance. The constructor sets every string directly, so no further setup call is needed.
	 */
	protected GermanCallerIdStrings( )
	{
		noResultsMessage = "Keine Angaben möglich, - ungenügende Netzabdeckung.";
		privateNumber = "Nummer nicht öffentlich...";
		searching = "Suche...";
		callComplete = "Anruf beendet";
		noAnswer = "Keine Antwort";
		other = "Andere";
		redial = "Anruf wiederholen";
		callNow = "Anrufen";
		save = "Speichern";
		// The stored text keeps the ##1 token as a literal.
		missedCallAt = "Entangener Anruf um: ##1";
		contactSaved = "Kontakt gespeichert.";
		newContact = "Neuer Kontakt";
		send = "Abschicken";
		foundIn = "Gefunden in";
		foundInContacts = "In Kontakten gefunden";
		writeReview = "Erfahrungsbericht erstellen";
		ratingSent = "Bericht wurde abgeschickt. Vielen Dank!";
		rateCompany = "Kundenbewertung des Unternehmens";
		settings = "Einstellungen";
		callerIdSettings = "Einstellungen Anruferkennung";
		missedCall = "Entangener Anruf";
		missedCallDescription = "Anruferkennung nach entgangenem Anruf mit der Option die Nummer zu speichern oder Rückruf zu tätigen.";
		completedCall = "Anruf beendet";
		completedCallDescription = "Anruferkennung nach Beendigung des Anrufs mit der Option die Nummer zu speichern oder Rückruf zu tätigen.";
		noAnswerText = "Keine Antwort";
		unansweredCallDescription = "Anruferkennung nach unbeantwortetem Anruf mit der Option die Nummer zu speichern oder Rückruf zu tätigen.";
		realtimeCallerId = "Echtzeit-Anruferkennung";
		identifyCallersDescription = "Anrufer erkennen - sogar solche, die nicht in den Handy kontakten sind.";
		extras = "Extras";
		showCallerIdForContacts = "Anruferkennung für Kontake aus dem Telefonbuch anzeigen";
		realtimeCallerIdPlacement = "Platzierung der Echtzeit-Anruferkennung";
		placement = "Platzierung";
		placementTop = "Oben";
		placementCenter = "Mitte";
		placementBottom = "Unten";
		about = "Info";
		readTerms = "AGBs und Datenschutzinformationen lesen";
		version = "Version";
		currentScreen = "Aktuelle Anzeige";
		changesNotice = "Die Änderungen werden in Kürze in Kraft treten";
		pleaseNote = "Bitte beachten";
		realtimeRequiresFeature = "Echtzeit-Anruferkennung kann nur aktiv sein, wenn zumindest eine weitere Anruferkennungsfunktion aktiviert wurde.";
		freeCallerIdTitle = "Gratis Anruferkennung";
		// Both description texts use \n\n to split paragraphs, and the first is shown on its own
		// line.
		freeCallerIdDescription = "bietet Dir jetzt gratis Anruferkennung. Auch Nummern, die nicht in den Handykontakten sind, werden erkannt. Infos werden während und nach Anrufen angezeigt. Du kannst alles nach deinem Wunsch anpassen.\n\nAnruferkennung kann jederzeit unter Einstellungen ein-/ ausgeschalten werden.\n\nAGBs und Datenschutzinformationen lesen";
		settingsLabel = "Einstellungen";
		freeCallerIdEulaDescription = "bietet Dir jetzt gratis Anruferkennung. Auch Nummern, die nicht in den Handykontakten sind, werden erkannt. Infos werden während und nach Anrufen angezeigt. Du kannst alles nach deinem Wunsch anpassen.\n\nMit der Nutzung dieses Diensts stimmen Sie den EULA und der  Datenschutzrichtlinie (mit Informationen zu Cookies) zu.\n\nSollten Sie diesen nicht zustimmen, deaktivieren Sie bitte Caller ID in den Einstellungen.";
	}

}
