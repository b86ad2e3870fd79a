/*
 * Lists store products as SkuDetails rows in a RecyclerView and starts a purchase or subscription
 * when a row is tapped. The constructor takes the item list, the BillingProcessor and a continuity
 * flag. onCreateViewHolder inflates item_productview rows, and onBindViewHolder fills each row's
 * four text views and attaches a click listener that calls into the processor. The context passed
 * in must be an Activity, because the click handler casts it to one.
 */
package com.bralador.pqbos.topsmartatom.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.bralador.pqandroid.R;

import java.util.ArrayList;

public class InAppBillingAdapter extends RecyclerView.Adapter<InAppBillingAdapter.ViewHolder>{

    private Context mContext;
    private ArrayList<SkuDetails> mItems;
    private BillingProcessor bp;
    /**
     * When true, a one-time product that is already owned is consumed before it is bought again,
     * so the same product can be bought repeatedly.
     */
    private boolean m_bIsContinuity;

    /**
     * The list is raw-typed, but onBindViewHolder reads every element as SkuDetails, so any other
     * element type fails with a ClassCastException at bind time.
     */
    public InAppBillingAdapter(Context context, ArrayList items, boolean isContinuity, BillingProcessor bProcessor) {
        this.m_bIsContinuity = isContinuity;
        this.mContext = context;
        this.mItems = items;
        this.bp = bProcessor;
    }

    /**
     * Looks up the four text views once for each inflated row, so binding a recycled row only has
     * to set text and colours.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView titleTv;
        public TextView priceTv;
        public TextView descriptionTv;
        public TextView isSubscriptionTv;

        public ViewHolder(View view) {
            super(view);
            titleTv = (TextView) view.findViewById(R.id.productLinear);
            descriptionTv = (TextView) view.findViewById(R.id.priceTv);
            priceTv = (TextView) view.findViewById(R.id.titleTv);
            isSubscriptionTv = (TextView) view.findViewById(R.id.descripttionTv);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_productview, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final SkuDetails skuDetails = mItems.get(position);
        Log.d("InAppBillingAdapter", "position : " + position + " sku title : " + skuDetails.title + " priceText : " + skuDetails.priceText+" description : " + skuDetails.description);
        holder.titleTv.setText(skuDetails.title);
        holder.titleTv.setTextColor(Color.parseColor("#000000"));
        holder.priceTv.setText(skuDetails.priceText);
        holder.priceTv.setTextColor(Color.parseColor("#000000"));
        holder.descriptionTv.setText(skuDetails.description);
        holder.descriptionTv.setTextColor(Color.parseColor("#000000"));
        // Subscription items get a fixed label, and other items get empty text, which clears any
        // label left over from a recycled row.
        holder.isSubscriptionTv.setText((skuDetails.isSubscription ? "정기결제상품" : ""));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subscriptions go through subscribe; one-time products go through purchase,
                // optionally after a consume.
                if (skuDetails.isSubscription)
                    bp.subscribe((Activity) mContext, mItems.get(position).productId);
                else{
                    if(m_bIsContinuity)
                    {
                        // Consuming an owned managed product clears its ownership, so the purchase
                        // call below can buy it again.
                        if(bp.isPurchased(skuDetails.productId))
                            bp.consumePurchase(skuDetails.productId);
                    }
                    bp.purchase((Activity)mContext, mItems.get(position).productId);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count comes straight from the list, so changes to that list show only after the
        // adapter is notified.
        return  mItems.size();
    }


}
