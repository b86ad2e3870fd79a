/*
 * Builds and shows a custom-themed dialog from an inflated layout that holds a title, a message, a
 * list, a custom view and up to three buttons. A Builder inflates one of several layouts chosen by
 * device type, or a spreadsheet-style layout with an editable message, and hides all buttons. It
 * then collects the title, message, items, icon and flags through setters, and the button and item
 * setters wire their click handlers at once. create() makes the AlertDialogEx, applies width and
 * padding styles, fills or hides each section, sets the view as content and registers a dismiss
 * hook that releases drawables. show() is create() followed by Dialog.show(), and the click
 * handlers keep reading the Builder's fields after that.
 */
package com.bralador.pqbos.model.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.utils.RecycleUtils;
import com.bralador.pqcore.library.StringLib;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Dialog subclass that only applies R.style.Theme_DialogEx; all of its content is supplied by
 * Builder.
 */
public class AlertDialogEx extends Dialog {
    public AlertDialogEx(Context context) {
        super(context, R.style.Theme_DialogEx);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Builder
    // ----------------------------------------------------------------------------
    public static class Builder {
        protected Context m_context = null;

        /**
         * Set only by create(); the button and list handlers pass it to listeners and dismiss it,
         * so it is null until then.
         */
        protected AlertDialogEx m_dialog = null;
        /**
         * Root of the inflated layout; every get...View and get...Layout helper searches it by id,
         * and create() installs it as the dialog content.
         */
        protected View m_alertView = null;
        protected String m_strTitle = null;
        protected String m_strMessage = null;
        protected String[] m_strItems = null;
        protected int[] m_nIconItems = null;
        protected View m_objView = null; // Custom View (instead of above function)
        /**
         * When true, a button click dismisses the dialog after its listener runs; list item clicks
         * dismiss whatever this is set to.
         */
        protected boolean m_bAutoDismiss = true;
        protected boolean m_bDatePicker = false;
        /**
         * Only its sign matters in create(): a value above zero triggers setFixedWidthStyle.
         */
        protected int m_nFixedWidth = 0;
        /**
         * Selects editable-message mode, in which the message is shown in an EditText and read
         * back into m_strMessage on each button click.
         */
        protected boolean m_bEXCEL = false;

        /**
         * Divider resolved in initButtonStatus and kept visible only under the smart launcher.
         */
        protected RelativeLayout m_DivLine = null;

        /**
         * Its drawable callback is cleared when the dialog is dismissed.
         */
        protected Drawable m_objImage = null; // Icon Image

        /**
         * Picks the layout by device check, and the first match wins: LTE or Note models get the
         * _lte layout, Tab or Tab7 models the _125 layout, and anything else the default.
         */
        public Builder(Context context) {
            this.m_context = context;

            // Load Layout
            LayoutInflater factory = LayoutInflater.from(context);
            int nResourceID = R.layout.alert_dialog_entry;
            if (GraphicLib.isGalLte() || GraphicLib.isGalNote()) {
                nResourceID = R.layout.alert_dialog_entry_lte;
            } else if (GraphicLib.isGalTab() || GraphicLib.isGalTab7()) {
                nResourceID = R.layout.alert_dialog_entry_125;
            }
            this.m_alertView = factory.inflate(nResourceID, null);

            // UI InitializeCtrl
            this.initButtonStatus();
        }

        /**
         * Uses the spreadsheet-style layout on every device and stores the flag, so
         * setMessageLayout and button clicks take the EditText path when a_bEXCEL is true.
         */
        public Builder(Context context, boolean a_bEXCEL) {
            this.m_context = context;
            this.m_bEXCEL = a_bEXCEL;

            // Load Layout
            LayoutInflater factory = LayoutInflater.from(context);
            int nResourceID = R.layout.alert_dialog_excel_entry;
            this.m_alertView = factory.inflate(nResourceID, null);

            // UI InitializeCtrl
            this.initButtonStatus();
        }

        public AlertDialogEx getDialog() {
            return this.m_dialog;
        }

        public View getDivLine() {
            return this.m_DivLine;
        }

        /**
         * Hides all three buttons, the button bar and its spacer, so only buttons later passed to
         * setButtonEvent appear. Both constructors run it before any setter, and it also resolves
         * m_DivLine.
         */
        protected void initButtonStatus() {
            Button buttonPositive = this.getPositiveButton();
            Button buttonNeutral = this.getNeutralButton();
            Button buttonNegative = this.getNegativeButton();
            buttonPositive.setVisibility(View.GONE);
            buttonNeutral.setVisibility(View.GONE);
            buttonNegative.setVisibility(View.GONE);
            LinearLayout buttonLayout = this.getLinearLayoutButton();
            buttonLayout.setVisibility(View.GONE);
            LinearLayout buttonLayoutSpace = this.getLinearLayoutButtonSpace();
            buttonLayoutSpace.setVisibility(View.GONE);

            this.m_DivLine = (RelativeLayout) m_alertView.findViewById(R.id.DivLine);
            if (LauncherDefine.isSmartLauncher() == false) {
                m_DivLine.setVisibility(View.GONE);
            }
        }

        // UI Controls
        // ------------------------------------------------------------------------
        protected LinearLayout getLinearLayoutContainer() {
            LinearLayout layout = (LinearLayout) m_alertView.findViewById(R.id.LinearLayoutContainer);
            return layout;
        }

        protected LinearLayout getLinearLayoutTitle() {
            LinearLayout layout = (LinearLayout) m_alertView.findViewById(R.id.LinearLayoutTitle);
            return layout;
        }

        protected LinearLayout getLinearLayoutMessage() {
            LinearLayout layout = (LinearLayout) m_alertView.findViewById(R.id.LinearLayoutMessage);
            return layout;
        }

        protected LinearLayout getLinearLayoutItems() {
            LinearLayout layout = (LinearLayout) m_alertView.findViewById(R.id.LinearLayoutItems);
            return layout;
        }

        protected LinearLayout getLinearLayoutButton() {
            LinearLayout layout = (LinearLayout) m_alertView.findViewById(R.id.LinearLayoutButton);
            return layout;
        }

        protected LinearLayout getLinearLayoutButtonSpace() {
            LinearLayout layout = (LinearLayout) m_alertView.findViewById(R.id.LinearLayoutButtonSpace);
            return layout;
        }

        protected TextView getTitleView() {
            TextView view = (TextView) m_alertView.findViewById(R.id.TextViewTitle);
            return view;
        }

        protected TextView getMessageView() {
            TextView view = (TextView) m_alertView.findViewById(R.id.TextViewMessage);
            return view;
        }

        /**
         * Looks up the same id as getMessageView but casts it to EditText, so it works only where
         * the inflated layout has an EditText under that id; the m_bEXCEL paths rely on this.
         */
        protected EditText getEditView() {
            EditText view = (EditText) m_alertView.findViewById(R.id.TextViewMessage);
            return view;
        }

        protected ListView getListView() {
            ListView view = (ListView) m_alertView.findViewById(R.id.ListViewItems);
            return view;
        }

        protected Button getPositiveButton() {
            Button view = (Button) m_alertView.findViewById(R.id.ButtonPositive);
            return view;
        }

        protected Button getNeutralButton() {
            Button view = (Button) m_alertView.findViewById(R.id.ButtonNeutral);
            return view;
        }

        protected Button getNegativeButton() {
            Button view = (Button) m_alertView.findViewById(R.id.ButtonNegative);
            return view;
        }

        /**
         * Maps DialogInterface.BUTTON_POSITIVE, BUTTON_NEUTRAL or BUTTON_NEGATIVE to its view; any
         * other value returns null.
         */
        protected Button getButton(int nWhich) {
            Button button = null;
            switch (nWhich) {
            case DialogInterface.BUTTON_POSITIVE:
                button = this.getPositiveButton();
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                button = this.getNeutralButton();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                button = this.getNegativeButton();
                break;
            }
            return button;
        }

        // Event Handlers
        // ------------------------------------------------------------------------
        protected Builder setButtonEvent(final int nWhich, CharSequence strText, final OnClickListener listener) {
            Button button = this.getButton(nWhich);
            button.setText(strText);
            button.setVisibility(View.VISIBLE);
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            LinearLayout buttonLayput = this.getLinearLayoutButton();
            buttonLayput.setVisibility(View.VISIBLE);

            // The spacer is shown alongside the positive button only under the smart launcher.
            if (nWhich == DialogInterface.BUTTON_POSITIVE && LauncherDefine.isSmartLauncher()) {
                LinearLayout buttonLayoutSpace = this.getLinearLayoutButtonSpace();
                buttonLayoutSpace.setVisibility(View.VISIBLE);
            }

            // The Message only carries the listener in obj and is never sent. new Handler() binds
            // to the calling thread's Looper, so this must run on a thread that has one, such as
            // the UI thread.
            Handler handler = new Handler();
            final Message msg = handler.obtainMessage(nWhich, listener);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the edited text back before the listener runs, so the listener can
                    // read it through getMessage().
                    if (m_bEXCEL) {
                        EditText editText = getEditView();
                        m_strMessage = editText.getText().toString();
                    }
                    // A null listener skips the callback but still lets auto-dismiss close the
                    // dialog.
                    if (msg.obj != null) {
                        ((OnClickListener) msg.obj).onClick(m_dialog, nWhich);
                    }
                    // m_dialog is already set here, because create() runs before the button can be
                    // shown and clicked.
                    if (m_bAutoDismiss) {
                        m_dialog.dismiss();
                    }
                }
            });

