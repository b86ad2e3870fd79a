/*
 * Shows one of three store posting dialogs (a review, an inquiry to the seller, or a report of
 * content), chosen by the type passed to the constructor. show() builds the matching content view,
 * which fills the shared spinner and text-field members, and binds the positive button to the
 * matching post method. Each post method checks the inputs and encodes the free text through
 * getEncodedText. It then hands a request to a StoreDbThread, whose worker calls PostingInfo,
 * which forwards to StoreAction. The reply comes back through the thread's handler, which shows a
 * result or failure message.
 */
package com.bralador.pqandroid.fragment.store;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralador.lib.library.SecurityLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.fragment.base.LauncherDialogBuilder;
import com.bralador.pqandroid.fragment.base.LauncherDialogBuilder.LauncherDialogBasicListener;
import com.bralador.pqandroid.fragment.base.LayoutManager;
import com.bralador.pqandroid.store.StoreAction;
import com.bralador.pqbos.environment.EnvironmentInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.commons.codec.binary.Base64;

public class PostingDialog {
	/**
	 * Values accepted as nType; show() builds and shows nothing for any other value.
	 */
	public static final int DIALOG_TYPE_REVIEW = 1;
	public static final int DIALOG_TYPE_INQUIRY = 2;
	public static final int DIALOG_TYPE_REPORT = 3;

	/**
	 * Title entry at index 0 of the rating spinner; postReview rejects input while the spinner's
	 * prompt still equals it.
	 */
	private static final String STR_RATING_SPINNER_TITLE = "별점주기"; 
	private static final String STR_CATEGORY_SPINNER_TITLE = "카테고리 선택"; 
	/**
	 * Appended to each rating entry and stripped again in postReview, so "4.5 개" is sent as "4.5".
	 */
	private static final String STR_RATING_UNIT = " 개"; // 평가 단위
	
	/**
	 * Computed once per instance, when the object is built: the display width minus 100 dp, used
	 * as the width of the text fields and of the report panel.
	 */
	private final int Full_Size_Width = LayoutManager.getDisplayWidth() - dpToPx(100);
	
	private Context m_context;
	private int m_dialogType;
	private PostingInfo m_info;
	private DialogListener m_listener;
	private AlertDialog m_dialog;

	
	/**
	 * Filled by whichever view builder show() ran and read later by the post method; it holds
	 * rating entries for a review and report categories for a report.
	 */
	private Spinner m_spinner = null;
    /**
     * Only the inquiry view creates this field, so only postInquiry may read it.
     */
    private EditText m_etTitle = null;
    private EditText m_etText = null;
    
