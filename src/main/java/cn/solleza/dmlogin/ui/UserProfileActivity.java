/*
 * Shows the signed-in user's profile screen and edits it: avatar, nickname, signature, bound
 * mobile and three third-party accounts, all read from UserSession. initViews builds every row
 * from the session. It runs again whenever the server returns a fresh account or a card-unbind
 * event arrives, so after each such refresh the rows follow the session. Binding, unbinding and
 * signature edits post to the server through the shared httpCallback, which saves the returned
 * account and redraws the screen. Avatar changes go through the system picker and the crop
 * library, and the compressed output is uploaded and stored back into the session.
 */
package cn.solleza.dmlogin.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.solleza.caijiajia.sharelib.ShareManager;
import cn.solleza.dmlogin.R;
import cn.solleza.dmlogin.model.UserInfoResponse;
import cn.solleza.foundation.customview.CjjImageView;
import cn.solleza.foundation.customview.ConfirmDialog;
import cn.solleza.foundation.customview.LoadingDialog;
import cn.solleza.foundation.log.Logger;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.projectfoundation.Navigator;
import cn.solleza.foundation.util.ToastUtils;
import cn.solleza.foundation.network.error.ErrorResponse;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.device.DeviceIdProvider;
import cn.solleza.projectfoundation.event.CardUnbindEvent;
import cn.solleza.projectfoundation.event.NickNameChangedEvent;
import cn.solleza.projectfoundation.event.SignatureChangedEvent;
import cn.solleza.projectfoundation.bean.ThirdParty;
import cn.solleza.projectfoundation.service.BankCardService;
import cn.solleza.projectfoundation.tracker.ActivityTracker;
import cn.solleza.projectfoundation.ui.BaseActivity;
import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import cn.solleza.projectfoundation.manager.UserSession;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.hybridsquad.android.library.CropHandler;
import org.hybridsquad.android.library.CropHelper;
import org.hybridsquad.android.library.CropParams;

/**
 * The activity also serves as the crop callback target. getCropParams() supplies cropParams, and
 * onActivityResult forwards every result to the crop helper.
 */
public class UserProfileActivity extends BaseActivity implements CropHandler {

	/**
	 * 绑定账户点击事件监听器
	 *
	 */
	class ThirdPartyBindClickListener implements OnClickListener{
		/**
		 * 对方平台的标示
		 */
		private String shareTarget;
		/**
		 * 绑定类型
		 */
		String bindType;


		/**
		 * @param shareTarget 对方平台标示
		 * @param bindType 绑定类型
		 */
		public ThirdPartyBindClickListener(String shareTarget, String bindType){
			this.shareTarget = shareTarget;
			this.bindType = bindType;
		}

		@Override
		public void onClick(View v) {
			// bindType is both the tracking event name and, after authorization, the "from" value
			// of the bind request.
			ActivityTracker.trackEvent(bindType, UserProfileActivity.this);
			// Only a successful authorization goes on; cancel and error leave the screen
			// unchanged. The authId is sent as openId and the userId as the userInfo field.
			ShareManager.getInstance(UserProfileActivity.this).authorize(shareTarget, new ShareManager.ShareCallback() {
				@Override
				public void onCancel() {
				}

				@Override
				public void onError() {
				}

				@Override
				public void onSuccess(String authId, String userId, String token) {
					submitBind(bindType, authId, userId);
				}
			});

		}
	}

	/**
	 * 解除绑定
	 *
	 */
	class UnbindClickListener implements OnClickListener{
		/**
		 * 平台分配的用户id
		 */
		String openId;
		/**
		 * 绑定类型
		 */
		String bindType;


		/**
		 * @param openId 平台分配的用户id
		 * @param bindType 绑定类型
		 */
		public UnbindClickListener(String openId, String bindType){
			this.openId = openId;
			this.bindType = bindType;
		}

