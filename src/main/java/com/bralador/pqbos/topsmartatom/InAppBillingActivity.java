/*
 * Runs a single in-app purchase flow and reports the outcome to the activity that started it.
 * onCreate reads the caller's extras and creates a BillingProcessor. Once that processor reports
 * it is initialized, onBillingInitialized turns the product ID list into SkuDetails: it shows a
 * one-column list when several resolve, buys or subscribes straight away when exactly one does,
 * and backs out when none do. Every exit sets a result carrying the same atomVar extra: RESULT_OK
 * with product ID and title after a purchase, RESULT_CANCELED on back, and the raw error code on a
 * billing error.
 */
package com.bralador.pqbos.topsmartatom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.topsmartatom.Adapter.InAppBillingAdapter;

import java.util.ArrayList;

public class InAppBillingActivity extends Activity implements View.OnClickListener,BillingProcessor.IBillingHandler{

    String m_strLicenseKey;
    boolean m_bIsContinuity;

    ArrayList<String> productIdArray;
    public static ArrayList<SkuDetails> products;

    String m_strAtomVar;
    RecyclerView recyclerView;
    String tag = "InAppBillingActivity";

    private BillingProcessor bp;

    /**
     * Plain holder for a product's listing data; the constructor fills only six fields and leaves
     * the rest at their defaults (null, 0, false).
     */
    public class skuDataSet
    {
        public boolean isSubscription;
        public String productId;
        public String title;
        public String description;
        public String priceText;
        public String currency;
        public long priceLong;
        public String subscriptionPeriod;
        public String subscriptionFreeTrialPeriod;
        public Double priceValue;
        public boolean haveIntroductoryPeriod;
        public boolean haveTrialPeriod;
        public long introductoryPriceLong;
        public String introductoryPriceText;
        public double introductoryPriceValue;
        public int introductoryPriceCycles;
        public String introductoryPricePeriod;

        public skuDataSet(String productId, String title,String description, boolean isSubscription, String priceText, long priceLong) {
            this.productId = productId;
            this.title = title;
            this.description = description;
            this.isSubscription = isSubscription;
            this.priceText = priceText;
            this.priceLong = priceLong;
        }
        public String getProductId() {
            return productId;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public boolean isSubscription() {
            return isSubscription;
        }

        public long getPriceLong() {
            return priceLong;
        }

        public String getPriceText() {
            return priceText;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_billing);
        // Must come before the BillingProcessor is built, because the license key passed to it is
        // read here.
        getIntentData();


        bp = new BillingProcessor(this, m_strLicenseKey, this);
        bp.initialize(); // binds

    }

    @Override
    protected void onDestroy() {
        if (bp != null)
            bp.release();

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results the billing processor handles stop here; only the others reach the default
        // handling.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // atomVar is returned unchanged so the caller can match the result to the atom that
        // started billing.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("atomVar", m_strAtomVar);
        setResult(Activity.RESULT_CANCELED, resultIntent);
        finish();

        super.onBackPressed();
    }

    /**
     * The intent must carry extras. isContinuity falls back to false when absent; the other values
     * are null when missing.
     */
    public void getIntentData()
    {
        Bundle extras = getIntent().getExtras();
        m_strAtomVar = extras.getString("atomVar");


        productIdArray = extras.getStringArrayList("pArray");
        m_strLicenseKey = extras.getString("key");
        m_bIsContinuity = extras.getBoolean("isContinuity",false);
    }

    @Override
    public void onClick(View v)
    {
    }
    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
        // The listing is looked up as a one-time product first and as a subscription only if that
        // returns null. The reported ID and title come from that listing.
        SkuDetails purchase = bp.getPurchaseListingDetails(productId);
        if (purchase == null)
            purchase = bp.getSubscriptionListingDetails(productId);


        Intent resultIntent = new Intent();
        resultIntent.putExtra("atomVar", m_strAtomVar);
        resultIntent.putExtra("productId",purchase.productId);
        resultIntent.putExtra("productTitle",purchase.title);

        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {
        String statMsg;

        // Error code 1 gets its own fixed message; any other code is shown as "BillingProcessor
        // Failed errorCode : " followed by the number.
        switch (errorCode) {
            case 1 :
                statMsg = "\uc0ac\uc6a9\uc790\uac00 \uacb0\uc81c\ub97c \ucde8\uc18c\ud558\uc600\uc2b5\ub2c8\ub2e4.";
                break;
            default : statMsg = "BillingProcessor Failed errorCode : "+errorCode;
        }
        Toast.makeText(this, statMsg, Toast.LENGTH_SHORT).show();

        Intent resultIntent = new Intent();
        resultIntent.putExtra("atomVar", m_strAtomVar);

        // The error code itself becomes the result code, so for error 1 the caller sees resultCode
        // 1 rather than RESULT_CANCELED.
        setResult(errorCode, resultIntent);
        finish();
    }

    @Override
    public void onBillingInitialized() {
        Log.d(tag,"onBillingInitialized");

        for(String productId : productIdArray)
        {
            Log.d("onBillingInitialized","productIdArray poductId : "+productId);
        }



        // The static list is rebuilt on each initialization; IDs that match neither a one-time
        // product nor a subscription are dropped.
        products = new ArrayList<SkuDetails>();

        for(String poductId : productIdArray)
        {
            SkuDetails product = bp.getPurchaseListingDetails(poductId);
            if (product == null)
                product = bp.getSubscriptionListingDetails(poductId);

            if(product != null)
            {
                products.add(product);

                Log.d("onBillingInitialized","products add skuDetaile / title : " + product.title
                        + " priceText : " + product.priceText
                        + " description : " + product.description
                        + " isSubscription : " + product.isSubscription);
            }
        }

        Log.d("onBillingInitialized","products Size() : "+products.size());

        if(products.size() > 1) {
            try {
                recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
                recyclerView.setVisibility(View.VISIBLE);
                // One span with orientation 1 (vertical) gives a single-column list. The adapter
                // also receives the processor and the continuity flag.
                RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(1,1);
                recyclerView.setLayoutManager(layoutManager);

                InAppBillingAdapter inAppBillingAdapter = new InAppBillingAdapter(this, products, m_bIsContinuity, bp);
                recyclerView.setAdapter(inAppBillingAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if(products.size() > 0)
        {
            SkuDetails skuDetails = products.get(0);
            if(skuDetails.isSubscription)
            {
               bp.subscribe(this, products.get(0).productId);
            }
            else
            {
                // With continuity on, an already owned one-time product is consumed first so the
                // same product can be bought again.
                if(m_bIsContinuity) {
                    // is Purchased?
                    if(bp.isPurchased(products.get(0).productId))
                    {
                        // Is Consume
                        bp.consumePurchase(products.get(0).productId);
                    }
                }
                bp.purchase(this, products.get(0).productId);
            }
        }
        else
        {
            // No product resolved, so the flow ends as if the user pressed back, with
            // RESULT_CANCELED.
            onBackPressed();
        }
    }

}
