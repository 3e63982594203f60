/*
 * Filipino strings for the caller ID feature, assigned in a single protected constructor to fields
 * inherited from LocalizedStrings.StringResources. Several values mix Filipino with English terms
 * such as caller ID, contact, setting and review, and attach Filipino verb forms to English words
 * with hyphenated prefixes like i- and na-. The class declares no methods, fields or computations
 * of its own, so a change here only alters the displayed literals.
 */
package app.callerid;

public final class CallerIdStringsTl extends LocalizedStrings.StringResources {

    /** Constructs a Filipino language instance */
    protected CallerIdStringsTl() {

        noResultsMessage = "Walang mga resulta dahil sa mahinang coverage ng network.";
        privateNumber = "Pribadong numero...";
        searching = "Naghahanap...";
        callComplete = "Nakumpleto ang tawag";
        noAnswer = "Walang sagot";
        other = "Iba pa";

        redial = "Tumawag muli";
        callNow = "Tumawag ngayon!";
        save = "I-save";
        // ##1 stays untranslated after the colon, as in the Dutch and Polish lines, so the same
        // marker appears in every language.
        missedCallAt = "Hindi nasagot na tawag noong: ##1";
        contactSaved = "Na-save ang contact";
        newContact = "Bagong Contact";
        send = "Ipadala";

        foundIn = "Nakita sa";

        foundInContacts = "Nakita sa mga contact";

        writeReview = "Magsulat ng review (opsyonal)";
        ratingSent = "Ipinadala ang rating";
        rateCompany = "I-rate ang kumpanyang ito";

        // settings and settingsLabel both hold the same lowercase text, unlike the capitalised
        // title in callerIdSettings.
        settings = "mga setting";

        callerIdSettings = "Mga setting ng Caller ID";
        missedCall = "Hindi nasagot na tawag";
        missedCallDescription = "Caller ID pagkatapos nang hindi nasagot na tawag na may opsyon na i-save ang numero o tumawag muli.";
        completedCall = "Nakumpleto ang tawag";
        completedCallDescription = "Caller ID pagkatapos makumpleto ang tawag na may opsyon na i-save ang numero o tumawag muli.";
        noAnswerText = "Walang sagot";
        unansweredCallDescription = "Caller ID pagkatapos na hindi nasagot na tawag na may ospyon na i-save ang numero o tumawag muli.";
        realtimeCallerId = "Real-time na caller ID";
        identifyCallersDescription = "Kilalanin ang mga tumatawag - kahit ang mga wala sa iyong listahan ng contact.";
        extras = "Mga Dagdag";
        showCallerIdForContacts = "Ipakita ang caller ID para sa mga contact na nasa phonebook";
        realtimeCallerIdPlacement = "Paglalagay ng real-time na caller ID";
        placement = "Paglalagay";
        placementTop = "Itaas";
        placementCenter = "Gitna";
        placementBottom = "Ibaba";
        about = "Tungkol dito";
        readTerms = "Basahin ang mga Tuntunin sa Paggamit at Pagkapribado";
        version = "Bersyon";
        currentScreen = "Kasalukuyang screen";
        changesNotice = "Magkakaroon ng bisa ang mga pagbabago sa loob ng ilang minuto";
        pleaseNote = "Mangyaring tandaan";
        // The text states that real-time caller ID needs at least one other caller ID option
        // switched on. Nothing in this class enforces that rule.
        realtimeRequiresFeature = "Ang Real-time na caller ID ay maaari lamang maging aktibo sa hindi bababa sa isang iba pang naka-activate na tampok na caller ID.";

        freeCallerIdTitle = "Libreng Caller ID";
        freeCallerIdDescription = "ay mayroon na ngayong libreng caller ID. Kikilalanin nito ang mga tumatawag para sa iyo - kahit ang mga wala sa iyong listahan ng contact. Lalabas ang Caller ID bilang pop-up pagkatapos ng mga tawag at ganap mo itong maaayos ayon sa iyong mga kagustuhan.\n"
                + "\n"
                + "Paganahin/huwag paganahin ang caller ID sa anumang oras sa mga setting.\n"
                + "\n"
                + "Basahin ang mga Tuntunin sa Paggamit at Pagkapribado";
        settingsLabel = "mga setting";
        // Shares its first paragraph with freeCallerIdDescription. Only the closing paragraphs
        // differ: this one covers agreeing to the EULA and privacy policy and how to opt out.
        freeCallerIdEulaDescription = "ay mayroon na ngayong libreng caller ID. Kikilalanin nito ang mga tumatawag para sa iyo - kahit ang mga wala sa iyong listahan ng contact. Lalabas ang Caller ID bilang pop-up pagkatapos ng mga tawag at ganap mo itong maaayos ayon sa iyong mga kagustuhan.\n"
                + "\n"
                + "Sa paggamit ng serbisyong ito, sumasang-ayon ka sa EULA at Patakaran sa Pagkapribado (kasama ang impormasyon tungkol sa cookies).\n"
                + "\n"
                + "Kung hindi ka sumasang-ayon, paki-disable ang Caller ID sa mga setting.";
        goToApp = "Pumunta sa app";
    }
}
