/*
 * Traffic-violation lookup form: the user picks a city and enters a plate number, a chassis number
 * and an engine number, then the result screen opens. On create the fragment starts
 * WeizhangIntentService with app credentials. onCreateView inflates the layout and wires the
 * views, and cityTv must exist before onResume reads it. The fragment does not hold the chosen
 * city. It reads the shared Config.city both to show the city name and to decide which numbers are
 * required. Submit runs the checks in order and either shows one toast or passes the three trimmed
 * strings to WeiZhangFinishActivity.
 */
package com.jalvetec;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cheshouye.api.client.WeizhangIntentService;
import com.jalvetec.weizhang.CityActivity;
import com.jalvetec.weizhang.Config;
import com.jalvetec.weizhang.WeiZhangFinishActivity;

/**
 * 查违章：城市、车牌、车架号、发动机号
 */
public class WeiZhangFragment extends Fragment implements View.OnClickListener {

	private View view;
	private Context context;
	private TextView cityTv;
	private EditText carNumEt, chejiaEt, fadongEt;

	// 违章查询服务只启动一次
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent weizhang = new Intent(getActivity(), WeizhangIntentService.class);
		weizhang.putExtra("appId", 0);
		weizhang.putExtra("appKey", "YOUR_APP_KEY");
		getActivity().startService(weizhang);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.main_fragment_weizhang, container, false);
		// Kept for the click handlers, which build toasts and intents after the view exists.
		context = getActivity();
		initView();
		return view;
	}

	private void initView() {
		ImageView loginImg = (ImageView) view.findViewById(R.id.loginImg);
		loginImg.setVisibility(View.INVISIBLE);
		((TextView) view.findViewById(R.id.titleTv)).setText("查违章");
		cityTv = (TextView) view.findViewById(R.id.cityTv);
		cityTv.setOnClickListener(this);
		((LinearLayout) view.findViewById(R.id.sexLl)).setOnClickListener(this);
		carNumEt = (EditText) view.findViewById(R.id.carNumEt);
		chejiaEt = (EditText) view.findViewById(R.id.chejiaEt);
		fadongEt = (EditText) view.findViewById(R.id.fadongEt);
		((Button) view.findViewById(R.id.submitBtn)).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so a city stored in Config.city while another screen was in front
		// appears on return. A null name leaves the label as it was.
		if (Config.city.city_name != null) {
			cityTv.setText(Config.city.city_name);
		}
	}

	// classno、engineno为"0"时该城市不需要车架号、发动机号
	private static boolean needed(String no) {
		// A null code counts as not required, the same as "0", so a city without these fields
		// never blocks submission.
		return no != null && !no.equals("0");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cityTv:
		case R.id.sexLl:
			startActivity(new Intent(context, CityActivity.class));
			break;
		case R.id.submitBtn:
			String chepai = carNumEt.getText().toString().trim();
			String chejia = chejiaEt.getText().toString().trim();
			String fadong = fadongEt.getText().toString().trim();
			// Only the first failed check shows a toast. For example, with no city chosen and an
			// empty plate, only the city prompt appears.
			if (Config.city.city_id == null) {
				Toast.makeText(context, "请选择查询城市", Toast.LENGTH_SHORT).show();
			} else if (chepai.equals("")) {
				Toast.makeText(context, "请输入车牌号", Toast.LENGTH_SHORT).show();
			} else if (needed(Config.city.classno) && chejia.equals("")) {
				Toast.makeText(context, "请输入车架号", Toast.LENGTH_SHORT).show();
			} else if (needed(Config.city.engineno) && fadong.equals("")) {
				Toast.makeText(context, "请输入发动机号", Toast.LENGTH_SHORT).show();
			} else {
				// The city is not put in the intent; the result screen gets the three typed values
				// only.
				Intent intent = new Intent(context, WeiZhangFinishActivity.class);
				intent.putExtra("chepai", chepai);
				intent.putExtra("chejia", chejia);
				intent.putExtra("fadong", fadong);
				startActivity(intent);
			}
			break;
		}
	}
}
