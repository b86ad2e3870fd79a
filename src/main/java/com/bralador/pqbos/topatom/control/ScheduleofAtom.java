/*
 * An image view that shows the schedule button drawable fitted and centred; its setLandStyle takes
 * an attribute and does nothing with it.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.widget.ImageView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.topatom.Attrib;

public class ScheduleofAtom extends ImageView {
	
	public ScheduleofAtom(Context context){
		super(context);
		
		setImageResource(R.drawable.schedule_button);
		setScaleType(ScaleType.FIT_CENTER);
	}
	
	public void setLandStyle(Attrib objAttrib) {
	}
}