    /**
     * Called only after a review reply counts as success and the user confirms the result message;
     * inquiries and reports never call it.
     */
    public interface DialogListener {
        public void actionSuccess();
    }

	
	/**
	 * Stores its arguments only; no view exists until show() runs, and the post methods rely on
	 * the fields that show() fills.
	 */
	public PostingDialog(int nType, Context context, PostingInfo info, DialogListener listener) {
		m_context = context;
		m_dialogType = nType;
		m_info = info;
        m_listener = listener;
	}
	
	
	/**
	 * Building the content view must come before binding the button, because the view builders set
	 * the members the post methods read. An unknown type returns early and leaves m_dialog null.
	 */
	public void show() {
		LauncherDialogBuilder dialogBulider = new LauncherDialogBuilder(m_context);

		switch(m_dialogType) {
    	case DIALOG_TYPE_REVIEW:
    		dialogBulider.setTitle("리뷰 작성하기");
    		dialogBulider.setContentView(getReviewMainView());
    		dialogBulider.setLauncherDialogBasicListener(new LauncherDialogBasicListener() {
    			@Override
    			public void onClickPositiveButton() {
    				postReview();
    			}    			
    		});
    		break;
    	case DIALOG_TYPE_INQUIRY:
    		dialogBulider.setTitle("문의하기");
    		dialogBulider.setSubTitle("판매자에게 문의하기");
    		dialogBulider.setContentView(getInquiryMainView());
    		dialogBulider.setLauncherDialogBasicListener(new LauncherDialogBasicListener() {
    			@Override
    			public void onClickPositiveButton() {
    				postInquiry();
    			}    			
    		});
    		break;
    	case DIALOG_TYPE_REPORT:
    		dialogBulider.setTitle("신고하기");
    		dialogBulider.setSubTitle("부적절한 콘텐츠 신고하기");
    		dialogBulider.setContentView(getReportingMainView());
    		dialogBulider.setLauncherDialogBasicListener(new LauncherDialogBasicListener() {
    			@Override
    			public void onClickPositiveButton() {
    				postReport();
    			}    			
    		});
    		break;
    	default:
    		return;
		}
		// Keeps the dialog open when input checks fail; each post method dismisses it itself once
		// a request has been started.
		dialogBulider.setDismissOnPositiveButtonClick(false);
		dialogBulider.setPositiveButton();
		dialogBulider.setNegativeButton();
		m_dialog = dialogBulider.show();
		m_dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM ); // 키보드가 상관없이 올라오게 설정
		
	}

	/**
	 * Puts a row holding the 105 dp rating spinner and a buyer-only notice above a 120 dp body
	 * field, and stores that field in m_etText.
	 */
	@SuppressLint("NewApi")
	private LinearLayout getReviewMainView() {
        // MainView Layout
        LinearLayout llMainView = new LinearLayout(m_context);
        
        LinearLayout.LayoutParams lpMainView = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lpMainView.topMargin = dpToPx(5); 
        lpMainView.bottomMargin = dpToPx(10); 
        llMainView.setLayoutParams(lpMainView);
        llMainView.setOrientation(LinearLayout.VERTICAL);
        llMainView.setGravity(Gravity.CENTER);
        
        llMainView.setBackgroundDrawable(m_context.getResources().getDrawable(R.drawable.dialog_shape_white));

        LinearLayout llRowWrapper = new LinearLayout(m_context);
        LinearLayout.LayoutParams lpRowWrapper = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lpRowWrapper.bottomMargin = dpToPx(5);
        llRowWrapper.setOrientation(LinearLayout.HORIZONTAL);
        llRowWrapper.setGravity(Gravity.CENTER_VERTICAL);
        llMainView.addView(llRowWrapper, lpRowWrapper);
                
 
        
        //*************************별점 스피너 만들기 ****************************//
		ArrayList<String> alStrRating = new ArrayList<String>();
		alStrRating.add(STR_RATING_SPINNER_TITLE);
		// Float steps of 0.5 from 1 to 5 add nine entries after the title, and String.valueOf
		// gives "1.0", "1.5" … "5.0", each followed by the unit.
		for(float fRating = 1; fRating <= 5; fRating+=0.5) {
			alStrRating.add(String.valueOf(fRating) + STR_RATING_UNIT);
		}
        m_spinner = LayoutManager.createSpinner(m_context, alStrRating); 
        LinearLayout.LayoutParams lpRating = new LinearLayout.LayoutParams(dpToPx(105), ViewGroup.LayoutParams.WRAP_CONTENT);
        m_spinner.setClickable(true);
        llRowWrapper.addView(m_spinner, lpRating);

        
        TextView tvAlert = new TextView(m_context);
        LinearLayout.LayoutParams lpAlert = new LinearLayout.LayoutParams(
        		ViewGroup.LayoutParams.MATCH_PARENT,
        		ViewGroup.LayoutParams.WRAP_CONTENT);
        lpAlert.gravity = Gravity.BOTTOM;
        lpAlert.leftMargin = dpToPx(11); 	// 스피너에 비해 padding 때문에 차이가 난다.
        lpAlert.bottomMargin = dpToPx(3); 	// 스피너에 비해 padding 때문에 차이가 난다.
        tvAlert.setText("구매자만 리뷰를 쓸 수 있습니다.");
        tvAlert.setTextColor(m_context.getResources().getColor(R.color.launcher_dark_gray));
		tvAlert.setTextSize(11.0F);
		tvAlert.setGravity(Gravity.RIGHT);
        llRowWrapper.addView(tvAlert, lpAlert);
		
        
        EditText etReviewText = LayoutManager.createEditText(m_context, 14, 
				R.color.launcher_black, "내용을 입력해주세요.", R.color.launcher_dark_gray);
        etReviewText.setGravity(Gravity.TOP);
        
        LinearLayout.LayoutParams lpReviewText = new LinearLayout.LayoutParams(Full_Size_Width,  dpToPx(120));
        etReviewText.setClickable(true);
        llMainView.addView(etReviewText, lpReviewText);
	    
        m_etText = etReviewText;
        return llMainView;
	}
	
	
	/**
	 * Places a single-line title field above a 120 dp body field. No spinner is made here, so
	 * m_spinner keeps whatever value it had before.
	 */
	private LinearLayout getInquiryMainView() {
        // MainView Layout
        LinearLayout llMainView = new LinearLayout(m_context);
        
        LinearLayout.LayoutParams lpMainView = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lpMainView.topMargin = dpToPx(5); 
        lpMainView.bottomMargin = dpToPx(10); 
        llMainView.setLayoutParams(lpMainView);
        llMainView.setOrientation(LinearLayout.VERTICAL);
        llMainView.setGravity(Gravity.CENTER);
        
        llMainView.setBackgroundDrawable(m_context.getResources().getDrawable(R.drawable.dialog_shape_white));

        
        m_etTitle = LayoutManager.createEditText(m_context, 14, 
				R.color.launcher_black, "제목을 입력해주세요.", R.color.launcher_dark_gray);
        LinearLayout.LayoutParams lpTitle= new LinearLayout.LayoutParams(Full_Size_Width, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpTitle.bottomMargin = dpToPx(10);
		m_etTitle.setSingleLine();
        m_etTitle.setClickable(true);
        llMainView.addView(m_etTitle, lpTitle);
	    
        
        m_etText = LayoutManager.createEditText(m_context, 14, 
				R.color.launcher_black, "내용을 입력해주세요.", R.color.launcher_dark_gray);
        m_etText.setGravity(Gravity.TOP);
        
        LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(Full_Size_Width,  dpToPx(120));
        m_etText.setClickable(true);
        llMainView.addView(m_etText, lpText);
	    
        return llMainView;
	}
	
	/**
	 * Unlike the other two views, this panel is Full_Size_Width wide rather than matching its
	 * parent, and the spinner fills that same width.
	 */
	@SuppressLint("NewApi")
	private LinearLayout getReportingMainView() {
        // MainView Layout
        LinearLayout llMainView = new LinearLayout(m_context);
        
        LinearLayout.LayoutParams lpMainView = new LinearLayout.LayoutParams(
                Full_Size_Width, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpMainView.topMargin = dpToPx(5); 
        lpMainView.bottomMargin = dpToPx(10); 
        llMainView.setLayoutParams(lpMainView);
        llMainView.setOrientation(LinearLayout.VERTICAL);
        llMainView.setGravity(Gravity.CENTER_VERTICAL);
        
        llMainView.setBackgroundDrawable(m_context.getResources().getDrawable(R.drawable.dialog_shape_white));

		// Index 0 is the title entry, so the four report reasons are at positions 1 to 4;
		// postReport sends that position.
		ArrayList<String> alStrCategory = new ArrayList<String>();
		alStrCategory.add(STR_CATEGORY_SPINNER_TITLE);
		alStrCategory.add(m_context.getString(R.string.msg_storereportdialog_2));
		alStrCategory.add(m_context.getString(R.string.msg_storereportdialog_3));
		alStrCategory.add(m_context.getString(R.string.msg_storereportdialog_4));
		alStrCategory.add(m_context.getString(R.string.msg_storereportdialog_5));

        m_spinner = LayoutManager.createSpinner(m_context, alStrCategory);
        LinearLayout.LayoutParams lpRating = new LinearLayout.LayoutParams(Full_Size_Width, ViewGroup.LayoutParams.WRAP_CONTENT);
        m_spinner.setPadding(dpToPx(3), 0, dpToPx(3), 0);
        m_spinner.setClickable(true);
        llMainView.addView(m_spinner, lpRating);
	    
        
        m_etText = LayoutManager.createEditText(m_context, 14, 
				R.color.launcher_black, "내용을 입력해주세요.", R.color.launcher_dark_gray);
        m_etText.setGravity(Gravity.TOP);
        
        LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(Full_Size_Width,  dpToPx(120));
        m_etText.setClickable(true);
        llMainView.addView(m_etText, lpText);
	    
        return llMainView;
	}
	
	/**
	 * Only the body text is encoded; the rating goes out in plain form as "1.0" to "5.0".
	 */
	private void postReview() {
    	// 별점과 내용을 모두 입력하는 게 필수 조건
		String strRatingPrompt = m_spinner.getPrompt().toString();
		String strText = m_etText.getText().toString().trim();
		
		boolean bErrorOccured = strRatingPrompt.equals(STR_RATING_SPINNER_TITLE) || strText.isEmpty();
		if( bErrorOccured) {
			new LauncherDialogBuilder(m_context).showMessageDialog("실패", "별점 또는 내용을 입력해주세요."); 
			return;
		}
		
		// For example, a prompt of "3.5 개" leaves "3.5".
		final String strRating = strRatingPrompt.replace(STR_RATING_UNIT, "");
		final String strEncodedText = getEncodedText(strText);
		
		StoreDbThread.StoreDbThreadListener listener = new StoreDbThread.StoreDbThreadListener() {
			String strResult = null;
			
			@Override
			public void actionSearching() throws Exception {
				strResult = m_info.postReview(strRating, strEncodedText);
			}

			@Override
			public void actionSearchingSuccess() {
				// A reply is split on '|' into a result flag and a message, so "Y|done" gives "Y"
				// and "done". Fewer than two parts shows the network error. A null reply makes
				// split throw; StoreDbThread catches that and calls the empty
				// actionCatchException, so no message appears.
				String[] aResult = strResult.split("\\|");
				if(aResult.length > 1) {
                    showResultDialog(aResult[0], aResult[1]);			
				} else {
					new LauncherDialogBuilder(m_context).showMessageDialog("실패", "네트워크 오류가 발생했습니다. 다시 시도하십시오."); 
				}
			}

			@Override
			public void actionCatchException() {
			}
		};

    	// run() returns as soon as the worker starts, so this dialog closes before the reply
    	// arrives and the reply dialogs appear later. If another StoreDbThread is still busy,
    	// nothing is posted, yet this dialog still closes.
    	StoreDbThread thread = new StoreDbThread(m_context, listener);
		thread.run();
		m_dialog.dismiss();
	}

    /**
     * Any flag containing "Y" counts as success. Only in that case does confirming the message
     * notify m_listener, and only when a listener was given.
     */
    private void showResultDialog(String strResultMsg, String strResponseMsg) {
        if(strResultMsg.contains("Y")) {

            new LauncherDialogBuilder(m_context).showMessageDialog("리뷰 작성하기", strResponseMsg, new LauncherDialogBasicListener() {
                @Override
                public void onClickPositiveButton() {
                    if(m_listener != null) {
                        m_listener.actionSuccess();
                    }

                }
            });

        } else {
            new LauncherDialogBuilder(m_context).showMessageDialog("실패", strResponseMsg);
        }
    }
	
	/**
	 * Title and body are checked after trimming and are encoded separately before sending.
	 */
	private void postInquiry() {
    	// 제목과 내용을 모두 입력하는 게 필수 조건
		String strTitle = m_etTitle.getText().toString().trim();
		String strText = m_etText.getText().toString().trim();
		
		boolean bErrorOccured = strTitle.isEmpty() || strText.isEmpty();
		if( bErrorOccured) {
			new LauncherDialogBuilder(m_context).showMessageDialog("실패", "제목 또는 내용을 입력해주세요."); 
			return;
		}
		
		final String strEncodedTitle = getEncodedText(strTitle);
		final String strEncodedText = getEncodedText(strText);
		
		StoreDbThread.StoreDbThreadListener listener = new StoreDbThread.StoreDbThreadListener() {
			String strResult = null;
			
			@Override
			public void actionSearching() throws Exception {
				strResult = m_info.postInquiry(strEncodedTitle, strEncodedText);
			}

			@Override
			public void actionSearchingSuccess() {
				
				// The first two characters of the reply are dropped and the rest is shown, so a
				// 7-character reply shows its last 5. A reply shorter than two characters shows
				// the network error.
				if(strResult.length() >= 2) {
					String strResponseMsg = strResult.substring(2);
					new LauncherDialogBuilder(m_context).showMessageDialog("문의하기", strResponseMsg); 
				} else {
					new LauncherDialogBuilder(m_context).showMessageDialog("실패", "네트워크 오류가 발생했습니다. 다시 시도하십시오."); 
				}
			}

			@Override
			public void actionCatchException() {
			}
		};

    	StoreDbThread thread = new StoreDbThread(m_context, listener);
		thread.run();
		m_dialog.dismiss();
	}
	
	private void postReport() {
    	// 카테고리와 내용을 모두 입력하는 게 필수 조건
		String strCategory = m_spinner.getPrompt().toString();
		String strText = m_etText.getText().toString().trim();
		
		boolean bErrorOccured = strCategory.equals(STR_CATEGORY_SPINNER_TITLE) || strText.isEmpty();
		if( bErrorOccured) {
			new LauncherDialogBuilder(m_context).showMessageDialog("실패", "카테고리 또는 내용을 입력해주세요."); 
			return;
		}
		
		final String strEncodedText = getEncodedText(strText);
		
		StoreDbThread.StoreDbThreadListener listener = new StoreDbThread.StoreDbThreadListener() {
			String strResult = null;
			
			@Override
			public void actionSearching() throws Exception {
				// Sends the selected position as text, so the third reason gives "3". m_spinner is
				// read on the worker thread at the moment the request runs.
				strResult = m_info.postReport(String.valueOf(m_spinner.getSelectedItemPosition()), strEncodedText);
			}

			@Override
			public void actionSearchingSuccess() {
				
				// The reply is handled the same way as an inquiry reply: the first two characters
				// are dropped, and a shorter reply shows the network error.
				if(strResult.length() >= 2) {
					String strResponseMsg = strResult.substring(2);
					new LauncherDialogBuilder(m_context).showMessageDialog("신고하기", strResponseMsg); 
				} else {
					new LauncherDialogBuilder(m_context).showMessageDialog("실패", "네트워크 오류가 발생했습니다. 다시 시도하십시오."); 
				}
			}

			@Override
			public void actionCatchException() {
			}
		};

    	StoreDbThread thread = new StoreDbThread(m_context, listener);
		thread.run();
		m_dialog.dismiss();
	}

	/**
	 * Encrypts with SecurityLib under a fixed key and Base64-encodes the cipher text. It then
	 * turns every '+' into '-', so "ab+c" becomes "ab-c", while '/' and '=' are left unchanged.
	 */
	private String getEncodedText(String strText) {
		// 암호화 후 Base64 인코딩
		String strEncText = SecurityLib.encrypt(strText, "key008");
		try {
			// getBytes() uses the platform default charset. Base64 output is ASCII, so reading it
			// back as UTF-8 changes nothing. If that charset were rejected, the value would stay
			// as the unencoded cipher text.
			strEncText = new String(Base64.encodeBase64(strEncText.getBytes()), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		strEncText = strEncText.replaceAll("[+]", "-");
		return strEncText;
	}
	
    private int dpToPx(int dp) {
        return LayoutManager.dpToPx(dp);
    }
	
	/**
	 * Holds the product and membership market IDs along with the environment and StoreAction. Each
	 * post method forwards the strings it is given, adds the store ID from the environment, and
	 * returns StoreAction's raw reply for PostingDialog to parse.
	 */
	public static class PostingInfo {

		private String m_strProductID;
		private EnvironmentInfo m_objEnvironmentInfo;
		private String m_strMemberShipMarketID;
		private StoreAction m_storeAction; 
		
		public PostingInfo(String strProductID, String strMemberShipMarketID, EnvironmentInfo objEnvironmentInfo, StoreAction storeAction) {
			m_strProductID = strProductID;
			m_strMemberShipMarketID = strMemberShipMarketID;
			m_objEnvironmentInfo = objEnvironmentInfo;
			m_storeAction = storeAction;
		}
		public String postReview(String strRating, String strReviewText) {
			return m_storeAction.storeAppreply(m_strProductID, m_objEnvironmentInfo.getStoreId(), strRating, strReviewText, m_strMemberShipMarketID);
		}

		/**
		 * Inquiries go to the store and carry no product ID.
		 */
		public String postInquiry(String strEncodedTitle, String strEncodedText) {
			return m_storeAction.counselRegister(m_objEnvironmentInfo.getStoreId(), strEncodedTitle, strEncodedText);
		}
		
		public String postReport(String strSelectedItemPosition, String strEncodedText) {
			return m_storeAction.reporRegister(m_strProductID, m_objEnvironmentInfo.getStoreId(), strSelectedItemPosition, strEncodedText);
		}
	}

}
