/*
 * Assembles a custom dialog in code, not from XML: setters create and store the title, subtitle,
 * message, content and button views, and show() lays them out vertically in that order inside a
 * white rounded panel. The showMessageDialog overloads build on each other: the four-argument form
 * adds the negative button and its listener, the three-argument form adds the positive listener,
 * and the two-argument form sets the title, message and default positive button and then shows the
 * dialog. m_dialog is non-null only while a dialog is showing, and the button handlers check it
 * before dismissing.
 */
package com.bralador.pqandroid.fragment.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralador.pqandroid.R;

public class LauncherDialogBuilder {

	public static final String DEFAULT_TEXT_POSITIVE_BUTTON = "확 인";
	public static final String DEFAULT_TEXT_NEGATIVE_BUTTON = "취 소";

	/**
	 * Sizes are in sp, because TextView.setTextSize(float) interprets its argument as scaled
	 * pixels.
	 */
	public static final int DEFAULT_TEXT_SIZE_TITLE = 19;
	public static final int DEFAULT_TEXT_SIZE_SUB_TITLE = 14;
	public static final int DEFAULT_TEXT_SIZE_MESSAGE = 16;
	public static final int DEFAULT_TEXT_SIZE_BUTTON = 16;

	/**
	 * Receives only positive button clicks.
	 */
	public interface LauncherDialogBasicListener {
		public void onClickPositiveButton();
	}

	/**
	 * Receives negative button clicks and dialog cancellation; a dismiss caused by a button does
	 * not count as a cancel.
	 */
	public interface LauncherDialogAdditionalListener {
		public void onClickNegativeButton();

		public void onCancelDialog();
	}

	private Context m_context = null;

	// Dialog Child
	private LinearLayout m_llTitleWrapper = null;
	private TextView m_tvSubTitle = null;
	private TextView m_tvMessage = null;
	private LinearLayout m_llContentWrapper = null;// You can use this point to insert other view(EditText, etc) using setContentView method.
	private LinearLayout m_llButtonWrapper = null;

	// Dialog Button Click Listener
	private LauncherDialogBasicListener m_basicListener = null;
	private LauncherDialogAdditionalListener m_additionalListener = null;

	// Dialog Button
	private Button m_positiveButton = null;
	private Button m_negativeButton = null;

	// Dialog
	private AlertDialog m_dialog = null;

	/**
	 * When false, a positive click runs the listener but leaves the dialog open, so the listener
	 * can validate input from a custom content view first; the negative button always dismisses.
	 */
	private boolean m_bDismissOnPositiveButtonClick = true;

	public LauncherDialogBuilder(Context context) {
		m_context = context;
	}

