/*
 * Adapts a list of AppReply entries to rows inflated from store_appreply_item. It reuses
 * convertView when the list supplies one and writes each reply's ID, date, grade and contents into
 * the row's views.
 */
package com.bralador.pqandroid.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.store.entity.AppReply;

import java.util.ArrayList;

public class AppReplyAdapter extends ArrayAdapter{
    private ArrayList<AppReply> items;
    private Context context;

    public AppReplyAdapter( Context context, int textViewResourceId, ArrayList<AppReply> items ) {
            super( context, textViewResourceId, items );
            this.items = items;
            this.context = context;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
            View v = convertView;
            if ( v == null ) {
                LayoutInflater vi = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
                // Inflating with a null parent means the layout_* parameters on the row's root are
                // not applied from any parent.
                v = vi.inflate( R.layout.store_appreply_item, null );
            }
            AppReply AppReply = items.get( position );
            // A null entry returns the row untouched, so a reused row would still show the
            // previous reply's content.
            if ( AppReply != null ) 
            {
            	TextView textView_AppReply_ID = ( TextView ) v.findViewById( R.id.spinner_item );
	            TextView textView_AppReply_Date = ( TextView )v.findViewById( R.id.textView_AppReply_Id );
	            RatingBar ratingBar_AppReply_Grade = ( RatingBar ) v.findViewById( R.id.textView_AppReply_Date );
	            TextView textView_AppReply_Contents = ( TextView ) v.findViewById( R.id.ratingBar_AppReply_Grade );            

	            // Every view below is null-checked, so a layout missing one of these ids leaves
	            // that field unset instead of throwing.
	            if ( textView_AppReply_ID != null ) 
	            	textView_AppReply_ID.setText( AppReply.getAppReplyID() );

	            if ( textView_AppReply_Date != null ) 
	            	textView_AppReply_Date.setText( AppReply.getAppReplyDate( ) );

	            if ( ratingBar_AppReply_Grade != null ) 
	            	ratingBar_AppReply_Grade.setRating( AppReply.getAppReplyGrade() );

	            if ( textView_AppReply_Contents != null ) 
	            	textView_AppReply_Contents.setText( AppReply.getrAppReplyContents( ) );
            }
            return v;
    }
}
