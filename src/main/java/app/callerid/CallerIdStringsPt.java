/*
 * Supplies the Portuguese text for the caller-ID screens by assigning each inherited field of
 * LocalizedStrings.StringResources in the constructor. It holds no logic, so the values are fixed
 * once an instance is built.
 */
package app.callerid;

public final class CallerIdStringsPt extends LocalizedStrings.StringResources {
	/**
	 * The constructor is protected, so only code in this package or a subclass can create this
	 * string set. Every field is assigned here, which means a field left out would keep whatever
	 * default the base class gives it.
	 */
	protected CallerIdStringsPt() {
		noResultsMessage = "Não há resultados devido à cobertura de rede ser fraca.";
		privateNumber = "Número privado...";
		searching = "A procurar...";
		callComplete = "Chamada concluída";
		noAnswer = "Sem resposta";
		other = "Outro";
		redial = "Ligar de novo";
		callNow = "Ligar agora!";
		save = "Guardar";
		// The ##1 token is kept verbatim in this string, as it is in the Vietnamese class, so the
		// same substitution works for every language.
		missedCallAt = "Chamada perdida à(s): ##1";
		contactSaved = "Contacto guardado";
		newContact = "Novo contacto";
		send = "Enviar";
		foundIn = "Encontrado em";
		foundInContacts = "Encontrado nos contactos";
		writeReview = "Escrever um comentário (opcional)";
		ratingSent = "Classificação enviada";
		rateCompany = "Classificar este empresa";
		// This holds the same text as settingsLabel below, but the two are separate fields and can
		// be changed independently.
		settings = "definições";
		callerIdSettings = "Definições do ID da chamada";
		missedCall = "Chamada perdida";
		missedCallDescription = "ID da chamada depois da chamada perdida com a opção de guardar o número ou ligar de volta.";
		completedCall = "Chamada concluída";
		completedCallDescription = "ID da chamada após ser concluída com a opção de guardar o número ou ligar de volta.";
		noAnswerText = "Sem resposta";
		unansweredCallDescription = "ID da chamada após uma chamada não atendida com a opção de guardar o número ou ligar de volta.";
		realtimeCallerId = "ID da chamada em tempo real";
		identifyCallersDescription = "Identidade de quem faz a chamada - mesmo que não esteja na lista de contactos.";
		extras = "Extras";
		showCallerIdForContacts = "Mostrar ID da chamada para contactos na lista de contactos";
		realtimeCallerIdPlacement = "Colocação do ID da chamada em tempo real";
		placement = "Posicionamento";
		placementTop = "Em cima";
		placementCenter = "Centro";
		placementBottom = "Em baixo";
		about = "Acerca de";
		readTerms = "Ler os Termos de Utilização e de Privacidade";
		version = "Versão";
		currentScreen = "Ecrã actual";
		changesNotice = "As alterações são aplicadas dentro de poucos minutos";
		pleaseNote = "A ter em conta";
		realtimeRequiresFeature = "O ID da chamada em tempo real só pode estar activo com, pelo menos, mais uma funcionalidade de ID da chamada activada.";
		freeCallerIdTitle = "ID da chamada gratuito";
		// This string begins in lowercase, as its Vietnamese counterpart does, and uses \n\n to
		// separate paragraphs. Translations should keep both features.
		freeCallerIdDescription = "agora tens um ID da chamada gratuito. Identifica quem telefona, mesmo que não esteja na tua lista de contactos. O ID da chamada é apresentado como um pop-up após a chamada e podes ajustá-lo nas tuas preferências.\n\nActiva/desactiva o ID da chamada nas definições sempre que quiseres.\n\nLer os Termos de Utilização e de Privacidade";
		settingsLabel = "definições";
		// This variant replaces the closing terms line with an acceptance and opt-out paragraph,
		// keeping the same opening text and paragraph breaks.
		freeCallerIdEulaDescription = "agora tens um ID da chamada gratuito. Identifica quem telefona, mesmo que não esteja na tua lista de contactos. O ID da chamada é apresentado como um pop-up após a chamada e podes ajustá-lo nas tuas preferências.\n\nAo utilizares este serviço, concordas com o EULA e com a Política de Privacidade (que inclui informação sobre os cookies).\n\nSe não concordares, desativa o ID de Chamador nas definições.";
		goToApp = "Ir para a aplicação";
	}
}
