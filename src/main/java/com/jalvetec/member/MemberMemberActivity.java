/*
 * Shows and edits the signed-in member's profile (phone, nickname, birthday, gender, email, QQ,
 * avatar) and sends changes to the server. onCreate builds the views, fills them from
 * member.member, shows a loading dialog and requests fresh profile data. Replies for both that
 * request and the save request come back through handleCallback, which refreshes the views with
 * initData. Gender and birthday pickers report back through the shared handler, keyed by view id.
 * Avatar images come back through onActivityResult, are saved to a local file, then uploaded on a
 * background thread whose outcome reaches headHandler.
 */
package com.jalvetec.member;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.jalvetec.BaseActivity;
import com.jalvetec.R;
import com.jalvetec.member.login.UpdatePwdActivity;
import com.jalvetec.util.DataUtils;
import com.jalvetec.util.SharedPreference;
import com.jalvetec.util.Sysout;
import com.jalvetec.util.Utils;
import com.jalvetec.util.net.data.DataLoader;
import com.jalvetec.util.sys.AppEngine;
import com.jalvetec.util.sys.constant.NetURL;
import com.jalvetec.view.wiget.Popload;
import com.jalvetec.view.wiget.spinner.SpinnerSexWiget;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberMemberActivity extends BaseActivity implements
		View.OnClickListener, DataLoader.HandleCallback {
	private PopupWindow pop;
	/**
	 * Declared here but never read in this class; saved and uploaded avatars use "head.png"
	 * instead.
	 */
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";
	private Context context;
	/**
	 * Working copy of the profile; submit writes the edited field values into it before sending
	 * it.
	 */
	private Member member = new Member();
	
	/**
	 * Receives the avatar upload result: what 1 means success, and the JSON reply's "data" string
	 * is stored under the preference key "head"; what 2 means failure. A Handler created this way
	 * handles messages on the thread that built the activity, so the upload thread can report here
	 * without touching views itself.
	 */
	private Handler headHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(MemberMemberActivity.this, "头像上传成功", Toast.LENGTH_SHORT)
						.show();
				try {
					JSONObject json = new JSONObject(msg.obj.toString());
					SharedPreference share = new SharedPreference(
							MemberMemberActivity.this);
					share.saveStringData("head", json.getString("data"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				Toast.makeText(MemberMemberActivity.this, "头像上传失败", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		};
	};
	// 返回
	private ImageView returnImg;
	// 标题
	private TextView titleTv;
	private Button menuBtn;
	// 电话
	private TextView phoneTv;
	// 名称
	private EditText nicknameEt;
	// 生日
	private TextView birthdayEt;
	// 性别
	private SpinnerSexWiget sexSs;
	// 性别
	private LinearLayout sexLl;
	// 邮箱
	private EditText emailEt;
	// QQ
	private EditText QQEt;
	// 发布
	private Button submitBtn;
	// 头像
	private ImageView headImg;

	/**
	 * Result channel for the pickers: the gender spinner posts with what R.id.sexLl and
	 * DataTimePop posts with what R.id.birthdayEt, each carrying the chosen value in msg.obj.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.sexLl:
				member.gender = msg.obj.toString();
				break;
			case R.id.birthdayEt:
				birthdayEt.setText("" + msg.obj);
				member.birthday = msg.obj + "";
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_member_activity);
		// Keeps the keyboard closed when the screen opens, even though the first field is an
		// EditText.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// initView must run first: it sets context and the view fields that initData and the
		// dialog inflation use.
		initView();
		initData(member.member);
		View vDialog = LayoutInflater.from(context).inflate(R.layout.pop_load,
				null);
		// The loading dialog stays up until handleCallback calls AppEngine.removeDialog on the
		// reply.
		AppEngine.showDialog(vDialog, context, R.id.loadingImg, R.anim.loading,
				R.style.loading_dialog, R.color.white);
		// Passing this as the callback routes the reply to handleCallback's non-addMemberMessage
		// branch.
		new Member().getMemberMessage(this, member.member.memberId);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		context = this;
		// 返回
		returnImg = (ImageView) findViewById(R.id.returnImg);
		returnImg.setOnClickListener(this);
		returnImg.setVisibility(View.VISIBLE);
		// 标题
		titleTv = (TextView) findViewById(R.id.titleTv);
		titleTv.setText("个人中心");
		// 名字
		nicknameEt = (EditText) findViewById(R.id.nicknameEt);
		// 生日
		birthdayEt = (TextView) findViewById(R.id.birthdayEt);
		birthdayEt.setOnClickListener(this);
		// 邮箱
		emailEt = (EditText) findViewById(R.id.emailEt);
		// QQ
		QQEt = (EditText) findViewById(R.id.QQEt);
		// 发布
		submitBtn = (Button) findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
		// 性别
		sexLl = (LinearLayout) findViewById(R.id.sexLl);
		sexLl.setOnClickListener(this);
		sexSs = (SpinnerSexWiget) findViewById(R.id.sexSs);
		// The spinner is wired to handler with R.id.sexLl, so its choice arrives as the sexLl case
		// and sets member.gender.
		sexSs.setList(handler, DataUtils.listSex, R.id.sexLl);
		// 头像
		headImg = (ImageView) findViewById(R.id.headImg);
		headImg.setOnClickListener(this);
		// 电话
		phoneTv = (TextView) findViewById(R.id.phoneTv);
		menuBtn = (Button) findViewById(R.id.menuBtn);
		menuBtn.setText("密码修改");
		menuBtn.setVisibility(View.VISIBLE);
		menuBtn.setOnClickListener(this);

	}

	/**
	 * 初始化
	 */
	private void initData(Member member) {
		// Overwrites every field, so it is also used to redraw the screen after a server reply.
		phoneTv.setText(member.mobilePhone);
		nicknameEt.setText(member.nickname);
		birthdayEt.setText(member.birthday);
		sexSs.setTitle(member.gender);
		// 邮箱
		emailEt.setText(member.email);
		QQEt.setText(member.qq);
		Glide.with(context).load(member.head).centerCrop().crossFade()
				.into(headImg);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submitBtn:
			// Trimmed values are copied into member; gender is taken from the spinner title, so a
			// choice made in the popup list still gets saved.
			String nicknameString = nicknameEt.getText().toString().trim();
			String birthdayString = birthdayEt.getText().toString().trim();
			String emailString = emailEt.getText().toString().trim();
			String qqString = QQEt.getText().toString().trim();
			String phoneString = phoneTv.getText().toString().trim();
			member.mobilePhone = phoneString;
			member.nickname = nicknameString;
			member.birthday = birthdayString;
			member.email = emailString;
			member.qq = qqString;
			member.gender = sexSs.getTitle();
			// The reply arrives in handleCallback under NetURL.addMemberMessage.
			new Member().addmemberMessage(this, member);
			break;
		case R.id.sexLl:
			// 性别
			View view = LayoutInflater.from(this).inflate(R.layout.pop_sex,
					null);
			ListView listView = (ListView) view.findViewById(R.id.listView);
			// Copying into a new list keeps the adapter off the shared DataUtils.listSex.
			List<DataUtils.Data> list = new ArrayList<DataUtils.Data>();
			list.addAll(DataUtils.listSex);
			ListAdapter adapter = new ListAdapter(this, list);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Only the spinner title changes here, not member.gender; submit reads the
					// title back.
					sexSs.setTitle(list.get(position).name);
					pop.dismiss();
				}
			});
			// Making the popup as wide as sexLl makes it line up under the row; focusable plus a
			// background lets an outside touch dismiss it.
			pop = new PopupWindow(view, sexLl.getWidth(),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			pop.setOutsideTouchable(true);
			pop.setFocusable(true);
			pop.setBackgroundDrawable(getResources().getDrawable(
					R.color.edit_text_background));
			pop.showAsDropDown(sexLl);
			break;
		case R.id.headImg:
			Popload menuWindow = new Popload(this);
			// 显示窗口
			menuWindow.showAtLocation((View) MemberMemberActivity.this
					.findViewById(R.id.headImg), Gravity.CENTER_HORIZONTAL, 0,
					0); // 设置layout在PopupWindow中显示的位置
			break;
		// 生日
		case R.id.birthdayEt:
			DataTimePop dataTimePop = new DataTimePop(this, handler,
					R.id.birthdayEt);
			dataTimePop.showAtLocation((View) this.findViewById(R.id.birthdayEt),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.menuBtn:
			Intent intent = new Intent(this, UpdatePwdActivity.class);
			startActivity(intent);
			break;
		case R.id.returnImg:
			this.finish();
			break;
		}
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a square 320x320 result returned inline as the "data"
		// extra. Request code 2 sends that result to getImageToView.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, 2);
	}

	/**
	 * 保存裁剪之后的图片数据
	 * 
	 * @param data
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			// The cropped image arrives as a Bitmap in the "data" extra because return-data was
			// set; it is scaled to 100x100 before saving.
			Bitmap photo = (Bitmap) extras.getParcelable("data");
			photo = Utils.getFlexBitmap(photo, 100, 100);
			// The file must be written before the thread starts, because the upload reads it from
			// this same path.
			saveImage(NetURL.serveHeadUrl + "head.png", photo);
			new Thread() {
				public void run() {
					Utils.uploadFile(headHandler, "head.png",
							NetURL.uploadHead + "?memberId="
							+ member.member.memberId, NetURL.serveHeadUrl
							+ "head.png", "img");
				};
			}.start();
			headImg.setImageBitmap(photo);
		}
	}

	/**
	 * 保存图片
	 */
	private void saveImage(String path, Bitmap bitmap) {
		// Failures are only printed, so the caller goes on to upload whatever is at the path. PNG
		// is lossless, so the quality value of 100 has no effect.
		try {
			File f = new File(path);
			f.createNewFile();
			FileOutputStream fOut = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 结果码不等于取消时候
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 0:
				startPhotoZoom(data.getData());
				break;
			case 1:
				/**
				 * 如果开启Intent时候没有指定数据输出路径，则 data 中会携带数据
				 */
				try {
					// Here the full-size bitmap is saved and uploaded; the 100x100 tailored copy
					// is used only for display. Any exception, such as a missing extra, is
					// silently ignored.
					Bitmap photo = (Bitmap) data.getParcelableExtra("data");
					saveImage(NetURL.serveHeadUrl + "head.png", photo);
					new Thread() {
						public void run() {
							Utils.uploadFile(headHandler, "head.png",
									NetURL.uploadHead + "?memberId="
											+ member.member.memberId,
									NetURL.serveHeadUrl + "head.png", "img");
						};
					}.start();
					photo=Utils.getTailorBitmap(photo, 100,100);
					headImg.setImageBitmap(photo);
				} catch (Exception e) {
				}
				break;
			case 2:
				if (data != null) {
					getImageToView(data);
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void handleCallback(Message msg) {
		Bundle bun = msg.getData();
		// Both replies close the loading dialog first, whether they succeeded or not.
		AppEngine.removeDialog();
		// The URL tells the two requests apart: addMemberMessage is a save; anything else is
		// treated as the initial profile fetch.
		if (NetURL.addMemberMessage
				.equals(bun.getString("url"))) {
			// what 0 to 2 are reported as no network, 3 is a reply whose body is parsed, and any
			// other value is reported as a network error. A retcode other than 0 shows the
			// server's retTipsApp text.
			switch (msg.what) {
			case 0:
			case 1:
			case 2:
				moreLoadingError("没有网络");
				break;
			// 成功
			case 3:
				try {
					JSONObject json = new JSONObject(msg.obj + "");
					if (json.getInt("retcode") == 0) {
						Member memberInfo = JSON.parseObject(
								json.getJSONObject("data") + "", Member.class);
						member.member = memberInfo;
						member.head = memberInfo.head;
						String birthday = memberInfo.birthday;
						// Redraws from the outer member, whose head was just copied from the
						// reply, so the avatar shown matches the server.
						initData(member);
						Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT)
								.show();
					} else {
						moreLoadingError(json.getString("retTipsApp"));
					}
				} catch (JSONException e) {
					moreLoadingError("网络错误");
				}
				break;
			default:
				moreLoadingError("网络错误");
				break;
			}
		} else {
			switch (msg.what) {
			case 0:
			case 1:
			case 2:
				moreLoadingError("没有网络");
				break;
			// 成功
			case 3:
				try {
					JSONObject json = new JSONObject(msg.obj + "");
					Sysout.syso("json", json);
					if (json.getInt("retcode") == 0) {
						Member memberInfo = JSON.parseObject(
								json.getJSONObject("data") + "", Member.class);
						member.member = memberInfo;
						String birthday = memberInfo.birthday;
						// The fetch branch marks getMessage as 1, redraws from the parsed object
						// and caches its head under the "head" preference.
						member.getMessage = 1;
						initData(memberInfo);
						SharedPreference share = new SharedPreference(this);
						share.saveStringData("head", memberInfo.head);
					} else {
						moreLoadingError(json.getString("retTipsApp"));
					}
				} catch (JSONException e) {
					moreLoadingError("网络错误");
				}
				break;
			default:
				moreLoadingError("网络错误");
				break;
			}
		}
	}

	private void moreLoadingError(String error) {
		Toast.makeText(context, error, Toast.LENGTH_LONG).show();
	}

	// 性别列表
	class ListAdapter extends BaseAdapter {
		private Context context;
		private List<DataUtils.Data> list;

		public ListAdapter(Context context, List<DataUtils.Data> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A recycled row reuses its cached ViewHolder, so findViewById runs only when a new
			// row is inflated.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.pop_sex_item, null);
				// 名字
				viewHolder.titleTv = (TextView) convertView
						.findViewById(R.id.titleTv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.titleTv.setText(list.get(position).name);
			return convertView;
		}

	}

	class ViewHolder {
		public TextView titleTv;
	}

}
