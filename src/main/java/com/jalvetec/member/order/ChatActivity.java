/*
 * Order review screen: the user taps one of five stars to set a score, writes a comment and
 * submits both for the order named in the intent. Star clicks and button clicks share one onClick.
 * Submit validates the text, shows the loading dialog and sends memberId, orderId, score and
 * content to NetURL.saveComment. The reply comes back through handleCallback, which closes the
 * dialog, then either finishes the screen on success or shows the server's message.
 */
package com.jalvetec.member.order;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvetec.BaseActivity;
import com.jalvetec.R;
import com.jalvetec.member.Member;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.sys.AppEngine;
import com.jalvetec.util.sys.constant.NetURL;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单评价：评分和内容
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, DataLoader.HandleCallback {

	private ImageView returnImg;
	private TextView titleTv;
	private EditText contentEt;
	private Button submitBtn;
	/**
	 * The five star views in order; the index plus one is the score that a tap on that star
	 * selects.
	 */
	private ImageView[] tags;
	/**
	 * Starts at the maximum of five; afterwards it changes only through setScore, so it stays
	 * between 1 and 5.
	 */
	private int score = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_chat_activity);
		initView();
	}

	private void initView() {
		returnImg = (ImageView) findViewById(R.id.returnImg);
		returnImg.setOnClickListener(this);
		returnImg.setVisibility(View.VISIBLE);
		titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText("评价");
		contentEt = (EditText) findViewById(R.id.contentEt);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
		tags = new ImageView[] { (ImageView) findViewById(R.id.tag1), (ImageView) findViewById(R.id.tag2),
				(ImageView) findViewById(R.id.tag3), (ImageView) findViewById(R.id.tag4),
				(ImageView) findViewById(R.id.tag5) };
		for (ImageView tag : tags) {
			tag.setOnClickListener(this);
		}
		// Paints the initial five lit stars before any tap.
		setScore(score);
	}

	// 点亮前score颗星
	private void setScore(int score) {
		this.score = score;
		// For example, a score of 3 lights indices 0 to 2 and dims indices 3 and 4.
		for (int i = 0; i < tags.length; i++) {
			tags[i].setImageResource(i < score ? R.drawable.star : R.drawable.star_no);
		}
	}

	@Override
	public void onClick(View v) {
		// Compares view objects, not ids. A tap on the third star sets score 3, and the switch
		// below then matches no case.
		for (int i = 0; i < tags.length; i++) {
			if (v == tags[i]) {
				setScore(i + 1);
			}
		}
		switch (v.getId()) {
		case R.id.returnImg:
			finish();
			break;
		case R.id.submitBtn:
			String content = contentEt.getText().toString().trim();
			// Empty or whitespace-only text stops here, before the dialog opens or any request is
			// sent.
			if (content.equals("")) {
				Toast.makeText(this, "请输入评价内容", Toast.LENGTH_SHORT).show();
				break;
			}
			View vDialog = LayoutInflater.from(this).inflate(R.layout.pop_load, null);
			AppEngine.showDialog(vDialog, this, R.id.loadingImg, R.anim.loading, R.style.loading_dialog,
					R.color.white);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Reads the static Member.member, so a member must be loaded before this screen
			// submits.
			params.add(new BasicNameValuePair("memberId", Member.member.memberId));
			// The order id comes from the intent's "orderId" extra that opened this screen.
			params.add(new BasicNameValuePair("orderId", getIntent().getStringExtra("orderId")));
			params.add(new BasicNameValuePair("score", score + ""));
			params.add(new BasicNameValuePair("content", content));
			DataLoader.getInstance().loadData(this, NetURL.saveComment, params);
			break;
		}
	}

	@Override
	public void handleCallback(Message msg) {
		// Closed first on every reply, whatever the outcome.
		AppEngine.removeDialog();
		switch (msg.what) {
		case 3:
			try {
				JSONObject json = new JSONObject("" + msg.obj);
				// Only a retcode of 0 closes the screen; any other code keeps the form so the user
				// can retry.
				if (json.getInt("retcode") == 0) {
					Toast.makeText(this, "评价成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(this, json.getString("retTipsApp"), Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				Toast.makeText(this, "网络错误", Toast.LENGTH_LONG).show();
			}
			break;
		default:
			// Any what other than 3 is reported as no network.
			Toast.makeText(this, "没有网络", Toast.LENGTH_LONG).show();
			break;
		}
	}
}
