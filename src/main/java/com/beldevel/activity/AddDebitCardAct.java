/*
 * Lets the user bind a debit card by typing or scanning a card number, confirming the prefilled
 * phone number and entering an SMS verification code. Text watchers and a shared focus listener
 * keep the commit button gray until all three fields hold text. The code button posts an SMS
 * request handled by AddDebitCardSeqNoCallback, and commit refuses to go on until seqNo is set. On
 * commit the input is checked and copied into bean4AddDebitCard, then the pageTag from the
 * launching intent picks the route: first-bind flows hand the bean to AddTradingPasswordAct, while
 * a later bind fetches a Bean4Security into resultBean, which bindDebitCardAction needs to sign
 * and post the confidential parameters.
 */
package com.beldevel.activity;

import cn.solleza.projectfoundation.api.ApiUrlBuilder;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldevel.MobileApplication;
import com.beldevel.R;
import com.beldevel.bean.Bean4AddDebitCard;
import com.beldevel.bean.Bean4Security;
import com.beldevel.data.UserSession;
import com.beldevel.help.H4SubStr;
import com.beldevel.help.PhoneNumTextWatcher;
import com.beldevel.other.Config4App;

import cn.solleza.foundation.crypto.RequestSigner;
import cn.solleza.foundation.crypto.param.RequestParam;
import cn.solleza.foundation.network.HttpUtil;

import commutils.LogUtils;
import commutils.TimeButton;
import commutils.ToastUtils;

