/*
 * Shows a summary of a monthly parking subscription built from Intent extras and, when the next
 * button is pressed, hands the parking name, id and car number on to CertificationActivity.
 * onCreate must run first: it binds the views, copies the extras into fields and builds the fee
 * line from the parking_detail list. onClick then reads those fields. parking_detail and
 * monthly_billing_date are only displayed here and are not passed on.
 */
package com.galraria.hyc.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galraria.hyc.R;
import com.galraria.hyc.api.model.ParkingMonthlyList;

import java.util.ArrayList;

public class SetupSubscribeActivity extends BaseActivity implements View.OnClickListener{
	private TextView parkingNameView;
	private TextView payFeeView;
	private TextView carNumberView;
	private TextView billingDateView;
	private Button nextButton;
	private String parkingName;
	private String parkingId;
	private String carNumber;
	private String monthlyBillingDate;
	private ArrayList<ParkingMonthlyList> parkingDetailList;
	/**
	 * Appended to only in onCreate. It starts empty, so a missing or empty detail list leaves just
	 * the label prefix on screen.
	 */
	private StringBuilder feeText = new StringBuilder("");
	
	@Override
	public void onClick(View v) {
		// Compares by reference, so only clicks from this one button act; the listener is
		// registered on it in onCreate.
		if(this.nextButton == v) {
			Intent intent = new Intent();
			// Passes the parkingName extra read in onCreate as "name".
			intent.putExtra("name", parkingName);
			intent.putExtra("parking_id", parkingId);
			intent.putExtra("car_number", carNumber);
			intent.setClass(this, CertificationActivity.class);
			startActivity(intent);
			// Finishing removes this screen, so going back from CertificationActivity does not
			// land here again.
			finish();
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeAsUpIndicator(R.drawable.back);
        getActionBar().setLogo(R.drawable.ic_devide);
		
		setContentView(R.layout.activity_setup_subscribe);
		this.parkingNameView = (TextView) findViewById(R.id.parking_name);
		this.carNumberView = (TextView) findViewById(R.id.car_number);
		this.payFeeView = (TextView) findViewById(R.id.pay_fee);
		this.billingDateView = (TextView) findViewById(R.id.billing_date);
		this.nextButton = (Button) findViewById(R.id.btn_next);
		this.nextButton.setOnClickListener(this);
		
		Intent intent = this.getIntent();
		// Unchecked cast: the extra has to be put as a serializable ArrayList of
		// ParkingMonthlyList. It is null when absent, which the check below allows.
		this.parkingDetailList = (ArrayList<ParkingMonthlyList>) intent.getSerializableExtra("parking_detail");
		this.parkingName = intent.getStringExtra("name");
		this.parkingId = intent.getStringExtra("parking_id");
		this.carNumber = intent.getStringExtra("car_number");
		this.monthlyBillingDate = intent.getStringExtra("monthly_billing_date");
		
		this.parkingNameView.setText(this.parkingName);
		this.payFeeView.setText("￥");
		this.carNumberView.setText(this.carNumber);
		this.billingDateView.setText(this.monthlyBillingDate);
		
		// Each entry adds its car type, a colon, its package price and a closing separator. For
		// example, types A at 300 and B at 200 give A:300元；B:200元；.
		if(this.parkingDetailList != null && this.parkingDetailList.size() > 0) {
			for (int i = 0; i < this.parkingDetailList.size(); i++) {
				feeText.append(this.parkingDetailList.get(i).carType+":"+this.parkingDetailList.get(i).carPackagePrice+"元；");
			}
		}
		
		this.payFeeView.setText("支付费用:"+feeText);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handles the up arrow enabled in onCreate by closing the screen and consuming the event.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}
}
