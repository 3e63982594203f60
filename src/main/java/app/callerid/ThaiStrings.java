/*
 * Fills the localized-string fields inherited from LocalizedStrings.StringResources with Thai
 * text, all inside the constructor, so an instance holds every Thai value as soon as it is built.
 * There is no other logic here; code elsewhere reads the inherited fields.
 */
package app.callerid;

/**
 * Thai strings used by the application.
 * Only the string values are set here; the string ids
 * come from the base class.
 */

public final class ThaiStrings extends LocalizedStrings.StringResources {
    /**
     * Protected so instances come only from within this package or a subclass; every field
     * assigned here is declared in LocalizedStrings.StringResources, so renaming one there breaks this
     * file.
     */
    protected ThaiStrings() {
        // Assignments run in order with no checks, and a field not assigned here keeps whatever
        // the base class gave it.
        noResultsMessage = "ไม่มีผลการค้นหาเพราะการครอบคลุมของเครือข่ายต่ำ";
        privateNumber = "หมายเลขส่วนตัว...";
        searching = "กำลังค้นหา...";
        callComplete = "เสร็จสิ้นการโทร";
        noAnswer = "ไม่ตอบรับ";
        other = "อื่นๆ";
        redial = "โทรอีกครั้ง";
        callNow = "โทรเลย!";
        save = "บันทึก";
        // The literal token ##1 stays in the text, because this class does no substitution.
        missedCallAt = "สายไม่ได้รับเมื่อ: ##1";
        contactSaved = "บันทึกการติดต่อแล้ว";
        newContact = "ติดต่อใหม่";
        send = "ส่ง";
        foundIn = "พบใน";
        foundInContacts = "พบในรายชื่อผู้ติดต่อ";
        writeReview = "เขียนข้อคิดเห็น(ถ้ามี)";
        ratingSent = "ส่งการให้คะแนนแล้ว";
        rateCompany = "ให้คะแนนบริษัทนี้";

        settings = "การตั้งค่า";
        callerIdSettings = "การตั้งค่าชื่อผู้โทร";
        missedCall = "สายไม่ได้รับ";
        // This description and the completed and unanswered ones share the same wording up to the
        // final clause, so a change to that shared part must be made in all three.
        missedCallDescription = "ชื่อผู้โทรจะขึ้นพร้อมตัวเลือกให้บันทึกหมายเลขหรือโทรกลับ หลังมีสายที่ไม่รับ";
        // Same text as callComplete, but it is a separate field, so editing one does not change
        // the other.
        completedCall = "เสร็จสิ้นการโทร";
        completedCallDescription = "ชื่อผู้โทรจะขึ้นพร้อมตัวเลือกให้บันทึกหมายเลขหรือโทรกลับ หลังเสร็จสิ้นการโทร";
        // Duplicates the noAnswer text in its own field.
        noAnswerText = "ไม่ตอบรับ";
        unansweredCallDescription = "ชื่อผู้โทรจะขึ้นพร้อมตัวเลือกให้บันทึกหมายเลขหรือโทรกลับ หลังไม่มีการรับสาย";
        realtimeCallerId = "ชื่อผู้โทรตามเวลาจริง";
        identifyCallersDescription = "ระบุชื่อผู้โทร - แม้ว่าจะไม่ได้อยู่ในรายชื่อติดต่อของคุณ";
        extras = "เพิ่มเติม";
        showCallerIdForContacts = "แสดงชื่อผู้โทรเพื่อติดต่อในรายชื่อผู้ติดต่อของคุณ";
        realtimeCallerIdPlacement = "ตำแหน่งชื่อผู้โทรตามเวลาจริง";
        placement = "การกำหนด";
        placementTop = "สูงสุด";
        placementCenter = "ศูนย์กลาง";
        placementBottom = "ต่ำสุด";
        about = "เกี่ยวกับ";
        readTerms = "อ่านเงื่อนไขการใช้และความเป็นส่วนตัว";
        version = "เวอร์ชั่น";
        currentScreen = "หน้าจอปัจจุบัน";
        changesNotice = "การเปลี่ยนแปลงจะเกิดขึ้นในอีกไม่กี่นาที";
        pleaseNote = "โปรดสังเกต";
        realtimeRequiresFeature = "ชื่อผู้โทรตามเวลาจริงจะใช้งานได้ก็ต่อเมื่อมีการเปิดการใช้งานฟีเจอร์ชื่อผู้โทรอื่นอย่างน้อยหนึ่งฟีเจอร์";


        freeCallerIdTitle = "ชื่อผู้โทรฟรี";
        // The \n\n starts a second paragraph whose text matches readTerms.
        freeCallerIdDescription = "ชื่อผู้โทรแบบฟรีๆ มีให้แล้วตอนนี้ โดยจะระบุชื่อผู้โทรให้กับคุณ – แม้จะไม่ได้อยู่ในรายชื่อติดต่อของคุณก็ตาม ชื่อผู้โทรจะแสดงขึ้นมาในรูปแบบป๊อปอัพหลังการโทร และคุณก็สามารถปรับแต่งได้เต็มที่ตามต้องการ สามารถเปิด/ปิด การใช้งานชื่อผู้โทรเมื่อใดก็ได้ในการตั้งค่า\n\nอ่านเงื่อนไขการใช้และความเป็นส่วนตัว";
        // Same text as settings, kept as a separate field.
        settingsLabel = "การตั้งค่า";

        // The first paragraph matches freeCallerIdDescription, so edits to it belong in both
        // strings; only the part after \n\n differs.
        freeCallerIdEulaDescription = "ชื่อผู้โทรแบบฟรีๆ มีให้แล้วตอนนี้ โดยจะระบุชื่อผู้โทรให้กับคุณ – แม้จะไม่ได้อยู่ในรายชื่อติดต่อของคุณก็ตาม ชื่อผู้โทรจะแสดงขึ้นมาในรูปแบบป๊อปอัพหลังการโทร และคุณก็สามารถปรับแต่งได้เต็มที่ตามต้องการ สามารถเปิด/ปิด การใช้งานชื่อผู้โทรเมื่อใดก็ได้ในการตั้งค่า\n\nการใช้บริการนี้ จะถือว่าคุณได้ยอมรับข้อตกลงอนุญาตให้ใช้สิทธิ์แก่ผู้ใช้ปลายทาง และนโยบายความเป็นส่วนตัว (รวมถึงข้อมูลเกี่ยวกับคุ้กกี้) แล้ว หากคุณไม่ยอมรับ กรุณาปิดการใช้งาน Caller ID ในการตั้งค่า";
        goToApp = "ไปยังแอพพลิเคชั่น";
    }
}
