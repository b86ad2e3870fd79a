/*
 * Builds a horizontally scrolling bar from an inflated layout and turns clicks on its eight image
 * buttons into grid events. The constructor attaches the layout before wiring listeners, because
 * the button lookups search this view's children. Each image button carries its array index as a
 * tag, and one shared switch maps that index to the event's third argument and sends the event to
 * the stored grid listener.
 */
package com.bralador.pqbos.topatom.control.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.event.GridEvent;
import com.bralador.pqbos.model.event.GridEventListener;

public class GridStatusBarView extends HorizontalScrollView
{
	protected GridEventListener m_eventGrid;
	
	Button[] btn;
	ImageButton[] btnImage;

	public GridStatusBarView(Context context, GridEventListener eventGrid) 
	{
		super(context);
		
		btn = new Button[1];
		// The loop below runs over the whole array, so its eight slots must match the eight
		// lookups that fill them.
		btnImage = new ImageButton[8];
		
		LinearLayout objLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.tablegridstatus_entry, null);
		objLayout.setHorizontalScrollBarEnabled(false);
		objLayout.setHorizontalFadingEdgeEnabled(false);
		
		addView(objLayout);
		
		// Stored before wiring because each click handler reads m_eventGrid when a click arrives,
		// not when it is attached.
		m_eventGrid = eventGrid;
		setEventListener(m_eventGrid);
	}
	
	public void setEventListener(GridEventListener objEven)
	{
		// The text button is only looked up; no listener is attached to it here.
		btn[0] = (Button)findViewById(R.id.ButtonNeutral);
		
		btnImage[0] = (ImageButton)findViewById(R.id.LinearVertStatusBarContainer);
		btnImage[1] = (ImageButton)findViewById(R.id.ButtonPositive3);
		btnImage[2] = (ImageButton)findViewById(R.id.ButtonPositive);
		btnImage[3] = (ImageButton)findViewById(R.id.ButtonNegative);
		btnImage[4] = (ImageButton)findViewById(R.id.ButtonPositive2);
		btnImage[5] = (ImageButton)findViewById(R.id.ButtonNegative2);
		btnImage[6] = (ImageButton)findViewById(R.id.ButtonNegative3);
		btnImage[7] = (ImageButton)findViewById(R.id.ButtonDelete);
		
		for(int i=0; i < btnImage.length; i++)
		{
			btnImage[i].setTag(Integer.valueOf(i));
			btnImage[i].setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Tags were set as boxed Integers, so unboxing gives back the slot index.
					int position = (Integer)v.getTag();
					
					switch(position)
					{
					case 0:
						m_eventGrid.gridEventOccured(new GridEvent(v, 4, 0, null));
						break;
					case 1:
						m_eventGrid.gridEventOccured(new GridEvent(v, 4, 1, null));
						break;
					case 2:
						m_eventGrid.gridEventOccured(new GridEvent(v, 4, 2, null));
						break;
					// Slots 3 to 7 map to codes 4 to 8, so code 3 is never sent; for example, slot
					// 5 sends 6.
					case 3:
						m_eventGrid.gridEventOccured(new GridEvent(v, 4, 4, null));
						break;
					case 4:
						m_eventGrid.gridEventOccured(new GridEvent(v, 4, 5, null));
						break;
					case 5:
						m_eventGrid.gridEventOccured(new GridEvent(v, 4, 6, null));
						break;
					case 6:
						m_eventGrid.gridEventOccured(new GridEvent(v, 4, 7, null));
						break;
					case 7:
						m_eventGrid.gridEventOccured(new GridEvent(v, 4, 8, null));
						break;
					}
				}
			});
		}
	}
}