            return this;
        }

        public void setIcon(Drawable icon) {
            this.m_objImage = icon;
        }

        public void setIcon(int nID) {
            this.setIcon(this.m_context.getResources().getDrawable(nID));
        }

        public void setView(View view) {
            this.m_objView = view;
        }

        public void setTitle(int nTitleID) {
            this.setTitle(this.m_context.getText(nTitleID));
        }

        public void setTitle(CharSequence strTitle) {
            // Non-String text such as a styled resource string is stored as plain text.
            this.m_strTitle = strTitle == null ? null : strTitle.toString();
        }

        public void setMessage(int nMessageID) {
            this.setMessage(this.m_context.getText(nMessageID));
        }

        /**
         * A null message hides the message row in create(), unless m_bEXCEL is set.
         */
        public void setMessage(CharSequence strTitle) {
            this.m_strMessage = strTitle == null ? null : strTitle.toString();
        }

        public String getMessage() {
            return this.m_strMessage;
        }

        public void setEXCEL(boolean a_bEXCEL) {
            this.m_bEXCEL = a_bEXCEL;
        }

        public void setItems(int nItemsID, OnClickListener listener) {
            // getTextArray returns CharSequence[]; setItems converts it to a String[].
            this.setItems(this.m_context.getResources().getTextArray(nItemsID), listener);
        }

        /**
         * The adapter is built immediately from these items, and any m_nIconItems left by an
         * earlier three-argument call is reused for them.
         */
        public void setItems(CharSequence[] strItems, OnClickListener listener) {
            this.m_strItems = toStringArray(strItems);
            this.setArrayAdapterEx(listener);
        }

        public void setItems(CharSequence[] strItems, int[] nIconItems, OnClickListener listener) {
            // The array itself is cast, so the caller must pass an actual String[]; any other
            // CharSequence[] fails with ClassCastException.
            this.m_strItems = (String[]) strItems;
            this.m_nIconItems = nIconItems;
            this.setArrayAdapterEx(listener);
        }

        /**
         * Null input gives null and null entries stay null; every other entry becomes its
         * toString(), which drops any styling.
         */
        private static String[] toStringArray(CharSequence[] items) {
            if (items == null) {
                return null;
            }
            String[] result = new String[items.length];
            for (int nIndex = 0; nIndex < items.length; nIndex++) {
                result[nIndex] = items[nIndex] == null ? null : items[nIndex].toString();
            }
            return result;
        }

        public void setAutoDismiss(boolean bDismiss) {
            this.m_bAutoDismiss = bDismiss;
        }

        public void setDatePicker(boolean bDatePicker) {
            this.m_bDatePicker = bDatePicker;
        }

        public void setFixedWidth(int nFixedWidth) {
            this.m_nFixedWidth = nFixedWidth;
        }

        public Builder setPositiveButton(int nTextID, OnClickListener listener) {
            return this.setPositiveButton(this.m_context.getText(nTextID), listener);
        }

        public Builder setNegativeButton(int nTextID, OnClickListener listener) {
            return this.setNegativeButton(this.m_context.getText(nTextID), listener);
        }

        public Builder setNeutralButton(int nTextID, OnClickListener listener) {
            return this.setNeutralButton(this.m_context.getText(nTextID), listener);
        }

        public Builder setPositiveButton(CharSequence strText, OnClickListener listener) {
            return this.setButtonEvent(DialogInterface.BUTTON_POSITIVE, strText, listener);
        }

        public Builder setNeutralButton(CharSequence strText, OnClickListener listener) {
            return this.setButtonEvent(DialogInterface.BUTTON_NEUTRAL, strText, listener);
        }

        public Builder setNegativeButton(CharSequence strText, OnClickListener listener) {
            return this.setButtonEvent(DialogInterface.BUTTON_NEGATIVE, strText, listener);
        }

        // Layout Setting
        // ------------------------------------------------------------------------
        protected void setTitleLayout() {
            if (this.m_strTitle != null) {
                TextView textView = this.getTitleView();
                textView.setText(this.m_strTitle);
            } else {
                LinearLayout linearLayout = this.getLinearLayoutTitle();
                linearLayout.setVisibility(View.GONE);
            }
        }

        /**
         * In m_bEXCEL mode the EditText is always filled, even with null, and the row stays
         * visible. Otherwise the text gets a trailing newline, or the row is hidden when there is
         * no message.
         */
        protected void setMessageLayout() {
            if (this.m_bEXCEL) {
                EditText editText = this.getEditView();
                editText.setText(this.m_strMessage);
            } else {
                if (this.m_strMessage != null) {
                    TextView textView = this.getMessageView();
                    textView.setText(this.m_strMessage + "\n");
                } else {
                    LinearLayout linearLayout = this.getLinearLayoutMessage();
                    linearLayout.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Appends the custom view to the container with a 10px left margin and a 20px bottom
         * margin. The view must not already have a parent, so create() can run only once per
         * custom view.
         */
        protected void setContainerLayout() {
            if (this.m_objView != null) {
                LinearLayout containerLayout = this.getLinearLayoutContainer();
                int nTop = 0;
                if (GraphicLib.isLgG3() || GraphicLib.isGalFHD()) {
                    nTop = 0;
                }
                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParam.setMargins(10, nTop, 0, 20);
                this.m_objView.setLayoutParams(layoutParam);
                containerLayout.addView(this.m_objView);
            }
        }

        /**
         * With more than 8 items the list area gets a fixed height of two fifths of
         * GraphicLib.s_nDeviceHeight, passed through getMetricPixel, so the list scrolls; for
         * example 1920/5*2 = 768. With 1 to 8 items it wraps its content, and with none the area
         * is hidden.
         */
        protected void setListViewLayout() {
            if (this.m_strItems != null && this.m_strItems.length > 0) {
                LinearLayout itemsLayout = this.getLinearLayoutItems();

                if (8 < this.m_strItems.length) // Over Size
                {
                    int nPixel = GraphicLib.s_nDeviceHeight / 5 * 2;
                    itemsLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, GraphicLib.getMetricPixel(nPixel)));
                    GraphicLib.setPadding(itemsLayout, 10, 0, 0, 10);
                } else {
                    // WRAP_CONTENT
                    itemsLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    GraphicLib.setPadding(itemsLayout, 10, 0, 0, 10);
                }
            } else {
                LinearLayout itemsLayout = this.getLinearLayoutItems();
                itemsLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Turns each item into a map with "icon" and "name" keys, which SimpleAdapterEx binds to
         * android.R.id.icon and text1 in the row layout. Item i uses m_nIconItems[i] when that
         * index exists and the gray bullet otherwise; with 3 items and icons {a, b}, the third row
         * gets the bullet. m_strItems must be non-null.
         */
        protected void setArrayAdapterEx(final OnClickListener listener) {
            ArrayList<HashMap<String, Object>> mapList = new ArrayList<HashMap<String, Object>>();
            for (int nIndex = 0; nIndex < this.m_strItems.length; nIndex++) {
                String strItem = this.m_strItems[nIndex];
                HashMap<String, Object> item = new HashMap<String, Object>();

                if (this.m_nIconItems != null && nIndex < this.m_nIconItems.length) {
                    item.put("icon", this.m_nIconItems[nIndex]);
                } else {
                    item.put("icon", R.drawable.mbiz_bullet_7px_gray);
                }
                item.put("name", strItem);
                mapList.add(item);
            }

            int i = R.layout.alert_dialog_item;
            if (GraphicLib.isGalTab() == true) {
                i = R.layout.alert_dialog_item_125;
            }

            SimpleAdapterEx objAdapter = new SimpleAdapterEx(this.m_context, mapList, i, new String[] {
                    "icon", "name"
            }, new int[] {
                    android.R.id.icon, android.R.id.text1
            });

            ListView objListView = this.getListView();
            GraphicLib.setPadding(objListView, 10, 0, 0, 10);
            objListView.setAdapter(objAdapter);
            objListView.setDividerHeight(0);
            // Item clicks pass the position as which and always dismiss, whatever m_bAutoDismiss
            // says; the listener must be non-null.
            objListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    listener.onClick(m_dialog, position);
                    m_dialog.dismiss();
                }
            });
        }

        /**
         * Applied whenever items exist, and lets a touch outside the dialog close it.
         */
        protected void setPopupMenuStyle() {
            this.m_dialog.setCanceledOnTouchOutside(true);
            LinearLayout containerLayout = this.getLinearLayoutContainer();

            GraphicLib.setPadding(containerLayout, 10, 0, 0, 10);

            if (GraphicLib.isGalTab() || GraphicLib.isGalTab2014() || GraphicLib.isLgG3() || GraphicLib.isGalFHD() || GraphicLib.isGalLte() || GraphicLib.isGalNote()) {
            }
        }

        /**
         * create() calls this only when m_strMessage is non-empty, so the length() call below
         * never sees null.
         */
        protected void setPopupAlertStyle() {
            LinearLayout containerLayout = this.getLinearLayoutContainer();
            GraphicLib.setPadding(containerLayout, 10, 0, 0, 10);

            if (GraphicLib.isGalTab() || GraphicLib.isGalTab2014() || GraphicLib.isLgG3() || GraphicLib.isGalFHD() || GraphicLib.isGalLte() || GraphicLib.isGalNote()) {
            }

            // The default width is 70% of GraphicLib.s_nWidth, so 1080 gives 756. A GalTab with a
            // message longer than 18 characters, or any GalTab2014, uses 600 instead, and either
            // value goes through getMetricPixel.
            int nMetricPixel = (int) (GraphicLib.s_nWidth * 0.7);
            if (((GraphicLib.isGalTab() == true) && (m_strMessage.length() > 18)) || (GraphicLib.isGalTab2014())) {
                nMetricPixel = 600;
            }

            containerLayout.setLayoutParams(new LinearLayout.LayoutParams(GraphicLib.getMetricPixel(nMetricPixel), ViewGroup.LayoutParams.WRAP_CONTENT));

        }

        /**
         * Shrinks the container to wrap its content and centres its children horizontally.
         */
        protected void setDatePickerStyle() {
            LinearLayout containerLayout = this.getLinearLayoutContainer();

            if (GraphicLib.isGalTab() || GraphicLib.isGalLte() || GraphicLib.isGalNote()) {
            }

            containerLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            containerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        /**
         * m_context must be an Activity for the cast. The width is three quarters of the display
         * width with the division done first, so 1080/4*3 = 810; the value of m_nFixedWidth only
         * decides in create() whether this runs.
         */
        protected void setFixedWidthStyle() {
            LinearLayout containerLayout = this.getLinearLayoutContainer();

            int nNewWidth = this.m_nFixedWidth;
            Display display = ((Activity) this.m_context).getWindowManager().getDefaultDisplay();
            nNewWidth = (display.getWidth() / 4) * 3;

            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(GraphicLib.getMetricPixel(nNewWidth), LinearLayout.LayoutParams.WRAP_CONTENT);
            containerLayout.setLayoutParams(layoutParam);
        }

        /**
         * The styles run before the sections are filled, and each later style replaces the
         * container LayoutParams set by an earlier one, so date picker and fixed width override
         * the alert width. Each call builds a new dialog on the same m_alertView.
         */
        protected AlertDialogEx create() {
            AlertDialogEx dialog = new AlertDialogEx(this.m_context);
            this.m_dialog = dialog;

            // AlertStyle
            if (this.m_strItems != null && this.m_strItems.length > 0) {
                this.setPopupMenuStyle();
            }
            // The alert width applies only to plain messages, not when a custom view is supplied.
            if (this.m_objView == null) {
                if (!StringLib.isEmpty(this.m_strMessage)) {
                    this.setPopupAlertStyle();
                }
            }

            if (this.m_bDatePicker) {
                this.setDatePickerStyle();
            }

            if (this.m_nFixedWidth > 0) {
                this.setFixedWidthStyle();
            }

            // Layout
            this.setTitleLayout();
            this.setMessageLayout();
            this.setContainerLayout();
            this.setListViewLayout();

            dialog.setContentView(this.m_alertView);

            // On dismiss the icon's callback is cleared and the view tree is handed to
            // RecycleUtils.unbindDrawables, so this builder's view is not meant to be shown again.
            m_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (m_objImage != null) {
                        m_objImage.setCallback(null);
                    }

                    RecycleUtils.unbindDrawables(m_alertView);
                }
            });

            return dialog;
        }

        /**
         * Creates and immediately shows the dialog; the returned dialog is also kept in m_dialog.
         */
        public AlertDialogEx show() {
            AlertDialogEx dialog = this.create();
            dialog.show();

            return dialog;
        }

        /**
         * Does nothing before create(); after it, dismisses the last created dialog, which runs
         * the dismiss hook.
         */
        public void close() {
            if (this.m_dialog != null) {
                this.m_dialog.dismiss();
            }
        }
    } // Builder
}
