/*
 * Holds fixed Korean UI text as compile-time constants, used instead of Android string resources.
 * The strings cover the inquiry, report and review screens, their category and rating choices,
 * validation and result messages, dialog button labels, input hints, and app-store file messages.
 * The msg_format constants hold a %s placeholder and are meant to be filled with String.format,
 * for example with a file or folder name.
 */
package com.bralador.pqandroid.res.values;

public class StringRes {

	/** 프로젝트 **/
	// 제목
	public static final String TITLE_INQUIRY = "문의하기";
	public static final String TITLE_REPORT = "신고하기";
	public static final String TITLE_REVIEW = "리뷰 작성하기";
	// 부제목
	public static final String SUB_TITLE_INQUIRY = "판매자에게 문의하기";
	public static final String SUB_TITLE_REPORT = "부적절한 콘텐츠 신고하기";
	// 항목
	public static final String TITLE_CATEGORY_SPINNER = "카테고리 선택"; 
	public static final String TITLE_RATING_SPINNER = "별점주기";
	// 카테고리 - book
	public static final String category_book_edu = "교육용";
	/**
	 * The category labels are grouped by content type, two for books and four for apps, to fill
	 * the category selector whose title is defined above.
	 */
	public static final String category_book_gen = "일반용";
	// 카테고리 - app
	public static final String category_app_biz = "업무혁신";
	public static final String category_app_edu = "교육학습";
	public static final String category_app_life = "생활개선";
	public static final String category_app_enter = "연예오락";
	
	// 메세지 : 요청시 메세지
	public static final String MSG_ERROR_NETWORK = "네트워크 오류가 발생했습니다. 다시 시도하십시오."; 
	/**
	 * Each validation message names the two fields its form requires: rating or text for a review,
	 * title or text for an inquiry, category or text for a report.
	 */
	public static final String MSG_ERROR_POST_REVIEW = "별점 또는 내용을 입력해주세요.";
	public static final String MSG_ERROR_POST_INQUIRY = "제목 또는 내용을 입력해주세요.";
	public static final String MSG_ERROR_POST_REPORT = "카테고리 또는 내용을 입력해주세요.";
	public static final String MSG_COMPLETE = "완료";
	public static final String MSG_SUCCESS = "성공";
	public static final String MSG_FAIL = "실패";
	
	// 다이얼로그
	public static final String ALERT_REVIEW = "구매자만 리뷰를 쓸 수 있습니다.";
	// 버튼
	public final static String DIALOG_POSITIVE_BUTTON_TEXT = "확 인";
	/**
	 * The button labels contain a space between their two characters, so the spacing is part of
	 * the displayed text.
	 */
	public final static String DIALOG_NEGATIVE_BUTTON_TEXT = "취 소";
	
	// 에디트 텍스트
	public static final String HINT_TITLE = "제목을 입력해주세요.";
	public static final String HINT_TEXT = "내용을 입력해주세요.";
	
	/**
	 * The leading space lets the unit be appended directly to a number, so 4 followed by
	 * UNIT_RATING displays as "4 개".
	 */
	public static final String UNIT_RATING = " 개";
	
	// =========================================================================================================
	// ========================================== AppStore String ==============================================
	/**
	 * @brief 디바이스 ID 취득 실패
	 */
	public static final String msg_license_error_2 = "디바이스 ID를 가져오는데 실패하였습니다.";
	/**
	 * @brief 실행할 수 없는 파일
	 */
	public static final String msg_inexecutable_file = "실행할 수 없는 파일입니다.";
	/**
	 * @brief 폴더 삭제
	 */
	public static final String msg_format_delete_dir = "%s 폴더를 삭제하시겠습니까?";
	/**
	 * @brief 파일 삭제
	 */
	public static final String msg_format_delete_file = "%s 파일을 삭제하시겠습니까?";
	/**
	 * @brief 파일 실행
	 */
	public static final String msg_format_execute_file = "\"%s\"를 실행합니다.";
}
