/*
 * Supplies one of two Spanish text sets for LocalizedStrings.StringResources, worded differently
 * from SpanishStrings in places such as redial, settings and the review prompts. The protected
 * constructor assigns each inherited field a fixed string, grouped by blank lines into call
 * screen, settings, extras, about and notice text. Nothing is computed, and because the class is
 * final no subclass can change these values during construction.
 */
package app.callerid;

/**
 * The type Spanish regional strings.
 */
public final class SpanishRegionalStrings extends LocalizedStrings.StringResources {
   /**
    * Instantiates a new Spanish regional strings.
    */
   protected SpanishRegionalStrings() {
      noResultsMessage = "No hay resultados debido a una cobertura de red precaria.";
      privateNumber = "Número privado...";
      searching = "Buscando...";
      callComplete = "Llamada completa";
      noAnswer = "Sin respuesta";
      other = "Otro";
      redial = "Volver a marcar";
      callNow = "¡Llamar ahora!";
      save = "Guardar";
      // The ##1 token is kept exactly as written, the same as in the Finnish set and
      // SpanishStrings, so any edit should leave it in place to keep this field's token the same
      // across every language.
      missedCallAt = "Llamada perdida a las: ##1";
      contactSaved = "Contacto guardado";
      newContact = "Nuevo contacto";
      send = "Enviar";
      foundIn = "Encontrado en";
      foundInContacts = "Encontrado en contactos";
      writeReview = "Escribir una reseña (opcional)";
      ratingSent = "Calificación enviada";
      rateCompany = "Calificar a esta compañía";

      // Settings and settingsLabel both get "configuración", and noAnswer and noAnswerText both
      // get "Sin respuesta", but each is a separate field, so every copy has to be changed on its
      // own.
      settings = "configuración";
      callerIdSettings = "Configuración del identificador de llamadas";
      missedCall = "Llamada perdida";
      missedCallDescription = "El identificador de llamadas guarda el número o devuelve la llamada después de una llamada perdida.";

      completedCall = "Llamada finalizada";
      completedCallDescription = "El identificador de llamadas guarda el número o devuelve la llamada después de finalizar una llamada.";

      noAnswerText = "Sin respuesta";
      unansweredCallDescription = "El identificador de llamadas guarda el número o devuelve la llamada después de una llamada no respondida.";

      realtimeCallerId = "Identificador de llamadas en tiempo real";
      identifyCallersDescription = "Identificar llamadas - incluso de contactos que no están en tu lista.";

      extras = "Adicionales";
      showCallerIdForContacts = "Mostrar la identificación de llamadas para los contactos en tu libreta de contactos";

      realtimeCallerIdPlacement = "Ubicación del identificador de llamadas en tiempo real";
      placement = "Ubicación";
      placementTop = "Arriba";
      placementCenter = "Centro";
      placementBottom = "Abajo";

      about = "Acerca de";
      readTerms = "Lee los Términos de uso y privacidad";
      version = "Versión";
      currentScreen = "Pantalla actual";

      changesNotice = "Los cambios se efectuarán en unos minutos";

      pleaseNote = "Tenga en cuenta";
      realtimeRequiresFeature = "El identificador de llamadas en tiempo real solo puede estar activo con al menos otro servicio de identificador de llamadas activo.";

      freeCallerIdTitle = "Identificador de llamadas gratis";
      // It starts with a lowercase verb and no subject, so it reads as the continuation of text
      // placed before it, and each "\n" + "\n" leaves one blank line between the paragraphs.
      freeCallerIdDescription = "ahora tiene identificador de llamadas gratis. Identificará a los que llaman por ti, incluso a los que no están en tu lista de contactos. El identificador de llamadas aparecerá después de las llamadas y podrás ajustarlo completamente para que se adapten a tus preferencias.\n" +
            "\n" +
            "Activa o desactiva el identificador de llamadas en configuración en cualquier momento.\n" +
            "\n" +
            "Lee los Términos de uso y privacidad";
      // Its first paragraph matches freeCallerIdDescription word for word and only the closing
      // paragraphs differ, so a change to that shared paragraph has to be made in both fields.
      freeCallerIdEulaDescription = "ahora tiene identificador de llamadas gratis. Identificará a los que llaman por ti, incluso a los que no están en tu lista de contactos. El identificador de llamadas aparecerá después de las llamadas y podrás ajustarlo completamente para que se adapten a tus preferencias.\n" +
            "\n" +
            "Al usar este servicio, aceptas el acuerdo de Licencia de software y la Política de privacidad (inclusive la información sobre cookies).\n" +
            "\n" +
            "Si no aceptas, deshabilita el identificador de llamadas en la configuración.";

      settingsLabel = "configuración";
      goToApp = "Ir a la aplicación";
   }
}
