/*
 * Static helpers that build the app's styled widgets in code and convert dp and sp sizes to
 * pixels. The size helpers share one cached Resources object, filled lazily from the application
 * context by initResources, which each of them calls first, so no separate setup call is needed.
 * The widget factories read colors, drawables and styles from the caller's Context instead, so
 * they do not depend on that cache.
 */
package com.bralador.pqandroid.fragment.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;

import java.util.List;

public class LayoutManager {

	/**
	 * Filled once from the application's context and then kept; it stays null until one of the
	 * size helpers here has run.
	 */
	public static Resources m_res;

	public static void initResources() {
		if (m_res == null)
			m_res = ContextApplication.getInstance().getApplicationContext()
					.getResources();
	}

	public static int dpToPx(int dp) {
		initResources();
		// The float result is truncated, not rounded: at density 1.5, 3 dp gives 4.5 and returns
		// 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				m_res.getDisplayMetrics());
	}

	public static int spToPx(int sp) {
		initResources();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				m_res.getDisplayMetrics());
	}

	public static int getDisplayWidth() {
		initResources();
		return m_res.getDisplayMetrics().widthPixels;
	}

	public static int getDisplayHeight() {
		initResources();
		return m_res.getDisplayMetrics().heightPixels;
	}

	public static TextView createSingleLineTextView(Context context,
			CharSequence text, int spTextSize, int idColor) {
		TextView tv = new TextView(context);
		if (text != null)
			tv.setText(text);
		tv.setSingleLine();

		// TextView.setTextSize(float) takes sp units, so the size follows the user's font scale.
		tv.setTextSize(spTextSize);
		tv.setTextColor(context.getResources().getColor(idColor));
		return tv;
	}

	public static TextView createSingleLineColorfulTextView(Context context,
			CharSequence text, int spTextSize, int idColorStateList) {
		TextView tv = new TextView(context);
		if (text != null)
			tv.setText(text);
		tv.setSingleLine();
		tv.setTextSize(spTextSize);
		// The colors come from the btn_text_black_blue state list, so the text color follows the
		// view's pressed or selected state.
		tv.setTextColor(context.getResources().getColorStateList(
				R.drawable.btn_text_black_blue));
		return tv;
	}

	public static RatingBar createRatingBar(Context context) {
		// Wrapping the context applies the rating_bar_store style while the bar is being
		// constructed.
		RatingBar rb = new RatingBar(new ContextThemeWrapper(context,
				R.style.rating_bar_store), null, 0);
		rb.setClickable(false);
		rb.setNumStars(5);
		rb.setStepSize(0.5f);
		// Indicator mode only displays a value; with five stars and half steps, a rating of 3.5
		// fills three and a half stars.
		rb.setIsIndicator(true);
		return rb;
	}

	public static EditText createEditText(Context context, int spTextSize,
			int idTextColor) {
		EditText et = new EditText(context);
		et.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.btn_shape_config_basebtn_pressed));
		et.setTextSize(spTextSize);
		et.setTextColor(context.getResources().getColor(idTextColor));
		return et;
	}

	public static EditText createEditText(Context context, int spTextSize,
			int idTextColor, CharSequence hintText, int idHintColor) {
		EditText et = createEditText(context, spTextSize, idTextColor);
		et.setHint(hintText);
		et.setHintTextColor(context.getResources().getColor(idHintColor));
		return et;
	}

	@SuppressLint("NewApi")
	public static Spinner createSpinner(Context context, List list) {
		Spinner spinner = new Spinner(context, null,
				android.R.style.Widget_Spinner, Spinner.MODE_DROPDOWN);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		spinner.setGravity(Gravity.CENTER);
		spinner.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.spinner_launcher_store_round_rect_pink));

		spinner.setPopupBackgroundResource(R.color.launcher_spinner_popup);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
				R.layout.item_spinner, list);
		spinner.setAdapter(adapter);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Each pick sets the prompt to the chosen item's text, so the prompt shows the
				// last selection.
				spinner.setPrompt(parent.getItemAtPosition(position).toString());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		return spinner;
	}
}
