/*
 * Sets the inherited StringResources fields to Korean text when an instance is built, so all its
 * labels, messages and long notices are ready to read through those fields. Nothing is loaded at
 * run time, and every value is a fixed literal.
 */
package app.callerid;

/**
 * Korean text for the same StringResources fields; keep it field-for-field in step with the other
 * languages.
 */
public final class KoreanStrings extends LocalizedStrings.StringResources {

	/**
	 * The constructor is protected on a final class, so only code in app.callerid can create an
	 * instance.
	 */
	protected KoreanStrings() {
		this.currentScreen = "현재 화면";
		this.callComplete = "전화 완료";
		this.noAnswer = "응답 없음";
		this.other = "기타";
		this.redial = "다시 걸기";
		this.callNow = "지금 전화하세요!";
		this.save = "저장";
		// Keep the ##1 token intact when rewording this text.
		this.missedCallAt = "부재 중 전화: ##1";
		this.searching = "검색 중...";
		this.contactSaved = "연락처 저장됨";
		this.newContact = "새로운 연락처";
		this.send = "전송";
		// The leading space is part of the value, unlike foundInContacts, which is a whole phrase.
		this.foundIn = " 에서 찾음";
		this.foundInContacts = "연락처에서 찾음";
		this.writeReview = "후기 작성하기(선택)";
		this.ratingSent = "별점 전송됨";
		this.rateCompany = "이 회사 평가하기";
		this.settings = "설정";
		this.callerIdSettings = "전화 ID 설정";
		this.missedCall = "부재 중 전화";
		this.missedCallDescription = "부재 중 전화의 전화 ID는 번호를 저장하거나 다시 걸 수 있습니다.";
		this.completedCall = "완료된 전화";
		this.completedCallDescription = "완료된 전화의 전화 ID는 번호를 저장하거나 다시 걸 수 있습니다.";
		// Same text as noAnswer, but it is a separate field, so either can change on its own.
		this.noAnswerText = "응답 없음";
		this.unansweredCallDescription = "응답없는 전화의 전화 ID는 번호를 저장하거나 다시 걸 수 있습니다.";
		this.realtimeCallerId = "실시간 전화 ID";
		this.identifyCallersDescription = "연락처에 없는 사람이더라도 수신자를 확인하세요.";
		this.extras = "추가";
		this.showCallerIdForContacts = "전화번호부에 있는 연락처에 대한 전화 ID 표시";
		this.realtimeCallerIdPlacement = "실시간 전화 ID 위치";
		this.placement = "위치 선정";
		this.placementTop = "맨 위";
		this.placementCenter = "중간";
		this.placementBottom = "맨 아래";
		this.about = "정보";
		this.readTerms = "사용 및 개인 정보 보호 약관을 읽으세요";
		this.version = "버전";
		this.noResultsMessage = "네트워크 연결이 원활하지 않아 결과를 얻을 수 없었습니다.";
		this.privateNumber = "개인 번호...";
		this.changesNotice = "변경 사항이 몇 분 안에 적용됩니다";
		this.pleaseNote = "주의하실 점";
		this.realtimeRequiresFeature = "실시간 전화 ID는 적어도 다른 전화 ID 기능이 하나 이상 활성화되어 있어야 사용할 수 있습니다.";
		this.freeCallerIdTitle = "무료 전화 ID";
		// Paragraphs are split by \n\n, and the last one repeats readTerms word for word, so
		// change both together.
		this.freeCallerIdDescription = "이제 무료 전화 ID가 생겼습니다. 연락처에 없는 사람이라도 누구인지 밝혀낼 수 있습니다. 전화 후 전화 ID가 팝업으로 뜨며 원하는 대로 조정하실 수 있습니다.\n\n언제든지 설정에서 전화 ID를 활성/비활성화 하세요.\n\n사용 및 개인 정보 보호 약관을 읽으세요";
		this.freeCallerIdEulaDescription = "이제 무료 전화 ID가 생겼습니다. 연락처에 없는 사람이라도 누구인지 밝혀낼 수 있습니다. 전화 후 전화 ID가 팝업으로 뜨며 원하는 대로 조정하실 수 있습니다.\n\n본 서비스를 사용하게 되면 EULA 및 개인정보 보호정책(쿠키에 관한 정보 포함)에 동의하는 것으로 간주합니다. 이에 동의하지 않는다면 설정에서 발신번호 표시 서비스를 비활성화해주세요.";
		this.settingsLabel = "설정";
		this.goToApp = "앱으로 가기";
	}

}
