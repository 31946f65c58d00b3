/*
 * Shows the user's bank cards in a list and lets them add one. On each resume the cached balance
 * is shown, a loading dialog opens, and a message to pollHandler schedules loadBankCards two
 * seconds later; bankCardCallback fills the adapter and closes the dialog. Adding a card first
 * requests a pay order through CardApi, then passes its payParam on together with payCallback,
 * whose success method sets the ISBANK pref and reloads the list after two seconds. Network
 * callbacks switch to the UI thread with runOnUiThread before touching views. goAddCard sends the
 * loginName field that onResume fills, so it relies on onResume having run.
 */
package com.galraria.hyc.activitys;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galraria.hyc.R;
import com.galraria.hyc.adapter.CardListAdapter;
import com.galraria.hyc.api.BalanceApi;
import com.galraria.hyc.api.CardApi;
import com.galraria.hyc.api.callback.ResponseCallback;
import com.galraria.hyc.api.model.BankCard;
import com.galraria.hyc.api.model.BankCardList;
import com.galraria.hyc.api.model.PayOrder;
import com.galraria.hyc.utils.DialogUtils;
import com.galraria.hyc.utils.PrefsUtils;
import com.galraria.hyc.utils.ProgressHelper;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BackbagsActivity extends BaseActivity implements View.OnClickListener {
	
	private ListView listView;
	private TextView emptyTipsView;
	private TextView balanceView;
	private CardListAdapter adapter;
	private CardApi apiClient = new CardApi();
	private List<BankCard> bankCards = new ArrayList<BankCard>();
	private String loginName;
	private BalanceApi walletApi = new BalanceApi();
	/**
	 * Used only by payCallback to schedule a reload; any exception thrown while starting the query
	 * is printed and swallowed so the UI thread keeps running.
	 */
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				loadBankCards();
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backbags);
		initViews();
		initList();
		setupActionBar(getActionBar(), this);
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.lv_credit_card);
		emptyTipsView = (TextView) findViewById(R.id.tv_null_tips);
		balanceView = (TextView) findViewById(R.id.balance);
	}

	/**
	 * Must run after initViews, because it reads listView and its parent.
	 */
	private void initList() {
		adapter = new CardListAdapter(this);
		//make add button to work even when list is empty
		View backbagAddBtn = getLayoutInflater().inflate(R.layout.common_add_button, null);
		backbagAddBtn.setOnClickListener(this);
		((ViewGroup)listView.getParent()).addView(backbagAddBtn, 2);
		// As the empty view, the button is shown in place of the list whenever the adapter reports
		// no items.
		listView.setEmptyView(backbagAddBtn);
		
		listView.setAdapter(adapter);
		listView.setDivider(null);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Guards taps that arrive while no cards are loaded, so getItem is never called on
				// an empty adapter.
				if (adapter == null || adapter.getCount() == 0) {
					return;
				}
				BankCard bankCard = (BankCard) adapter.getItem(position);
				Intent intent = new Intent(BackbagsActivity.this, CreditCardDetailActivity.class);
				intent.putExtra("BANK", bankCard.bank);
				intent.putExtra("LAST_NO", bankCard.lastNo);
				intent.putExtra("PRIOR", bankCard.prior);
				intent.putExtra("MARKID", bankCard.markId);
				intent.putExtra("BINDID", bankCard.bindId);
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// 更新余额
		String balance = PrefsUtils.getString(BackbagsActivity.this, "BALANCE");
		if ( null != balanceView ) {
			balanceView.setText(balance + "");
		}
		// The dialog stays open until bankCardCallback dismisses it on either success or failure.
		DialogUtils.show(BackbagsActivity.this, null, "正在加载数据...", false);
		pollHandler.sendEmptyMessage(5);
		ProgressHelper.dismiss();
		
		// Read after the load is scheduled; loadBankCards reads the pref again itself, so only
		// goAddCard depends on this field.
		loginName = PrefsUtils.getString(getApplicationContext(), "LOGIN_NAME");
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	private void loadBankCards() {
		loginName = PrefsUtils.getString(BackbagsActivity.this, "LOGIN_NAME");
		apiClient.queryBankCards(loginName, bankCardCallback);
	}
	
	private void closeActivity() {	
		finish();
	}
	
	private void goAddCard() {
		ProgressHelper.show(BackbagsActivity.this);
		apiClient.createPayOrder("0", loginName, "2", "", "1",
				payOrderCallback);
	}
	
	private ResponseCallback<PayOrder> payOrderCallback = new ResponseCallback<PayOrder>() {
		
		@Override
		public void onSuccess(final PayOrder res) {
			final String msg = res.message;
			// Appending "" makes the check work whether resultCode is text or a number; a null
			// code becomes "null" and falls to the error toast.
			if ("000000".equals(res.resultCode + "") && !TextUtils.isEmpty(res.payParam)) {
				// The progress indicator is left showing on this branch; payCallback's error
				// method is the one that dismisses it.
				com.fentenix.cardpay.c.a_2.a(BackbagsActivity.this, "", res.payParam, payCallback);
			} else {
				ProgressHelper.dismiss();
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(BackbagsActivity.this, msg,
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
		
		@Override
		public void onFailure(Request request, IOException exception) {
			ProgressHelper.dismiss();
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(BackbagsActivity.this, "",
							Toast.LENGTH_SHORT).show();				}
			});
		}
	};

	// fastpay call back
	com.fentenix.cardpay.fastpay.a.a_2 payCallback = new com.fentenix.cardpay.fastpay.a.a_2() {

		@Override
		public void a() {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(BackbagsActivity.this, "", Toast.LENGTH_SHORT).show();
					// Setting ISBANK to 1 changes how setupActionBar treats the tips icon the next
					// time a screen builds its action bar.
					PrefsUtils.putInt(BackbagsActivity.this, "ISBANK", 1);
					handler.postDelayed(runnable, 2000);
				}
			});
		}

		@Override
		public void a(int errorCode, String msg) {
			// Only the progress indicator is cleared here; no message is shown and the list is not
			// reloaded.
			ProgressHelper.dismiss();
		}

		@Override
		public void b() {

		}
	};
	
	private ResponseCallback<BankCardList> bankCardCallback = new ResponseCallback<BankCardList>() {
		
		@Override
		public void onSuccess(final BankCardList res) {
			// Runs on the callback's thread, before the UI update below is queued.
			ProgressHelper.dismiss();
			
			runOnUiThread(new Runnable() {
				public void run() {
					bankCards = res.bankCardList;
					// A null list shows a toast and forces ISBANK to 1, but leaves the empty-tips
					// view as it was; the adapter then receives null.
					if (bankCards == null) {
						Toast.makeText(BackbagsActivity.this, "未获取到数据", Toast.LENGTH_SHORT).show();
						if ( PrefsUtils.getInt(BackbagsActivity.this, "ISBANK") == 0 ) {
							PrefsUtils.putInt(BackbagsActivity.this, "ISBANK", 1);
						}
					} else if ( null != bankCards && bankCards.size() > 0 ) {
						emptyTipsView.setVisibility(View.GONE);
					} else {
						emptyTipsView.setVisibility(View.VISIBLE);
					}
					// The cast throws ClassCastException if the model holds a List that is not an
					// ArrayList.
					adapter.setData((ArrayList<BankCard>) bankCards);
					adapter.notifyDataSetChanged();
					DialogUtils.dismiss();
				}
			});
		}
		
		@Override
		public void onFailure(Request request, IOException exception) {
			runOnUiThread(new Runnable() {
				public void run() {
					DialogUtils.dismiss();
					emptyTipsView.setVisibility(View.VISIBLE);
					Toast.makeText(BackbagsActivity.this, "", Toast.LENGTH_SHORT).show();				}
			});
		}
	};
	
	/**
	 * Created on the main thread with no looper given, so it binds to the main looper; each
	 * message 5 schedules exactly one load after 2000 ms, and other codes are ignored.
	 */
	private Handler pollHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 5:
				pollHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						loadBankCards();
					}
				}, 2000);
				break;
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_menu:
			MobclickAgent.onEvent(this, "event_wallet_ab_close");
			com.fentenix.b.a_2.b(this, "event_wallet_ab_close");
			closeActivity();
			break;
		// The add button's listener is this activity, so its root view must carry this id for
		// goAddCard to run.
		case R.id.add_widget:
			MobclickAgent.onEvent(this, "event_wallet_add_bankcard");
			com.fentenix.b.a_2.b(this, "event_wallet_add_bankcard");
			goAddCard();
			break;

		default:
			break;
		}
	}

	/**
	 * The listener is always this activity; context is used only to read the prefs.
	 */
	public void setupActionBar(ActionBar actionBar, Context context) {
		PrefsUtils.getInt(context, "ISNEWUSER");
		int isCar = PrefsUtils.getInt(context, "ISCAR");
		int isBank = PrefsUtils.getInt(context, "ISBANK");
		int isActTime = PrefsUtils.getInt(context, "ISACTTIME");
		
		actionBar.setCustomView(R.layout.parking_actionbar);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setDisplayShowCustomEnabled(true);
		// 去掉logo，标题等
		View customActionBarView=actionBar.getCustomView();
		ImageView iv_act_tips = (ImageView)customActionBarView.findViewById(R.id.iv_act_tips);
		ImageView iv_menu = (ImageView)customActionBarView.findViewById(R.id.iv_menu);
		TextView tv_title = (TextView)customActionBarView.findViewById(R.id.tv_title);
		CheckBox parkingModeToggle = (CheckBox) customActionBarView.findViewById(R.id.cb_parking_mode);
		tv_title.setText("");
		iv_menu.setOnClickListener(this);
		parkingModeToggle.setVisibility(View.GONE);
		
		// The tips icon keeps its layout visibility only when ISACTTIME is 1 and ISCAR or ISBANK
		// is not 1; for example ISACTTIME 1, ISCAR 1, ISBANK 0 leaves it, while all three at 1
		// hide it.
		if ( isActTime == 1 ) {
			if ( isCar != 1 || isBank != 1 ) {
				
			} else {
				iv_act_tips.setVisibility(View.GONE);
			}
		} else {
			iv_act_tips.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// The analytics events are logged after super has already begun finishing the activity.
		super.onBackPressed();
		MobclickAgent.onEvent(this, "event_wallet_key_close");
		com.fentenix.b.a_2.b(this, "event_wallet_key_close");
	}
}