	/**
	 * AlertDialog.Builder.show() creates and displays an empty dialog, and setContentView then
	 * replaces its whole window content with the assembled view. The views are built from the
	 * stored fields at this point, so all setters must run before show().
	 */
	public AlertDialog show() {
		m_dialog = new AlertDialog.Builder(m_context).show();
		m_dialog.setContentView(getDialogView());

		m_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if (m_additionalListener != null) {
					m_additionalListener.onCancelDialog();
				}
			}

		});

		// Clearing the reference on dismiss stops the button handlers from dismissing a dialog
		// that is already gone.
		m_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				m_dialog = null;
			}
		});

		return m_dialog;
	}
	
	/**
	 * Each call overwrites the title, message and positive button with new views, and returns the
	 * dialog that show() stored.
	 */
	public AlertDialog showMessageDialog(CharSequence titleText, CharSequence messageText) {
		
		setTitle(titleText);
		setMessage(messageText);
		setPositiveButton();
		
		show();
		
		return m_dialog;
	}
	
	public AlertDialog showMessageDialog(CharSequence titleText, CharSequence messageText, LauncherDialogBasicListener listener) {
	
		setLauncherDialogBasicListener(listener);
		showMessageDialog(titleText, messageText);
		
		return m_dialog;
	}
	
	/**
	 * The negative button and its listener are set before the inner overloads run, because show()
	 * builds the button row from whatever has been set at that moment.
	 */
	public AlertDialog showMessageDialog(CharSequence titleText, CharSequence messageText, LauncherDialogBasicListener basicListener, LauncherDialogAdditionalListener additionalListener) {
		
		setNegativeButton();
		setLauncherDialogAdditionalListener(additionalListener);
		showMessageDialog(titleText, messageText, basicListener);
		
		return m_dialog;
	}

	/**
	 * The subtitle is added only inside the title wrapper, so a subtitle set without a title never
	 * appears. The panel has 20 dp padding on the sides and bottom and 15 dp on top.
	 */
	private LinearLayout getDialogView() {

		LinearLayout llDialogView = new LinearLayout(m_context);
		LinearLayout.LayoutParams lpDialogView = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llDialogView.setLayoutParams(lpDialogView);
		llDialogView.setPadding(dpToPx(20), dpToPx(15), dpToPx(20), dpToPx(20));
		llDialogView.setOrientation(LinearLayout.VERTICAL);
		llDialogView.setGravity(Gravity.CENTER);
		llDialogView.setBackgroundDrawable(m_context.getResources().getDrawable(R.drawable.dialog_shape_white));

		// Title Wrapper
		if (m_llTitleWrapper != null) {
			if (m_tvSubTitle != null) {
				m_llTitleWrapper.addView(m_tvSubTitle);
			}
			
			llDialogView.addView(m_llTitleWrapper);
		}

		// Message TextView
		if (m_tvMessage != null) {
			llDialogView.addView(m_tvMessage);
		}
		// Contents Wrapper
		if (m_llContentWrapper != null) {
			llDialogView.addView(m_llContentWrapper);
		}
		// Button Wrapper
		bulidButtonWrapper();
		if (m_llButtonWrapper != null) {
			llDialogView.addView(m_llButtonWrapper);
		}

		return llDialogView;
	}

	/**
	 * With no buttons set, the wrapper is nulled and the dialog has no button row. The handlers
	 * read the listener fields at click time, so a listener set after show() still takes effect.
	 */
	private void bulidButtonWrapper() {
		
		if (m_positiveButton == null && m_negativeButton == null) {
			m_llButtonWrapper = null;
			return;
		} else {

			// Button Wrapper
			m_llButtonWrapper = new LinearLayout(m_context);
			LinearLayout.LayoutParams lpButtonWrapper = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lpButtonWrapper.setMargins(dpToPx(15), dpToPx(5), dpToPx(15), 0);
			m_llButtonWrapper.setLayoutParams(lpButtonWrapper);
			m_llButtonWrapper.setOrientation(LinearLayout.HORIZONTAL);
			m_llButtonWrapper.setGravity(Gravity.CENTER);

			// Positive Button
			if (m_positiveButton != null) {

				LinearLayout.LayoutParams lpButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				m_llButtonWrapper.addView(m_positiveButton, lpButton);

				m_positiveButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (m_basicListener != null) {
							m_basicListener.onClickPositiveButton();
						}

						// The handler checks m_dialog because it is nulled after a dismiss; the
						// flag decides whether a positive click closes the dialog.
						if (m_dialog != null && m_bDismissOnPositiveButtonClick) {
							m_dialog.dismiss();
						}
					}
				});
			}

			// A fixed 25 dp spacer separates the two buttons only when both exist; a single button
			// sits centered on its own.
			if (m_positiveButton != null && m_negativeButton != null) {

				// 두 버튼 사이의 여백
				RelativeLayout rlGap = new RelativeLayout(m_context);
				LinearLayout.LayoutParams lpGap = new LinearLayout.LayoutParams(dpToPx(25),
						LinearLayout.LayoutParams.WRAP_CONTENT);
				m_llButtonWrapper.addView(rlGap, lpGap);
			}

			// negative button
			if (m_negativeButton != null) {

				LinearLayout.LayoutParams lpButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				m_llButtonWrapper.addView(m_negativeButton, lpButton);

				m_negativeButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (m_additionalListener != null) {
							m_additionalListener.onClickNegativeButton();
						}

						if (m_dialog != null) {
							m_dialog.dismiss();
						}
					}
				});
			}
		}
	}

	public void setTitle(CharSequence titleText) {
		setTitle(titleText, DEFAULT_TEXT_SIZE_TITLE);
	}

	/**
	 * A null title removes any title set earlier. Otherwise the title is a bold single line in
	 * launcher blue, with a 1 dp blue rule 6 dp below it and a 7 dp margin under the whole block.
	 */
	public void setTitle(CharSequence titleText, int spTitleTextSize) {

		if (titleText == null) {
			m_llTitleWrapper = null;
		} else {
			// title wrapper
			m_llTitleWrapper = new LinearLayout(m_context);
			LinearLayout.LayoutParams lpTitleWrapper = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lpTitleWrapper.bottomMargin = dpToPx(7);
			m_llTitleWrapper.setLayoutParams(lpTitleWrapper);
			m_llTitleWrapper.setOrientation(LinearLayout.VERTICAL);

			// title textview
			TextView tvTitleText = LayoutManager.createSingleLineTextView(m_context, titleText, spTitleTextSize, R.color.launcher_blue);
			LinearLayout.LayoutParams lpTitleText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);			
			tvTitleText.setTypeface(null, Typeface.BOLD);
			m_llTitleWrapper.addView(tvTitleText, lpTitleText);

			// dividing line
			RelativeLayout rlDividingLine = new RelativeLayout(m_context);
			LinearLayout.LayoutParams lpDividingLine = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(1));
			lpDividingLine.topMargin = dpToPx(6);
			rlDividingLine.setBackgroundColor(m_context.getResources().getColor(R.color.launcher_blue));
			m_llTitleWrapper.addView(rlDividingLine, lpDividingLine);
		}
	}
	
	public void setSubTitle(CharSequence titleText) {
		setSubTitle(titleText, DEFAULT_TEXT_SIZE_SUB_TITLE);
	}
	
	/**
	 * A null text clears the subtitle; the view is created with weight 0 and a 3 dp top margin,
	 * and show() later places it under the title's dividing line.
	 */
	public void setSubTitle(CharSequence titleText, int spTitleTextSize) {

		if (titleText == null) {
			m_tvSubTitle = null;
		} else {
			m_tvSubTitle = new TextView(m_context);
			LinearLayout.LayoutParams lpSubTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 0);
			lpSubTitle.topMargin = dpToPx(3);
			
			m_tvSubTitle.setText(titleText);			
			m_tvSubTitle.setTextColor(m_context.getResources().getColor(R.color.launcher_blue));
			m_tvSubTitle.setTextSize(spTitleTextSize);
			m_tvSubTitle.setLayoutParams(lpSubTitle);
		}
	}

	public void setContentView(LinearLayout llContentWrapper) {
		m_llContentWrapper = llContentWrapper;
	}

	public void setMessage(CharSequence messagge) {
		setMessage(messagge, DEFAULT_TEXT_SIZE_MESSAGE);
	}

	/**
	 * Unlike setTitle and setSubTitle, this has no null branch, so a message view is always
	 * created and added, with a 15 dp gap below it.
	 */
	public void setMessage(CharSequence messagge, int spTextSize) {
		m_tvMessage = new TextView(m_context);
		LinearLayout.LayoutParams lpMessage = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0);
		lpMessage.bottomMargin = dpToPx(15);
		m_tvMessage.setLayoutParams(lpMessage);
		m_tvMessage.setTextColor(m_context.getResources().getColor(R.color.launcher_black));
		m_tvMessage.setText(messagge);
		m_tvMessage.setTextSize(spTextSize);
	}

	/**
	 * Both dialog buttons share this styling: 25 dp horizontal and 10 dp vertical padding, a
	 * single line of text, and text colors from a color state list that follow the button's
	 * pressed and enabled states.
	 */
	private Button createDialogButton(CharSequence btnText, int spTextSize) {

		Button btn = new Button(m_context);
		btn.setPadding(dpToPx(25), dpToPx(10), dpToPx(25), dpToPx(10));
		btn.setGravity(Gravity.CENTER);
		btn.setSingleLine();

		btn.setBackgroundDrawable(m_context.getResources().getDrawable(R.drawable.btn_bg_config_basebtn));
		btn.setTextColor(m_context.getResources().getColorStateList(R.drawable.btn_text_config_basebtn));
		btn.setTextSize(spTextSize);
		btn.setText(btnText);

		return btn;
	}

	public void setPositiveButton() {
		setPositiveButton(DEFAULT_TEXT_POSITIVE_BUTTON, DEFAULT_TEXT_SIZE_BUTTON);
	}
	
	public void setPositiveButton(CharSequence btnText) {
		setPositiveButton(btnText, DEFAULT_TEXT_SIZE_BUTTON);
	}

	/**
	 * Each call replaces the previous button; its click handler is attached only later, when
	 * show() builds the button row.
	 */
	public void setPositiveButton(CharSequence btnText, int spTextSize) {
		m_positiveButton = createDialogButton(btnText, spTextSize);
	}

	public void setNegativeButton() {
		setNegativeButton(DEFAULT_TEXT_NEGATIVE_BUTTON, DEFAULT_TEXT_SIZE_BUTTON);
	}
	
	public void setNegativeButton(CharSequence btnText) {
		setNegativeButton(btnText, DEFAULT_TEXT_SIZE_BUTTON);
	}

	public void setNegativeButton(CharSequence btnText, int spTextSize) {
		m_negativeButton = createDialogButton(btnText, spTextSize);
	}

	public void setLauncherDialogBasicListener(LauncherDialogBasicListener listener) {
		m_basicListener = listener;
	}

	public void setLauncherDialogAdditionalListener(LauncherDialogAdditionalListener listener) {
		m_additionalListener = listener;
	}

	public void setDismissOnPositiveButtonClick(boolean dismiss) {
		m_bDismissOnPositiveButtonClick = dismiss;
	}

	/**
	 * Delegates to LayoutManager so every spacing value in the dialog uses the same dp-to-pixel
	 * conversion.
	 */
	private int dpToPx(int dp) {
		return LayoutManager.dpToPx(dp);
	}
	
}
