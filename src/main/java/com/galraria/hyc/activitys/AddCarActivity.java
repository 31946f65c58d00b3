/*
 * Checks the plate number locally, sends it with the stored login name, and on a success code
 * stores ISCAR before calling next(). Subclasses override next() to pick the following screen. The
 * skip button also calls next(), so submitting and skipping both end in the same step.
 */
package com.galraria.hyc.activitys;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.galraria.hyc.R;
import com.galraria.hyc.api.CarApi;
import com.galraria.hyc.api.callback.ResponseCallback;
import com.galraria.hyc.api.model.AddCarInfo;
import com.galraria.hyc.utils.PrefsUtils;
import com.galraria.hyc.utils.ToastUtils;
import com.galraria.hyc.view.LoadingDialog;
import com.squareup.okhttp.Request;

import java.io.IOException;

/**
 * 添加车辆: 输入车牌号提交到服务器, 成功后记下 ISCAR 并进入下一步.
 * 从我的车辆进入时(start_from 为 0)下一步是返回列表(列表在 onResume 里重新加载);
 * 登录后的添加车辆页(子类)下一步是各自流程的下一页, 并可以跳过.
 */
public class AddCarActivity extends BaseActivity implements View.OnClickListener {

	private EditText carNumInput;
	private CarApi carApi = new CarApi();
	private LoadingDialog loadingDialog = new LoadingDialog();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_car);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeAsUpIndicator(R.drawable.back);
		getActionBar().setTitle("添加车辆");

		carNumInput = (EditText) findViewById(R.id.add_car_num);
		findViewById(R.id.add_car_submit).setOnClickListener(this);
		View skipButton = findViewById(R.id.add_car_skip);
		skipButton.setOnClickListener(this);
		// 只有登录流程里的添加车辆可以跳过
		if (getIntent().getIntExtra("start_from", -1) == 0) {
			// A missing extra reads as -1, so only callers that pass exactly 0, such as the
			// parking detail page, hide the button.
			skipButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_car_submit:
			submit();
			break;
		case R.id.add_car_skip:
			next();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void submit() {
		// Uppercasing first lets "粤b12345" pass as "粤B12345", and the uppercased text is what gets
		// sent.
		String carNum = carNumInput.getText().toString().trim().toUpperCase();
		// 省份简称 + 发牌机关字母 + 5 位(新能源 6 位)字母或数字
		if (!carNum.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}")) {
			// Example: "粤B12345" matches, with five characters after the letter, while "粤B1234"
			// has only four and is rejected here without any request.
			ToastUtils.show(this, "请输入正确的车牌号，如粤B12345");
			return;
		}
		loadingDialog.show(this, "正在提交...");
		carApi.addCar(PrefsUtils.getString(this, "LOGIN_NAME"), carNum, new ResponseCallback<AddCarInfo>() {

			@Override
			public void onSuccess(AddCarInfo response) {
				// The dialog is only dismissed while the activity is not finishing.
				if (!isFinishing()) {
					loadingDialog.dismiss();
				}
				// Only the exact text "000000" after trimming counts as success. Any other code
				// shows the server message and keeps the user on this page.
				if ("000000".equals(String.valueOf(response.resultCode).trim())) {
					// The flag is stored before next(), so it is kept even if the next screen is
					// never reached.
					PrefsUtils.putInt(AddCarActivity.this, "ISCAR", 1);
					ToastUtils.show(AddCarActivity.this, "添加成功");
					next();
				} else {
					ToastUtils.show(AddCarActivity.this, response.message);
				}
			}

			@Override
			public void onFailure(Request request, IOException e) {
				if (!isFinishing()) {
					loadingDialog.dismiss();
				}
				ToastUtils.show(AddCarActivity.this, "网络连接失败，请稍后再试");
			}
		});
	}

	/**
	 * 添加成功或跳过之后: 回到我的车辆
	 */
	protected void next() {
		// The slide-in-from-left animation makes finishing look like going back to the list.
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
}