		@Override
		public void onClick(View v) {
			// Unbinding is offered only if the user keeps another way in: a bound mobile, or more
			// than one bound third-party account. With no mobile and a single account, the click
			// only records the tracking event.
			ActivityTracker.trackEvent(bindType, UserProfileActivity.this);
			//如果没绑定其他手机或第三方登录帐号，不允许解绑
			if (!StringUtils.isEmpty(UserSession.getInstance().getMobile()) ||
					UserSession.getInstance().getBindAccounts().size() > 1) {

				// An earlier confirmation still on screen is dismissed before the new one replaces
				// the field, so the field never loses track of a visible dialog.
				if (unbindDialog != null && unbindDialog.isShowing()) {
					unbindDialog.dismiss();
				}

				unbindDialog = new ConfirmDialog(UserProfileActivity.this)
						.setMessage(R.string.confirm_to_unbind)
						.setPositiveButton(R.string.profile_confirm, new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Unbinding reuses the bind endpoint with an empty userInfo.
								// httpCallback then saves the returned account, and initViews
								// redraws the rows from it.
								submitBind(bindType, openId, "");
							}
						})
						.setNegativeButton(R.string.profile_cancel, new OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						});
				unbindDialog.setCancelable(true);

				unbindDialog.show();
			}
		}
		
	}

	/**
	 * Loading dialog of the latest submitBind call; httpCallback dismisses it on both success and
	 * error.
	 */
	LoadingDialog progressDialog;

	/**
	 * Starts the given intent for a result.
	 */
	@Override
	public void handleIntent(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 点击头像执行的命令
	 */
	private OnClickListener avatarClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
			// Request code 9001 differs from SIGNATURE_REQUEST, so onActivityResult passes this
			// picker's result on to CropHelper.handleResult.
			UserProfileActivity.this.handleIntent(intent, 9001);
		}
	};

	/**
	 * 个人主页头像和昵称那一栏点击执行命令
	 */
	private OnClickListener avatarFrameClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only records a tracking event; the row opens nothing itself.
			ActivityTracker.trackEvent("a_key_personal_profile", UserProfileActivity.this);
		}
	};

	/**
	 * 点击手机号码执行命令
	 */
	private OnClickListener mobileFrameClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ActivityTracker.trackEvent("profile_bind_mobile", UserProfileActivity.this);
			// Attached only while no mobile is bound; initViews removes it from the row once the
			// session has a mobile.
			Navigator.getInstance().open(UserProfileActivity.this, "dmlife://bindMobile");
		}
	};

	/**
	 * 点击修改密码执行命令
	 */
	private OnClickListener modifyPasswordClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ActivityTracker.trackEvent("modify_password", UserProfileActivity.this);
			// This row is visible only when a mobile is bound, so the route carries a non-empty
			// number here.
			Navigator.getInstance().open(UserProfileActivity.this, "dmlife://resetPassword?mobile=" + UserSession.getInstance().getMobile());
		}
	};

	/**
	 * 第三方绑定后返回主信息页，刷新
	 */
	private CjjHttpCallback<UserInfoResponse> httpCallback = new CjjHttpCallback<UserInfoResponse>() {

		// Shared by submitBind and saveSignature. A failure only closes the loading dialog: no
		// message is shown and the rows keep their old state.
		@Override
		public void onError(Request request, Exception e, ErrorResponse error) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		@Override
		public void onResponse(UserInfoResponse userInfo) {
			
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// On success, the returned account replaces the session's copy and initViews rebuilds
			// every row and listener from it. Otherwise the server's error message is toasted.
			if(userInfo.isSuccess()) {
				UserSession.getInstance().saveAccount(userInfo.getData());
				initViews();
			} else {
				ToastUtils.show(UserProfileActivity.this, userInfo.getErrorMsg());
			}
		}

	};

	/**
	 * 提交绑定
	 */
	private void submitBind(final String from, final String openId, final String userInfo){
		// A new dialog is made for each request and overwrites the field, so httpCallback
		// dismisses only the most recent one.
		progressDialog = new LoadingDialog(this, R.string.bind_ing, false);
		progressDialog.show();
		Map<String, String> map = new HashMap<>();
		map.put("from", from);
		map.put("openId", openId);
		map.put("userInfo", userInfo);
		// uid is added only when the session has one, so a bind can be sent without it. cjjId from
		// DeviceIdProvider is always included.
		if (!StringUtils.isEmpty(UserSession.getInstance().getUid())) {
			map.put("uid", UserSession.getInstance().getUid());
		}
		map.put("cjjId", DeviceIdProvider.getCjjId(this));

		String postUrl = ApiUrlBuilder.buildUrl(this, ApiUrls.BIND_ACCOUNT_URL);

		// The map is sent as the JSON object body, with one string field per key.
		HttpUtil.httpPost(postUrl, new JSONObject(map).toString(), httpCallback);
	}

	private TextView nickNameText;
	private TextView signatureText;

	/**
	 * 昵称修改监听
	 */
	private OnClickListener nickNameFrameClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ActivityTracker.trackEvent("profile_nick", UserProfileActivity.this);
			// The nickname is URI-encoded so that characters such as spaces or '&' cannot break
			// the route's query string.
			Navigator.getInstance().open(UserProfileActivity.this, "dmlife://modifyNickName?initialText=" + Uri.encode(UserSession.getInstance().getNickName()));
		}
	};

	/**
	 * 签名修改监听
	 */
	private OnClickListener signatureFrameClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			ActivityTracker.trackEvent("profile_signature", UserProfileActivity.this);
			// Unlike the nickname editor, this one is started for a result under
			// SIGNATURE_REQUEST, and onActivityResult posts the returned text to the server.
			startActivityForResult(new Intent(UserProfileActivity.this, SignatureEditActivity.class).setData(Uri.parse("dmlife://signature?initialText=" + Uri.encode(UserSession.getInstance().getSignature()))), SIGNATURE_REQUEST);
		}
	};

	private static final int SIGNATURE_REQUEST = 9002;

	/** Saves the edited signature on the server; httpCallback keeps the answered account and shows it. */
	private void saveSignature(String signature) {
		// uid and userToken are sent whether or not they are empty. The reply goes through
		// httpCallback, so the account is saved and redrawn, but no loading dialog is shown for
		// this request.
		Map<String, String> params = new HashMap<>();
		params.put("uid", UserSession.getInstance().getUid());
		params.put("userToken", UserSession.getInstance().getUserToken());
		params.put("signature", signature);
		HttpUtil.httpPost(ApiUrlBuilder.buildUrl(this, ApiUrls.USER_INFO), new JSONObject(params).toString(), httpCallback);
	}
	CjjImageView avatarView;

	BankCardService pendingTask;

	ConfirmDialog unbindDialog;

	/**
	 * 图片裁剪参数
	 */
	CropParams cropParams;

	/**
	 * 初始化界面
	 */
	final void initViews() {
		// Each call looks up the views again and resets their texts and listeners, so a later call
		// replaces whatever an earlier call installed.
		findViewById(R.id.title_back).setOnClickListener(backClickListener);
		((TextView) findViewById(R.id.title_text)).setText(R.string.profile_personal_info);

		//设置头像和昵称那一栏的点击事件
		findViewById(R.id.avatarFrame).setOnClickListener(avatarFrameClickListener);

		//设置用户的头像
		avatarView = (CjjImageView) findViewById(R.id.profile_avatar);
		avatarView.setPlaceholder(R.drawable.ic_avatar).setImageUrl(UserSession.getInstance().getAvatar());
		avatarView.setOnClickListener(avatarClickListener);

		//设置昵称和签名
		nickNameText = (TextView) findViewById(R.id.profile_nick_name);
		nickNameText.setText(UserSession.getInstance().getNickName());
		signatureText = (TextView) findViewById(R.id.profile_signature);

		//昵称和签名设置监听
		findViewById(R.id.profile_nick_name_frame).setOnClickListener(nickNameFrameClickListener);
		findViewById(R.id.profile_signature_frame).setOnClickListener(signatureFrameClickListener);
		//设置签名
		signatureText.setText(UserSession.getInstance().getSignature());

		//没有绑定手机时则不能修改密码，此时隐藏修改密码的布局
		View modifyPasswordFrame = findViewById(R.id.profile_modify_password_frame);
		modifyPasswordFrame.setOnClickListener(modifyPasswordClickListener);

		TextView mobileText = (TextView) findViewById(R.id.profile_mobile);
		ImageView mobileRightImage = (ImageView) findViewById(R.id.mobile_right_image);
		//如果没有绑定手机时
		if (StringUtils.isEmpty(UserSession.getInstance().getMobile())) {
			//不可以修改密码
			modifyPasswordFrame.setVisibility(View.GONE);
			// 设置文字颜色
			mobileText.setTextColor(getResources().getColor(R.color.app_dark_red));
			//设置绑定手机的文字
			mobileText.setText(R.string.not_bind);

			findViewById(R.id.profile_mobile_frame).setOnClickListener(mobileFrameClickListener);

		} else {
			//显示修改密码文字
			modifyPasswordFrame.setVisibility(View.VISIBLE);
			//设置用户绑定的手机号码
			StringBuffer sb = new StringBuffer(UserSession.getInstance().getMobile());
			// Characters 3 to 6 are replaced by the mask text. For "13812345678", "138" and "5678"
			// stay around the mask. replace needs the stored number to have at least three
			// characters.
			mobileText.setText(sb.replace(3, 7, getString(R.string.mobile_star)));
			mobileText.setTextColor(getResources().getColor(R.color.app_grey));
			//隐藏右箭头图片
			mobileRightImage.setVisibility(View.GONE);
			//移除手机号一栏的点击事件
			findViewById(R.id.profile_mobile_frame).setOnClickListener(null);
		}

		//第三方登录的设置
		TextView wechatNameText = (TextView) findViewById(R.id.profile_wechat_name);
		// All three platform rows are first reset to the unbound text, color and bind listener.
		// The loop below then overrides the rows that have an account, so a row whose account is
		// gone shows as unbound after the next call.
		wechatNameText.setTextColor(getResources().getColor(R.color.app_dark_red));
		wechatNameText.setText(R.string.profile_bind_account);

		TextView qqNameText = (TextView) findViewById(R.id.profile_qq_name);
		qqNameText.setTextColor(getResources().getColor(R.color.app_dark_red));
		qqNameText.setText(R.string.profile_bind_account);

		TextView weiboNameText = (TextView) findViewById(R.id.profile_weibo_name);
		weiboNameText.setTextColor(getResources().getColor(R.color.app_dark_red));
		weiboNameText.setText(R.string.profile_bind_account);

		//默认绑定帐号事件
		OnClickListener bindWechatClick = new ThirdPartyBindClickListener("Weixin", "1");
		OnClickListener bindQQClick = new ThirdPartyBindClickListener("QQ", "2");
		OnClickListener bindWeiboClick = new ThirdPartyBindClickListener("Sina", "3");

		findViewById(R.id.profile_wechat_frame).setOnClickListener(bindWechatClick);
		findViewById(R.id.profile_qq_frame).setOnClickListener(bindQQClick);
		findViewById(R.id.profile_weibo_frame).setOnClickListener(bindWeiboClick);

		//如果已经绑定过第三方帐号，更改默认的点击事件
		for (ThirdParty nameTag : UserSession.getInstance().getBindAccounts()) {

			// Matched on the same from codes as the bind listeners. An unknown code is skipped,
			// and for a repeated code the last entry's nickname and openId stay on the row.
			switch (nameTag.getFrom()) {

				case "1":// 微信
					wechatNameText.setText(nameTag.getNickName());
					wechatNameText.setTextColor(getResources().getColor(R.color.app_grey));
					findViewById(R.id.profile_wechat_frame).setOnClickListener(
							new UnbindClickListener(nameTag.getOpenId(), nameTag.getFrom()));
					break;

				case "2": // QQ
					qqNameText.setText(nameTag.getNickName());
					qqNameText.setTextColor(getResources().getColor(R.color.app_grey));
					findViewById(R.id.profile_qq_frame).setOnClickListener(
							new UnbindClickListener(nameTag.getOpenId(), nameTag.getFrom()));
					break;

				case "3": // Weibo
					weiboNameText.setText(nameTag.getNickName());
					weiboNameText.setTextColor(getResources().getColor(R.color.app_grey));
					findViewById(R.id.profile_weibo_frame).setOnClickListener(
							new UnbindClickListener(nameTag.getOpenId(), nameTag.getFrom()));
					break;

			}
		}

		// Clears the session and then opens the login route; this activity is not finished here.
		findViewById(R.id.profile_logout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityTracker.trackEvent("a_key_logout", UserProfileActivity.this);
				UserSession.getInstance().clear();
				Navigator.getInstance().open(UserProfileActivity.this, "dmlife://login");
			}
		});

	}

	@Override
	public CropParams getCropParams() {
		return cropParams;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// the signature editor answers its text under "signature" whatever the result code
		if (requestCode == SIGNATURE_REQUEST && data != null) {
			saveSignature(data.getStringExtra("signature"));
			return;
		}
		// A signature result with null data, and every other request code including 9001, goes to
		// the crop helper.
		CropHelper.handleResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onCancel() {
	}

	View.OnClickListener finishClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			finish();
		}
	};

	public OnClickListener defaultClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews needs the inflated layout, so it runs after setContentViewWithTitle.
		// Registering afterwards means events reach the handlers only once the text views they use
		// exist.
		setContentViewWithTitle(R.layout.layout_user_profile, R.layout.title_common, "");
		initViews();
		EventBus.getDefault().register(this);
		ActivityTracker.trackActivityCreated(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering pairs with the register call in onCreate, so the bus stops calling this
		// destroyed activity; the crop cache directory is cleared at the same time.
		EventBus.getDefault().unregister(this);
		CropHelper.clearCacheDir();
	}
	
	/**
	 * 事件监听回调
	 */
	public void onEvent(CardUnbindEvent ev) {
		// Rebuilds the whole screen from the session rather than a single row.
		initViews();
	}

	public void onEvent(NickNameChangedEvent ev) { // 更新了昵称
		// Both handlers only reread the session, so the new value must already be saved there when
		// the event is posted.
		nickNameText.setText(UserSession.getInstance().getNickName());
	}

	public void onEvent(SignatureChangedEvent ev) { // 更新了签名
		signatureText.setText(UserSession.getInstance().getSignature());
	}

	// 头像
	@Override
	public void onCompressed(Uri uri) {
		Logger.log("cropCompress", uri.toString());
		// The uid is appended to the upload path before ApiUrlBuilder completes the URL, and it is
		// also sent as a form field.
		String postUrl = ApiUrls.UPLOAD_AVATAR_URL + UserSession.getInstance().getUid();
		Map<String, String> params = new HashMap<>();
		params.put("uid", UserSession.getInstance().getUid());

		File file = new File(uri.getPath());

		// The compressed file goes out as the multipart part named "image". Only the uri's path is
		// used, so the uri must point to a local file.
		Pair<String, File> file2Upload = new Pair<>("image", file);
		ToastUtils.show(this, R.string.uploading, Toast.LENGTH_SHORT);
		HttpUtil.uploadMultipart(ApiUrlBuilder.buildUrl(this, postUrl), params, null, "multipart/form-data",
				new CjjHttpCallback<String>() {
					@Override
					public void onResponse(String result) {
						// The success toast is shown only when isSuccess is true, together with
						// storing and showing the avatar URL.
						try {
							JSONObject resObj = new JSONObject(result);
							if (resObj.optBoolean("isSuccess")) {
								ToastUtils.show(UserProfileActivity.this, R.string.upload_avatar_success, Toast.LENGTH_SHORT);
								String avatarUrl = resObj.optString("avatarUrl");
								UserSession.getInstance().setAvatar(avatarUrl);
								avatarView.setImageUrl(avatarUrl);
							}
						} catch (JSONException e) {
							// A reply body that is not JSON is only printed, and like onError it
							// leaves the old avatar in place.
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Request request, Exception e, ErrorResponse error) {
					}
				}, "updateAvatar", file2Upload);

	}

	@Override
	public void onPhotoCropped(Uri uri) {
		// Only logged; the upload starts from onCompressed.
		Logger.log("cropCrop", uri.toString());
	}

	@Override
	public void onFailed(String filePath) {
	}

}
