/*
 * Adds a display-mode button to a map activity. The button is inflated into the main frame, its
 * icon shows the global mode held by DisplayMode, and a click switches the mode and redraws the
 * icon. A subclass calls createDisplayModeStatus once its layout is set; until then the button
 * field is null and the refresh in onResume does nothing. onPause hides the button, and onResume
 * shows it again by reading the mode back.
 */
package com.bralador.pqandroid.model.gmap;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.status.DISPLAY_MODE;
import com.bralador.pqbos.model.status.DisplayMode;

public class MapBaseActivity extends MapSuperActivity 
{
	
	/**
	 * Null until createDisplayButton runs; setDisplayModeStatus checks for null, but
	 * setEventHandler does not.
	 */
	protected  ImageView m_objDisplayButton;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Android honours this only before a content view is set, so a subclass must set its
		// layout after calling this onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		 
	}
	
	@Override
	protected  void onResume()
	{
		super.onResume();	
		setDisplayModeStatus();
		
	}


	@Override
	protected  void onPause()
	{
	    // The button is made invisible rather than gone, and the refresh in onResume sets its real
	    // visibility from the current mode.
	    if(m_objDisplayButton!=null)
	        m_objDisplayButton.setVisibility(View.INVISIBLE);
	
		super.onPause();
	}
	
	@Override
	protected  void onStop()
	{
		super.onStop();

	}
	
	protected void createDisplayButton()
	{
		
		LinearLayout      objLayout;
		FrameLayout       objLayer;
		
		// Display 모드 버튼을 붙이 위하여 화면 전처 offset
		objLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.displaymode_entry, null);
		// Needs a layout containing FrameLayoutMain to be set already; otherwise findViewById
		// gives null and addView throws.
		objLayer  = (FrameLayout)findViewById(R.id.FrameLayoutMain);
		objLayer.addView(objLayout);

		// Display 모드 버튼
		m_objDisplayButton = (ImageView)findViewById(R.id.ImageDisplayMode);
	}
	
	//----displayMode
	protected void createDisplayModeStatus()
	{
		// Order matters here: the listener and the refresh both need the button that
		// createDisplayButton finds.
		createDisplayButton();
		setEventHandler();
		
	
		setDisplayModeStatus();
	}

	protected void setDisplayModeStatus()
	{
		if (m_objDisplayButton != null)
		{
			// button 있는 경우
			DISPLAY_MODE  nDisplayMode = DisplayMode.getDisplayMode();
			switch (nDisplayMode)
			{
			case DISPLAY_DOCUMENT:
				m_objDisplayButton.setImageResource(R.drawable.mbiz_document_icon_view_small);
				m_objDisplayButton.setVisibility(View.VISIBLE);
				break;
			case DISPLAY_INPUT:
				m_objDisplayButton.setImageResource(R.drawable.mbiz_document_icon_edit_small);
				m_objDisplayButton.setVisibility(View.VISIBLE);
				break;
			case DISPLAY_BROWSE:
				m_objDisplayButton.setImageResource(R.drawable.mbiz_document_icon_search);
				m_objDisplayButton.setVisibility(View.VISIBLE);
				break;
			case DISPLAY_NONE:
				m_objDisplayButton.setVisibility(View.GONE);
				break;
			}

			// 투명화 작업
			Drawable  objDrawable = m_objDisplayButton.getBackground();
			if (objDrawable != null)
			objDrawable.setAlpha(150);
		}
	}
	
	protected void toggleDisplayModeStatus()
	{
		// 일련의 과정을 할 것
		DISPLAY_MODE  nDisplayMode = DisplayMode.getDisplayMode();
		// DOCUMENT and INPUT swap with each other and BROWSE goes to DOCUMENT; NONE has no case,
		// so the mode stays as it is.
		switch (nDisplayMode)
		{
		case DISPLAY_DOCUMENT:
			DisplayMode.setDisplayMode(DISPLAY_MODE.DISPLAY_INPUT);
			break;
		case DISPLAY_INPUT:
			DisplayMode.setDisplayMode(DISPLAY_MODE.DISPLAY_DOCUMENT);
			break;
		case DISPLAY_BROWSE:
			DisplayMode.setDisplayMode(DISPLAY_MODE.DISPLAY_DOCUMENT);
			break;
		}
	}
	
	protected void setEventHandler()
	{
		// The mode is toggled first, so the redraw shows the new mode's icon.
		m_objDisplayButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				toggleDisplayModeStatus();
				setDisplayModeStatus();
			}
		});
	}
}
