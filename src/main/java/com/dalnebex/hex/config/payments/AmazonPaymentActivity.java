/*
 * Runs a single purchase or restore request as a transparent activity and hands the SDK's reply to
 * the app's AmazonConfig. onCreate registers this activity as the listener and starts the
 * operation named in the intent extras. Each callback finishes the activity first, then forwards
 * the response to AmazonConfig if that is the current configurator.
 */
package com.dalnebex.hex.config.payments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.UserDataResponse;
import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.R;

public class AmazonPaymentActivity extends Activity implements PurchasingListener {

	public static final String OPERATION_KEY = "operation";
	public static final String OPERATION_PURCHASE = "operation_purchase";
	public static final String OPERATION_RESTORE = "operation_restore";
	
	public static final String SKU_KEY = "sku";
	
	
	public void frameClick(View v) {
		// Closes the transparent screen when its frame is clicked; no response is forwarded in
		// that case.
		this.finish();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_transparent);
        // Registering before the request makes this activity receive the reply for the request
        // started below.
        PurchasingService.registerListener(this, this);
        
        // Do the operation
        String operation = getIntent().getStringExtra(OPERATION_KEY);
        String sku = getIntent().getStringExtra(SKU_KEY);

        if (operation != null) {
	        // A purchase needs a SKU; an unknown operation or a missing SKU starts nothing, and
	        // the screen stays open until it is clicked.
	        if (operation.equals(OPERATION_PURCHASE) && sku != null) {
	        	PurchasingService.purchase(sku);
	        } else if (operation.equals(OPERATION_RESTORE)) {
	        	PurchasingService.getPurchaseUpdates(true);
	        }
        }
        
    }
	
	@Override
	public void onProductDataResponse(ProductDataResponse productDataResponse) {
		// Finish the activity
		this.finish();
		if (getAmazonConfig() != null) {
			getAmazonConfig().onProductDataResponse(productDataResponse);
		}
	}
	
	@Override
	public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
		// Finish the activity
		this.finish();
		if (getAmazonConfig() != null) {
			getAmazonConfig().onPurchaseResponse(purchaseResponse);
		}
	}
	
	@Override
	public void onPurchaseUpdatesResponse(
			PurchaseUpdatesResponse purchaseUpdatesResponse) {
		// Finish the activity
		this.finish();
		if (getAmazonConfig() != null) {
			getAmazonConfig().onPurchaseUpdatesResponse(purchaseUpdatesResponse);
		}
	}
	
	@Override
	public void onUserDataResponse(UserDataResponse userDataResponse) {
		// Finish the activity
		this.finish();
		if (getAmazonConfig() != null) {
			getAmazonConfig().onUserDataResponse(userDataResponse);
		}
	}
	
	private AmazonConfig getAmazonConfig() {
		// Returns null when another configurator is active, in which case the responses are
		// dropped.
		return (HexApp.getApp().getConfigurator() instanceof AmazonConfig) ?
				((AmazonConfig)HexApp.getApp().getConfigurator()) : 
					null;		
	}
}
