/*
 * Renders store products into list rows built from store_product_item, filling the icon, name,
 * summary, seller, rating and price label from each StoreProduct. getView reuses convertView when
 * it is given, fills the row, and hands the price text and point icon to setUpdateText. The
 * premium flag set in the constructor hides the rating bar and point icon and picks a different
 * label for free products.
 */
package com.bralador.pqandroid.store.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.EnvManager;
import com.bralador.pqandroid.store.entity.StoreProduct;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.util.ArrayList;

public class AppAdapter extends ArrayAdapter{

	private ArrayList<StoreProduct> items;
	private Context m_Context;
	/**
	 * Fixed for the adapter's lifetime; read by both getView and setUpdateText.
	 */
	private boolean m_bpremium = false;


	public AppAdapter( Context context, int textViewResourceId, ArrayList<StoreProduct> items, boolean bpremium ) {
		super( context, textViewResourceId, items );
		this.items = items;		
		m_Context = context;
		m_bpremium = bpremium;
	}



	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {

		View v = convertView;
		// Rows are inflated only when the list offers none to reuse; a null product at this
		// position returns the row with whatever content it last held.
		if ( v == null ) 
		{
			LayoutInflater inflater = (LayoutInflater)m_Context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			v = inflater.inflate( R.layout.store_product_item, null );
		}

		StoreProduct product = items.get( position );

		if ( product != null ) 
		{			
			ImageView iconImageView = ( ImageView ) v.findViewById( R.id.MemberShip_ListView );
			TextView  NameTextView = ( TextView ) v.findViewById( R.id.App_Icon );
			TextView  SummaryTextView = (TextView) v.findViewById( R.id.AppNameTextView );
			TextView  IdTextView = (TextView) v.findViewById( R.id.AppSummaryTextView );
			TextView  PriceTextView = (TextView) v.findViewById( R.id.AppIdTextView );
			ImageView PointItemImageView = ( ImageView ) v.findViewById( R.id.AppPriceTextView );
			RatingBar AppRatingBar = ( RatingBar ) v.findViewById( R.id.pointItemImageView );

			Bitmap  objBitmap =  product.getBitmapIconFile();
			// Bitmaps 1 pixel wide or narrower are not shown, and the image view keeps its current
			// content.
			if( objBitmap != null && 1 < objBitmap.getWidth() ) {
				iconImageView.setImageBitmap( product.getBitmapIconFile() );
			}
			// Each text lookup is null-checked, so a layout without that id leaves the field unset
			// instead of throwing.
			if( NameTextView != null ) {
				String strProductName = product.getProductName();
				NameTextView.setText( strProductName );
			}
			if( SummaryTextView != null ) {
				String strSummary = product.getSummary();
				SummaryTextView.setText( strSummary );
			}
			if( IdTextView != null ) {
				String strSellerID = product.getSellerID();
				// The seller ID is cut at the first "@", so "seller@host" shows as "seller"; an ID
				// without "@" is shown whole.
				if( -1 < strSellerID.indexOf( "@") ){
					strSellerID = strSellerID.substring( 0, strSellerID.indexOf( "@" ) );
				}
				IdTextView.setText( strSellerID );
			}		
			if( PriceTextView != null ) {
				setUpdateText( product, PriceTextView, PointItemImageView );
			}
			if( AppRatingBar != null ) {
				// Float.parseFloat throws on a null or non-numeric string, so getRatingValue must
				// return a number such as "3.5".
				AppRatingBar.setRating( Float.parseFloat( product.getRatingValue() ) );
			}
			if( m_bpremium ){
				if( AppRatingBar != null ){
					AppRatingBar.setVisibility( View.GONE );				
				}			
			}

		}
		return v;
	}
	
	private void setUpdateText( StoreProduct product, TextView PriceTextView, ImageView pointItemImageView )
	{
		double objCheckVersion = 0;
		try 
		{
			objCheckVersion = TypeX.toDouble( product.getVersion() );
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		EnvManager m_objEnvManager = new EnvManager( );
		String strVersion = m_objEnvManager.initStoreProperties( FileLib.getDeployDir( ), product.getFileName() );
		double objVersion = TypeX.toDouble( strVersion );
		boolean bSetupCheck = false;

		ArrayList<String> packageList = new ArrayList<String>();
		for( String strPackageInfo :  packageList ) 
		{
			if( strPackageInfo.equals( product.getFileName() ) )
			{
				String strVeriosnUpdate = "";						
				if ( objCheckVersion <= objVersion  )
				{
					strVeriosnUpdate = m_Context.getText( R.string.msg_appadapter_1 ).toString();
				}
				else 
				{
					strVeriosnUpdate = m_Context.getText( R.string.msg_appadapter_2 ).toString();
				}

				PriceTextView.setText( strVeriosnUpdate );									
				bSetupCheck = true;
				break;
			}
		}

		if( !bSetupCheck )
		{				
			String price = product.getSellingPrice();
			if( price.equals( "0" ))
			{
				// Free products get msg_appadapter_3 on premium adapters and msg_appadapter_4
				// otherwise; the label is then blanked when getDV_TooL is non-empty and does not
				// contain "m-Biz".
				if( true == m_bpremium )
					PriceTextView.setText( m_Context.getText( R.string.msg_appadapter_3 ).toString() );
				else 
					PriceTextView.setText( m_Context.getText( R.string.msg_appadapter_4 ).toString() );

				if ( !product.getDV_TooL().contains( "m-Biz" ) && !StringLib.isEmpty( product.getDV_TooL( ) ) ) {
					PriceTextView.setText( "" );
				}
			}			
			else PriceTextView.setText("\uffe6"+price);

			// The point icon shows only when getEnablePoint is exactly "-1"; the premium check
			// that follows hides it again for premium adapters.
			if( product.getEnablePoint().equals( "-1" ))
				pointItemImageView.setVisibility(View.VISIBLE);
			else pointItemImageView.setVisibility(View.GONE);

			if( m_bpremium ) pointItemImageView.setVisibility(View.GONE);
		}	
	}
}
