/*
 * Supplies a second Spanish text set for LocalizedStrings.StringResources, worded differently from
 * SpanishRegionalStrings, for example "ajustes" in place of "configuración". The protected
 * constructor assigns each inherited field a fixed string, in the same order of call screen,
 * settings, extras, about and notice text that the other language sets use. Nothing is derived at
 * run time, and because the class is final no subclass can change these values during
 * construction.
 */
package app.callerid;

/**
 * The type Spanish strings.
 */
public final class SpanishStrings extends LocalizedStrings.StringResources {
   /**
    * Instantiates a new Spanish strings.
    */
   protected SpanishStrings() {
      noResultsMessage = "No ha habido resultados debido a la baja cobertura de red.";
      privateNumber = "Número privado...";
      searching = "Buscando...";
      callComplete = "Llamada completa";
      noAnswer = "Sin respuesta";

      other = "Otro";
      redial = "Volver a llamar";
      callNow = "¡Llamar ahora!";
      save = "Guardar";
      // The ##1 token is kept exactly as written, the same as in the Finnish set and
      // SpanishRegionalStrings, so any edit should leave it in place to keep this field's token
      // the same across every language.
      missedCallAt = "Llamada perdida a las: ##1";
      contactSaved = "Contacto guardado";
      newContact = "Nuevo contacto";
      send = "Enviar";
      foundIn = "Encontrado en";
      foundInContacts = "Encontrado en contactos";
      writeReview = "Escribe una reseña (opcional)";
      ratingSent = "Reseña mandada";
      rateCompany = "Califica esta empresa";

      // Settings and settingsLabel both get "ajustes", and noAnswer and noAnswerText both get "Sin
      // respuesta", but each is a separate field, so every copy has to be changed on its own.
      settings = "ajustes";
      callerIdSettings = "Ajustes de identificador de llamadas";
      missedCall = "Llamada perdida";
      missedCallDescription = "Identificador de llamada después de una llamada perdida con la opción de guardar el número o volver a llamar.";
      completedCall = "Lllamada realizada";

      completedCallDescription = "Identificador de llamada después de realizar una llamada con la opción de guardar el número o volver a llamar.";
      noAnswerText = "Sin respuesta";
      unansweredCallDescription = "Identificador de llamada después de una llamada sin respuesta con la opción de guardar el número o volver a llamar.";
      realtimeCallerId = "Identificador de llamada a tiempo real";
      identifyCallersDescription = "Identifica quién te llama - incluso a los que no tienes en tu lista de contactos";
      extras = "Extras";
      showCallerIdForContacts = "Mostrar identificador de llamada para los contactos en tu agenda telefónica";
      realtimeCallerIdPlacement = "Ubicación del identificador de llamada a tiempo real";
      placement = "Ubicación";
      placementTop = "Arriba";
      placementCenter = "Centro";
      placementBottom = "Abajo";

      about = "Acerca de";
      readTerms = "Lee las condiciones de uso y privacidad";
      version = "Versión";
      currentScreen = "Pantalla actual";

      changesNotice = "Los cambios se aplicarián en unos minutos";
      pleaseNote = "Ten en cuenta";
      realtimeRequiresFeature = "El identificador de llamadas a tiempo real solo se puede activar con al menos otra prestación del identificador de llamadas activada.";
      freeCallerIdTitle = "Identificador de llamadas gratis";
      // It starts with a lowercase verb and no subject, so it reads as the continuation of text
      // placed before it, and each "\n" + "\n" leaves one blank line between the paragraphs.
      freeCallerIdDescription = "ahora tiene un identificador de llamadas gratis. Identificará a quien te llame, incluso a los que no tengas en tu lista de contactos. El identificador de llamadas mostrará un aviso después de las llamadas y puedes ajustarlo por completo según tus preferencias.\n" +
            "\n" +
            "Activa/desactiva el identificador de llamadas en los ajustes en cualquier momento.\n" +
            "\n" +
            "Lee las condiciones de uso y privacidad";
      // Its first paragraph matches freeCallerIdDescription word for word and only the closing
      // paragraphs differ, so a change to that shared paragraph has to be made in both fields.
      freeCallerIdEulaDescription = "ahora tiene un identificador de llamadas gratis. Identificará a quien te llame, incluso a los que no tengas en tu lista de contactos. El identificador de llamadas mostrará un aviso después de las llamadas y puedes ajustarlo por completo según tus preferencias.\n" +
            "\n" +
            "Al utilizar este servicio, aceptas el acuerdo de licencia de usuario final (EULA) y la política de privacidad (incluida la información sobre cookies).\n" +
            "\n" +
            "Si no estás de acuerdo, desactiva el identificador de llamadas en los ajustes.";

      settingsLabel = "ajustes";
      goToApp = "Ir a la aplicación";
   }
}
