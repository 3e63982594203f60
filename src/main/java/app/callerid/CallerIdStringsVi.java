/*
 * Supplies the Vietnamese text for the caller-ID screens by assigning each inherited field of
 * LocalizedStrings.StringResources in the constructor. It has the same field set as the Portuguese
 * class, so a new field in the base class needs an entry in both.
 */
package app.callerid;

public final class CallerIdStringsVi extends LocalizedStrings.StringResources {
	/**
	 * The constructor is protected, so instances come only from this package or a subclass. All
	 * values are assigned in one pass with no conditional logic.
	 */
	protected CallerIdStringsVi() {
		noResultsMessage = "Đã không có kết quả nào do vùng phủ sóng của mạng kém.";
		privateNumber = "Số cá nhân...";
		searching = "Đang tìm kiếm...";
		callComplete = "Cuộc gọi hoàn tất";
		noAnswer = "Không trả lời";
		other = "Khác";
		redial = "Gọi lại";
		callNow = "Gọi bây giờ!";
		save = "Lưu";
		// The ##1 token must stay exactly as written. It sits in the same field in the Portuguese
		// class, so both languages rely on identical placeholder text.
		missedCallAt = "Cuộc gọi nhỡ tại: ##1";
		contactSaved = "Liên lạc đã lưu";
		newContact = "Liên lạc mới";
		send = "Gửi";
		foundIn = "Đã tìm thấy trong";
		foundInContacts = "Đã tìm thấy trong danh bạ";
		writeReview = "Viết một bình luận (tuỳ chọn)";
		ratingSent = "Đánh giá đã gửi đi";
		rateCompany = "Xếp hạng công ty này";
		// This holds the same text as settingsLabel, but the fields are distinct and can diverge.
		settings = "thiết lập";
		callerIdSettings = "Thiết lập ID Người gọi";
		missedCall = "Cuộc gọi nhỡ";
		missedCallDescription = "ID Người gọi sau một cuộc gọi nhỡ với tuỳ chọn lưu lại số hoặc gọi lại.";
		completedCall = "Hoàn tất cuộc gọi";
		completedCallDescription = "ID Người gọi sau một cuộc gọi được hoàn tất với tuỳ chọn lưu lại số hoặc gọi lại.";
		// This repeats the noAnswer text while remaining a separate field.
		noAnswerText = "Không trả lời";
		unansweredCallDescription = "ID Người gọi sau một cuộc gọi không trả lời với tùy chọn lưu lại số hoặc gọi lại.";
		realtimeCallerId = "ID người gọi thời gian thực";
		identifyCallersDescription = "Nhận diện người gọi - ngay cả những người không có trong danh sách liên lạc của bạn.";
		extras = "Thêm";
		showCallerIdForContacts = "Hiển thị ID người gọi cho các liên lạc trong danh bạ điện thoại";
		realtimeCallerIdPlacement = "Bố trí ID người gọi thời gian thực";
		placement = "Chỗ đặt";
		placementTop = "Trên cùng";
		placementCenter = "Ở giữa";
		placementBottom = "Dưới đáy";
		about = "Thông tin về";
		readTerms = "Đọc Cách sử dụng và các Điều khoản về Quyền Riêng tư";
		version = "Phiên bản";
		currentScreen = "Màn hình hiện tại";
		changesNotice = "Các thay đổi sẽ có hiệu lực trong một vài phút";
		pleaseNote = "Xin hãy lưu ý";
		realtimeRequiresFeature = "ID người gọi thời gian thực chỉ có thể hoạt động với ít nhất một tính năng ID người gọi khác đã được kích hoạt.";
		freeCallerIdTitle = "ID Người gọi Miễn phí";
		// This begins in lowercase and uses \n\n paragraph breaks, matching the Portuguese version
		// of the field. Keep both when editing.
		freeCallerIdDescription = "hiện có ID người gọi miễn phí. Nó sẽ nhận diện người gọi cho bạn - ngay cả khi những người này không có trong danh sách liên lạc của bạn. ID Người gọi sẽ hiển thị như một cửa sổ pop-up sau các cuộc gọi và bạn có thể hoàn toàn điều chỉnh nó thành các ưu tiên của bạn.\n\nKích hoạt/giải hoạt ID người gọi trong các thiết lập bất kỳ lúc nào.\n\nĐọc Cách sử dụng và các Điều khoản về Quyền riêng tư";
		settingsLabel = "thiết lập";
		// This shares its opening paragraph with freeCallerIdDescription. The final paragraph
		// swaps the terms link for acceptance and opt-out text.
		freeCallerIdEulaDescription = "hiện có ID người gọi miễn phí. Nó sẽ nhận diện người gọi cho bạn - ngay cả khi những người này không có trong danh sách liên lạc của bạn. ID Người gọi sẽ hiển thị như một cửa sổ pop-up sau các cuộc gọi và bạn có thể hoàn toàn điều chỉnh nó thành các ưu tiên của bạn.\n\nSử dụng dịch vụ này, bạn đồng ý với EULA (Thoả thuận Giấy phép Người dùng Cuối) và Chính sách Riêng tư (bao gồm cả các thông tin liên quan đến cookies).\n\nNếu không, vui lòng tắt ID Người gọi trong phần cài đặt.";
		goToApp = "Đi đến ứng dụng";
	}
}