import io.card.payment.CardIOActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddDebitCardAct
		extends BaseAct4BalaceTransfer
{
	/**
	 * Request code passed to startActivityForResult when the card scanner is launched.
	 */
	private int MY_SCAN_REQUEST_CODE = 100;
	private TextView adviceTxtView;
	EditText cardNumView;
	ImageView clearCardNumView;
	ImageView clearPhoneNumView;
	private TextView commitBtView;
	private TimeButton getCodeBtView;
	private TextView agreeRuleView;
	private ImageView agreeView;
	private EditText phoneView;
	private ImageView readCard;
	private TextView nameView;
	/**
	 * Sequence number of the SMS code request; commitAction treats null or empty as no code sent
	 * yet and stops there.
	 */
	String seqNo;
	private TextView disTextView;
	private ImageView setAutoRepayView;
	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	public static AddDebitCardAct act = null;
	/**
	 * Holds the checked input and the auto-repay flag; commitAction fills it, then it is either
	 * serialized to the next screen or read by password3Des.
	 */
	Bean4AddDebitCard bean4AddDebitCard = new Bean4AddDebitCard();
	/**
	 * Keys and token from the security service; bindDebitCardAction reads version, tpk, spk and
	 * token from it, so it must be set before that call.
	 */
	Bean4Security resultBean;
	EditText vCodeView;
	/**
	 * Static, yet reassigned by each instance in initView; commitAction takes a non-empty text
	 * here as proof that the bank is supported.
	 */
	public static TextView bankNameView;
	private String paramStr;
	private String pageTag;
	private String version = "";
	/**
	 * Filled by password3Des and signed as a whole by bindDebitCardAction; the order of additions
	 * is the order handed to the signer.
	 */
	List<RequestParam> confidentialParamList = new ArrayList();
	/**
	 * Raw bytes and Base64 text of the card photo returned by the scanner, both set in
	 * onActivityResult.
	 */
	private byte[] image;
	private String imageBase64 = "";

	/**
	 * Enables the commit button only when card number, phone and code are all non-empty once
	 * spaces are stripped; a code field holding only spaces counts as empty, so the button stays
	 * gray and disabled.
	 */
	final void AllTextIsOk()
	{
		String cardNumStr = this.cardNumView.getEditableText().
				toString().replace(" ", "");
		String phoneNumStr = this.phoneView.getEditableText().
				toString().replace(" ", "");
		String vCodeStr = this.vCodeView.getEditableText().
				toString().replace(" ", "");
		if ((org.apache.commons.lang3.StringUtils.isEmpty(cardNumStr)) || (org.apache.commons.lang3.StringUtils.isEmpty(phoneNumStr)) ||
				(org.apache.commons.lang3.StringUtils.isEmpty(vCodeStr)))
		{
			setCommitBtView2Gray();
			return;
		}
		setCommitBtView2Blue();
	}

	private void adviceAction()
	{
		Intent intent = new Intent();
		intent.putExtra("hintText", "#" + this.getTopTitle() + "#");
		intent.setClass(this.mContext, MyAdviceEditAct.class);
		this.startActivity(intent);
	}

	/**
	 * Needs resultBean; password3Des runs first so the list being signed holds the eight values.
	 * If signing throws, the exception is printed and the post still goes out with whatever
	 * paramStr holds. The signed string and token are sent as JSON, and BindDebitCardCallback
	 * handles the reply.
	 */
	final void bindDebitCardAction()
	{
		MobileApplication.startWaitingDialog(this);
		String httpUrl = Config4App.getRootUrlLoan() +
				"/bindDebitCard";
		password3Des();
		try
		{
			this.paramStr = RequestSigner.buildSignedListRequest(
					this.resultBean.getVersion(), this.resultBean.getTpk(),
					this.resultBean.getSpk(), this.confidentialParamList);
			LogUtils.infoWithTag("info:paramStr===", this.paramStr);
		}
		catch (Exception localException1)
		{
			localException1.printStackTrace();
		}
		Map params = new HashMap();
		params.put("", this.paramStr);
		params.put("token", this.resultBean.getToken());
		HttpUtil.httpPost(ApiUrlBuilder.buildUrl(this.mContext, httpUrl),
				new JSONObject(params).toString(),
				new BindDebitCardCallback(this));
	}

	private void commitAction()
	{
		// Spaces are stripped before counting, so "6222 0212 3456 7890 123" counts as 19 digits.
		String cardNumStr = this.cardNumView.getText().toString().replace(" ", "");
		// For 15 to 19 digits a bank-name lookup starts with the first 10 digits, e.g. 6222021234;
		// the bank name read just below is whatever the view shows at this moment.
		if ((cardNumStr.length() > 14) &&
				(cardNumStr.length() < 20)) {
			getBankName(cardNumStr.substring(0, 10), Config4App.DEBIT);
		}
		String phoneNumStr = this.phoneView.getText().toString().replace(" ", "");
		String bankInfoStr = this.bankNameView.getText().toString();
		String vCodeStr = this.vCodeView.getText().toString().replace(" ", "");
		// All must hold: 15 to 19 card digits, a bank name, an 11-digit phone starting with 1 such
		// as 13800138000, a code of at least 4 characters, and a seqNo.
		if ((cardNumStr.length() >= 15) && (cardNumStr.length() <= 19) &&
				(!org.apache.commons.lang3.StringUtils.isEmpty(bankInfoStr)) && (phoneNumStr.length() == 11) &&
				(phoneNumStr.startsWith("1")) &&
				(!org.apache.commons.lang3.StringUtils.isEmpty(vCodeStr)) && (vCodeStr.length() >= 4) &&
				(this.seqNo != null) && (!"".equals(this.seqNo)))
		{
			this.bean4AddDebitCard.setMobile(this.phoneView.getEditableText().
					toString().replace(" ", ""));
			this.bean4AddDebitCard.setSeqNo(this.seqNo);
			this.bean4AddDebitCard.setDebitCardNo(this.cardNumView.getEditableText()
					.toString().replace(" ", ""));
			this.bean4AddDebitCard.setVcode(this.vCodeView.getEditableText().
					toString().replace(" ", ""));
			this.bean4AddDebitCard.setSessionId(UserSession.getInstance().getToken());
			this.bean4AddDebitCard.setUid(UserSession.getInstance().getRegisterId());
			// First-bind flows pass the bean on so a trade password can be set; a later bind goes
			// straight to fetching security keys. A pageTag matching neither does nothing.
			if ((this.pageTag.equals("BorrowMoneyAct")) || (this.pageTag.equals("CardManagerAct_IsFirstBind")))
			{
				Bundle bundle = new Bundle();
				bundle.putSerializable("", this.bean4AddDebitCard);
				Intent intent = new Intent();
				intent.setClass(this, AddTradingPasswordAct.class);
				intent.putExtras(bundle);
				intent.putExtra("pageTag", this.pageTag);
				this.startActivity(intent);
			}
			else if (this.pageTag.equals("CardManagerAct_NotFirstBind"))
			{
				getBean4Security();
			}
		}
		else if ((cardNumStr.length() >= 15) && (cardNumStr.length() <= 19))
		{
			// With a valid card length, the first failing check picks the message: unsupported
			// bank (asking for another card), bad phone number, short code, then missing seqNo.
			if (org.apache.commons.lang3.StringUtils.isEmpty(bankInfoStr)) {
				ToastUtils.showLong(this.mContext, "不支持此银行，请换一张卡");
			} else if ((phoneNumStr.length() != 11) || (!phoneNumStr.startsWith("1"))) {
				ToastUtils.showLong(this.mContext, "请输入正确的11位手机号码");
			} else if ((org.apache.commons.lang3.StringUtils.isEmpty(vCodeStr)) || (vCodeStr.length() < 4)) {
				ToastUtils.showLong(this.mContext, "");
			} else if ((this.seqNo == null) || ("".equals(this.seqNo))) {
				ToastUtils.showLong(this.mContext, "");
			}
		}
		else {
			// Reached when the card number is outside 15 to 19 digits.
			ToastUtils.showLong(this.mContext, "");
		}
	}

	/**
	 * Opens the supported-banks page in CommonWebViewAct when the application holds a URL for it.
	 */
	private void disTextAction()
	{
		if (MobileApplication.bindCardFailedUrl != "")
		{
			Intent intent = new Intent();
			intent.setClass(this.mContext, CommonWebViewAct.class);
			intent.putExtra("TITLE", "易卡-支持银行");
			intent.putExtra("URL", MobileApplication.bindCardFailedUrl);
			this.mContext.startActivity(intent);
		}
	}

	/**
	 * Sends the card BIN and card type as GET parameters; BankNameCallback handles the reply.
	 */
	final void getBankName(String cardBin, String cardType)
	{
		String httpUrl = Config4App.getRootUrlLoan() + "/bankName";
		Map<String, String> params = new HashMap();
		params.put("cardBin", cardBin.replace(" ", ""));
		params.put("cardType", cardType);
		HttpUtil.httpGet(httpUrl, params, new BankNameCallback(this));
	}

	/**
	 * Posts the current version to the security service start endpoint;
	 * BindDebitCardSecurityCallback receives the reply.
	 */
	private void getBean4Security()
	{
		String httpUrl = Config4App.getRootUrl() + "/clientfaceloan/f/securityservice/start";
		Map params = new HashMap();
		params.put("version", this.version);
		HttpUtil.httpPost(ApiUrlBuilder.buildUrl(this.mContext, httpUrl),
				new JSONObject(params).toString(), new BindDebitCardSecurityCallback(this));
	}

	/**
	 * Rejects an empty phone, one shorter than 11 digits or one not starting with 1 before
	 * anything is sent; otherwise the button countdown starts and uid, sessionId, phone and the
	 * BIND_DEBIT template are posted.
	 */
	private void getCodeAction()
	{
		String phoneNumStr = this.phoneView.getEditableText().toString().replace(" ", "");
		if (org.apache.commons.lang3.StringUtils.isEmpty(phoneNumStr)) {
			ToastUtils.showLong(this.mContext, "请输入正确的11位手机号码");
		} else if ((phoneNumStr.length() < 11) || (!phoneNumStr.startsWith("1"))) {
			ToastUtils.showLong(this.mContext, "请输入正确的11位手机号码");
		} else {
			this.getCodeBtView.startCountdown();
			MobileApplication.startWaitingDialog(this);
			String httpUrl = Config4App.getRootUrlLoan() + "/vcode/send";
			Map params = new HashMap();
			params.put("uid", UserSession.getInstance().getRegisterId());
			params.put("sessionId", UserSession.getInstance().getToken());
			params.put("phoneNum", phoneNumStr);
			params.put("vcodeTemplate", "BIND_DEBIT");
			HttpUtil.httpPost(httpUrl,
					new JSONObject(params).toString(), new AddDebitCardSeqNoCallback(this));
		}
	}

	private void initView()
	{
		this.setAutoRepayView = ((ImageView)this.findViewById(R.id.ActAddDbitCard_setAutoRepay));
		this.commitBtView = ((TextView)this.findViewById(R.id.ActAddDbitCard_commitBt));
		this.nameView = ((TextView)this.findViewById(R.id.ActAddDbitCard_name));
		this.cardNumView = ((EditText)this.findViewById(R.id.ActAddDbitCard_cardNum));
		this.bankNameView = ((TextView)this.findViewById(R.id.ActAddDbitCard_bankInfo));
		this.phoneView = ((EditText)this.findViewById(R.id.ActAddDbitCard_phoneNum));
		this.vCodeView = ((EditText)this.findViewById(R.id.ActAddDbitCard_phoneCode));
		this.agreeView = ((ImageView)this.findViewById(R.id.ActAddDbitCard_agreeRule));
		this.disTextView = ((TextView)this.findViewById(R.id.ActAddDbitCard_disText));
		this.getCodeBtView = ((TimeButton)this.findViewById(R.id.ActAddDbitCard_phoneCodeBt));
		this.agreeRuleView = ((TextView)this.findViewById(R.id.ActAddDbitCard_rule));
		this.clearCardNumView = ((ImageView)this.findViewById(R.id.ActAddDbitCard_clearCardNum));
		this.clearPhoneNumView = ((ImageView)this.findViewById(R.id.ActAddDbitCard_clearPhoneNum));
		this.adviceTxtView = ((TextView)this.findViewById(R.id.ActAddDbitCard_adviceTxt));
		this.readCard = ((ImageView)this.findViewById(R.id.debit_read_card_binding));
		setCommitBtView2Gray();
		// pageTag must be present in the launching intent, since equals is called on it here and
		// in commitAction.
		this.pageTag = this.getIntent().getStringExtra("pageTag");
		// First-bind flows start with auto-repay on (sw2) and NotFirstBind starts off (sw1); the
		// tag below starts at 0 in both, and only setAutoRepayAction reads it.
		if ((this.pageTag.equals("BorrowMoneyAct")) || (this.pageTag.equals("CardManagerAct_IsFirstBind")))
		{
			this.bean4AddDebitCard.setSetDefault("true");
			this.setAutoRepayView.setImageResource(R.drawable.sw2);
		}
		else if (this.pageTag.equals("CardManagerAct_NotFirstBind"))
		{
			this.bean4AddDebitCard.setSetDefault("false");
			this.setAutoRepayView.setImageResource(R.drawable.sw1);
		}
		this.nameView.setText(UserSession.getInstance().getName());
		this.phoneView.addTextChangedListener(new PhoneNumTextWatcher(this.phoneView, this.clearPhoneNumView));
		// The phone watcher is attached before setText, so the prefilled number passes through
		// PhoneNumTextWatcher.
		this.phoneView.setText(H4SubStr.subPhoneNum(UserSession.getInstance().getMobile()));
		this.cardNumView.addTextChangedListener(this.textWatcher);
		this.vCodeView.addTextChangedListener(this.vcodeWatcher);
		// One focus listener is shared by all three input fields.
		this.vCodeView.setOnFocusChangeListener(this.onFocusChange);
		this.phoneView.setOnFocusChangeListener(this.onFocusChange);
		this.cardNumView.setOnFocusChangeListener(this.onFocusChange);
		this.setAutoRepayView.setTag(Integer.valueOf(0));
		this.setAutoRepayView.setOnClickListener(this);
		this.commitBtView.setOnClickListener(this);
		this.getCodeBtView.setOnClickListener(this);
		this.clearCardNumView.setOnClickListener(this);
		this.agreeRuleView.setOnClickListener(this);
		this.adviceTxtView.setOnClickListener(this);
		this.readCard.setOnClickListener(this);
		this.disTextView.setOnClickListener(this);
	}

	// Collects the parameters that are encrypted into the bind request
	private void password3Des()
	{
		// All eight values pass false as the third argument, unlike the trade password in
		// AddTradingPasswordAct; each call appends eight more entries to the shared list.
		RequestParam paramSetDefault = new RequestParam("", this.bean4AddDebitCard.getSetDefault(), false);
		RequestParam paramPhoneSeqNo = new RequestParam("", this.seqNo, false);
		RequestParam paramMobile = new RequestParam("", this.bean4AddDebitCard.getMobile(), false);
		RequestParam paramDebitCardNo = new RequestParam("", this.bean4AddDebitCard.getDebitCardNo(), false);
		RequestParam paramSessionId = new RequestParam("", this.bean4AddDebitCard.getSessionId(), false);
		RequestParam paramVcode = new RequestParam("", this.bean4AddDebitCard.getVcode(), false);
		RequestParam paramImage = new RequestParam("", "", false);
		RequestParam paramUid = new RequestParam("", this.bean4AddDebitCard.getUid(), false);
		this.confidentialParamList.add(paramSetDefault);
		this.confidentialParamList.add(paramPhoneSeqNo);
		this.confidentialParamList.add(paramMobile);
		this.confidentialParamList.add(paramDebitCardNo);
		this.confidentialParamList.add(paramSessionId);
		this.confidentialParamList.add(paramVcode);
		this.confidentialParamList.add(paramImage);
		this.confidentialParamList.add(paramUid);
	}

	private void readCard()
	{
		// Starts the scanner with manual entry suppressed, its logo hidden, the app theme kept and
		// the card image returned; the result comes back in onActivityResult.
		Intent scanIntent = new Intent(this, CardIOActivity.class);
		scanIntent.putExtra("io.card.payment.suppressManual", true);
		scanIntent.putExtra("io.card.payment.hideLogo", true);
		scanIntent.putExtra("io.card.payment.keepApplicationTheme", true);
		scanIntent.putExtra("io.card.payment.returnCardImage", true);
		startActivityForResult(scanIntent, this.MY_SCAN_REQUEST_CODE);
	}

	/**
	 * Only NotFirstBind lets the user toggle, with the view tag tracking state: tag 0 gives
	 * setDefault "true", sw2 and tag 1, and another tap returns to "false", sw1 and tag 0.
	 * First-bind flows only show a toast saying the first debit card must use auto-repay.
	 */
	private void setAutoRepayAction(String pageTag)
	{
		if ((pageTag.equals("BorrowMoneyAct")) || (this.pageTag.equals("CardManagerAct_IsFirstBind"))) {
			ToastUtils.showLong(this.mContext, "亲，首张储蓄卡必须设置为自动还款！");
		}
		else if (pageTag.equals("CardManagerAct_NotFirstBind"))
		{
			int ii = ((Integer) this.setAutoRepayView.getTag()).intValue();
			if (ii == 0)
			{
				this.bean4AddDebitCard.setSetDefault("true");
				this.setAutoRepayView.setImageResource(R.drawable.sw2);
				this.setAutoRepayView.setTag(Integer.valueOf(1));
			}
			else
			{
				this.bean4AddDebitCard.setSetDefault("false");
				this.setAutoRepayView.setImageResource(R.drawable.sw1);
				this.setAutoRepayView.setTag(Integer.valueOf(0));
			}
		}
	}

	/**
	 * The blue and gray styles also switch enabled state, so commit clicks only arrive after
	 * AllTextIsOk last passed.
	 */
	private void setCommitBtView2Blue()
	{
		this.commitBtView.setBackgroundResource(R.drawable.bg_bt_coner_blue);
		this.commitBtView.setTextColor(getResources().getColor(R.color.color_text_white));
		this.commitBtView.setEnabled(true);
	}

	private void setCommitBtView2Gray()
	{
		this.commitBtView.setBackgroundResource(R.drawable.bg_bt_coner_gray);
		this.commitBtView.setTextColor(getResources().getColor(R.color.color_text_gray));
		this.commitBtView.setEnabled(false);
	}

	/**
	 * Field initializers like this run at construction, before onCreate, so the listeners exist
	 * when initView attaches them.
	 */
	private View.OnFocusChangeListener onFocusChange = new AddDebitCardFocusListener(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Runs for every result, not only the scan request; the card field is always overwritten,
		// with the formatted scanned number or with an empty string when no scan result came back.
		super.onActivityResult(requestCode, resultCode, data);
		String resultDisplayStr = "";
		if (data != null)
		{
			if (data.hasExtra("io.card.payment.scanResult"))
			{
				io.card.payment.CreditCard scanResult = (io.card.payment.CreditCard)data.getParcelableExtra("io.card.payment.scanResult");
				resultDisplayStr = scanResult.getFormattedCardNumber();
			}
			if (data.hasExtra("io.card.payment.capturedCardImage"))
			{
				this.image = data.getByteArrayExtra("io.card.payment.capturedCardImage");
				// Flag 0 is Base64.DEFAULT.
				this.imageBase64 = Base64.encodeToString(this.image, 0);
			}
		}
		this.cardNumView.setText(resultDisplayStr);
	}

	@Override
	public void onClick(View view)
	{
		super.onClick(view);
		switch (view.getId()) {
			case R.id.ActAddDbitCard_clearCardNum:
				this.cardNumView.setText("");
				break;
			case R.id.debit_read_card_binding:
				readCard();
				break;
			case R.id.ActAddDbitCard_phoneCodeBt:
				getCodeAction();
				break;
			case R.id.ActAddDbitCard_setAutoRepay:
				setAutoRepayAction(this.pageTag);
				break;
			case R.id.ActAddDbitCard_rule:
				// The contract page opens only when the application holds a URL for it.
				if (MobileApplication.bindCardContractUrl != "")
				{
					Intent intent = new Intent();
					intent.setClass(this.mContext, CommonWebViewAct.class);
					intent.putExtra("TITLE", "");
					intent.putExtra("URL", MobileApplication.bindCardContractUrl);

					this.mContext.startActivity(intent);
				}
				break;
			case R.id.ActAddDbitCard_commitBt:
				commitAction();
				break;
			case R.id.ActAddDbitCard_adviceTxt:
				adviceAction();
				break;
			case R.id.ActAddDbitCard_disText:
				disTextAction();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle paramBundle)
	{
		super.onCreate(paramBundle);
		this.mContext = this;
		act = this;
		setTopTitle(getResources().getString(R.string.act_addDebitCard_topTitle));
		// The layout is loaded before initView, since its findViewById calls need the inflated
		// views; mContext is set first for the handlers that use it.
		loadViewContent(R.layout.act_adddebitcard);
		initView();
	}

	/**
	 * vcodeWatcher is attached to the code field and textWatcher to the card field in initView.
	 */
	private TextWatcher vcodeWatcher = new VcodeTextWatcher(this);

	private TextWatcher textWatcher = new DebitCardTextWatcher(this);

}
