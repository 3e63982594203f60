/*
 * Supplies Ukrainian text for the caller-ID screens, buttons, settings and notices by filling
 * inherited fields of LocalizedStrings.StringResources in its constructor. The constructor is the
 * class's only member, so every value exists once the object is built and nothing changes
 * afterwards.
 */
package app.callerid;

/**
 * Ukrainian string set; the constructor assigns every field of LocalizedStrings.StringResources it
 * sets, so any field not assigned here keeps whatever the base class gives it.
 */
public final class UkrainianStrings extends LocalizedStrings.StringResources {
    /**
     * Because the class is final, this protected constructor can be called only from code in the
     * app.callerid package. Each assignment overwrites the inherited field with a literal string.
     */
    protected UkrainianStrings() {
        noResultsMessage = "Не було жодних результатів через погане покриття мережі.";
        privateNumber = "Приватний номер…";
        searching = "Пошук…";
        callComplete = "Виклик завершено";
        noAnswer = "Жодної відповіді";
        other = "Інше";
        redial = "Повторний виклик";
        callNow = "Подзвонити зараз!";
        save = "Зберегти";
        // The ##1 marker is kept as plain text inside the translation. Any rewording must leave it
        // unchanged so that code reading this field still finds it.
        missedCallAt = "Пропущений виклик: ##1";
        contactSaved = "Контакт збережено";
        newContact = "Новий контакт";
        send = "Надіслати";
        foundIn = "Знайдено у";
        foundInContacts = "Знайдено у контактах";
        writeReview = "Написати відгук (необов'язково)";
        ratingSent = "Оцінку надіслано";
        rateCompany = "Оцінити цю компанію";
        // This holds the same lowercase text as settingsLabel below, but they are separate fields.
        // Editing one does not change the other.
        settings = "налаштування";
        callerIdSettings = "Налаштування Caller ID";
        missedCall = "Пропущений виклик";
        missedCallDescription = "Caller ID після пропущеного виклику, з можливістю зберегти номер або передзвонити.";
        // This repeats the text of callComplete, and noAnswerText repeats noAnswer. Each pair must
        // be edited separately to stay in step.
        completedCall = "Виклик завершено";
        completedCallDescription = "Caller ID після завершеного виклику, з можливістю зберегти номер або передзвонити.";
        noAnswerText = "Жодної відповіді";
        unansweredCallDescription = "Caller ID після виклику, на який не відповіли, з можливістю зберегти номер або передзвонити.";
        realtimeCallerId = "Caller ID у реальному часу";
        identifyCallersDescription = "Дізнайтеся, хто Вам дзвонить, — навіть якщо його немає у списку контактів.";
        extras = "Додаткові опції";
        showCallerIdForContacts = "Показати Caller ID контактів у телефонній книзі";
        realtimeCallerIdPlacement = "Розміщення Caller ID у реальному часу";
        placement = "Розміщення";
        placementTop = "Нагорі";
        placementCenter = "По центру";
        placementBottom = "Унизу";
        about = "Про програму";
        readTerms = "Прочитайте Умови користування і конфіденційності";
        version = "Версія";
        currentScreen = "Поточний екран";
        changesNotice = "Зміни буде зроблено через кілька хвилин";
        pleaseNote = "Увага";
        realtimeRequiresFeature = "Caller ID у реальному часу може бути активним, якщо активовано хоча б ще одну опцію caller ID.";
        freeCallerIdTitle = "Безкоштовний Caller ID";
        // The two \n\n sequences split this text into three paragraphs. The text begins in
        // lowercase, so it reads as the continuation of a sentence.
        freeCallerIdDescription = "тепер має безкоштовний Caller ID. За ним Ви можете визначити абонента — навіть якщо його немає у списку контактів. Caller ID буде відображатися у спливаючому вікні після дзвінків, і Ви можете повністю налаштувати його на свій розсуд.\n\nВключайте/виключайте Caller ID в налаштуваннях у будь-який час.\n\nПрочитайте Умови користування і конфіденційності";
        settingsLabel = "налаштування";
        // This has the same opening paragraph as freeCallerIdDescription but a different second
        // and third paragraph. A change to the shared first paragraph must be made in both fields.
        freeCallerIdEulaDescription = "тепер має безкоштовний Caller ID. За ним Ви можете визначити абонента — навіть якщо його немає у списку контактів. Caller ID буде відображатися у спливаючому вікні після дзвінків, і Ви можете повністю налаштувати його на свій розсуд.\n\nКористуючись цим сервісом, ви погоджуєтеся з Ліцензійною угодою для кінцевого користувача та Політикою конфіденційності (також містить відомості про файли cookie).\n\nЯкщо ви з чимось не погоджуєтеся, будь ласка, вимкніть Caller ID в меню налаштувань.";
        goToApp = "Перейти до додатків";
    }
}
