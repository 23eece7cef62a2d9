/*
 * Handles sign-up by phone, SMS code and password, then signs the new user in and moves on to
 * RegisterInfoAct. requestVCode checks the number with libphonenumber and sends a signed GET to
 * the register endpoint. submitRegister checks every input in a fixed order, posts RegisterRequest
 * and, on success, logs in through LoginRequest. Both that login and requestAuth pass their result
 * to requestCallback, which fills UserSession and calls requestRegisterInfo; that method opens
 * RegisterInfoAct and finishes this screen. The phone, password and vCode fields are refreshed
 * from the inputs on each attempt.
 */
package com.beldevel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.NumberParseException.ErrorType;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.beldevel.ProgressHelper;
import com.beldevel.R;
import com.beldevel.data.UserSession;
import com.beldevel.data.api.common.RegisterRequest;
import com.beldevel.data.api.request.BindPhoneRequest;
import com.beldevel.data.api.request.LoginRequest;
import com.beldevel.data.api.request.PasswordLoginRequest;
import com.beldevel.util.EventTracker;
import com.beldevel.util.PhoneFormatWatcher;
import com.beldevel.ui.views.TimeButton;
import com.zhy.http.okhttp.request.OkHttpRequest;
import cn.solleza.foundation.model.form.InputItem;
import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.foundation.network.HttpUtil;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.config.ApiUrls;
import cn.solleza.projectfoundation.util.ApiUrlBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * 描述:注册登陆页
 */
public class RegisterAct extends BaseAct {

    private EditText phoneEdit;
    EditText vCodeEdit;
    TimeButton vCodeButton;
    EditText pwdEdit;
    private Button registerButton;
    private Button loginButton;

    View phoneLine;
    View vCodeLine;
    View pwdLine;
    ImageView clearPhoneIcon;
    private CheckBox showPwdCheckbox;
    private TextView ruleText;
    private CheckBox termsCheckbox;
    String phone;
    private String vCode;
    String password;
    /**
     * submitRegister stops with a code_request_error toast while this is empty.
     */
    String inviteCode = "";
    RegisterRequest registerRequest;

    static {
        // Assigned once when the class loads, so requestCallback and the click handlers can track
        // events from any instance.
        eventTracker = EventTracker.getInstance();
    }

    List<InputItem> inputItems = new ArrayList<InputItem>();

    /**
     * submitRegister requires the whole password to match this pattern, after the length check has
     * passed.
     */
    private Pattern passwordPattern = Pattern.compile("");

    private OnCheckedChangeListener checkedListener = new OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The caret position is saved before the input type changes and restored afterwards,
            // so toggling visibility keeps the cursor where it was.
            int index = pwdEdit.getSelectionStart();
            if (isChecked) {
                pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            pwdEdit.setSelection(index);
        }
    };

    /**
     * Shared result handler for requestAuth and for the login after registration. On success it
     * loads the response into UserSession, marks the login, fetches registration info, clears the
     * password field and tracks the success. A failed response returns before any of this.
     */
    private CjjHttpCallback requestCallback = new CjjHttpCallback() {
        protected void onPreHandle(String tag, Object result) {
            if (!result(result).isSuccess()) {
                return;
            }
            UserSession userSession = UserSession.getInstance();
            userSession.init(result(result).result);
            userSession.onLogin();
            requestRegisterInfo();

            if (pwdEdit != null) {
                pwdEdit.setText("");
            }
            eventTracker.trackLoginSuccess(context);
        }
    };

    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.ActRegister_phone);
        vCodeEdit = (EditText) findViewById(R.id.ActRegister_vCode);
        vCodeButton = (TimeButton) findViewById(R.id.ActRegister_vCodeBt);
        pwdEdit = (EditText) findViewById(R.id.ActRegister_pwd);
        registerButton = (Button) findViewById(R.id.ActRegister_registerBt);
        loginButton = (Button) findViewById(R.id.ActRegister_loginBt);
        phoneLine = findViewById(R.id.ActRegister_line_phone);
        pwdLine = findViewById(R.id.ActRegister_line_pwd);
        vCodeLine = findViewById(R.id.ActRegister_line_vCode);
        clearPhoneIcon = (ImageView) findViewById(R.id.ActRegister_clearPhoneNum);
        showPwdCheckbox = (CheckBox) findViewById(R.id.ActRegister_isShowPWD);
        ruleText = (TextView) findViewById(R.id.ActRegister_rule);
        termsCheckbox = (CheckBox) findViewById(R.id.check_terms_protocol);
        ruleText.setOnClickListener(this);

        // Two watchers run on each edit: PhoneFormatWatcher, then one that shows the clear icon
        // only while the field holds text.
        phoneEdit.addTextChangedListener(new PhoneFormatWatcher(phoneEdit, clearPhoneIcon));
        phoneEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearPhoneIcon.setVisibility(phoneEdit.getText().length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        phoneEdit.setOnFocusChangeListener(focusListener);
        pwdEdit.setOnFocusChangeListener(focusListener);
        vCodeEdit.setOnFocusChangeListener(focusListener);

        vCodeButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        showPwdCheckbox.setOnCheckedChangeListener(checkedListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");
        setContentLayout(R.layout.act_register);
        initViews();
    }

	/**
	 * Binds a phone and code; only a successful response goes on to requestRegisterInfo, and this
	 * callback does nothing more on failure.
	 */
	private void requestWithParams(String phone, String vcode) {
		new BindPhoneRequest().buildParams(context, phone, vcode).requestResource(context, new CjjHttpCallback() {

			@Override
			protected void onPreHandle(String tag, Object result) {
				if (!result(result).isSuccess()) {
					return;
				}
				requestRegisterInfo();
			}
		});
	}

    /**
     * Shared by the phone, password and code fields; the view id picks which underline turns green
     * on focus and goes back to the line colour on blur.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
            int id = v.getId();
            if (id == R.id.ActRegister_phone) {
                if (hasFocus) {
                    phoneLine.setBackgroundColor(getResources().getColor(R.color.green));
                } else {
                    phoneLine.setBackgroundColor(getResources().getColor(R.color.common_line));
                }
            } else if (id == R.id.ActRegister_pwd) {
                if (hasFocus) {
                    pwdLine.setBackgroundColor(getResources().getColor(R.color.green));
                } else {
                    pwdLine.setBackgroundColor(getResources().getColor(R.color.common_line));
                }
            } else if (id == R.id.ActRegister_vCode) {
                if (hasFocus) {
                    vCodeLine.setBackgroundColor(getResources().getColor(R.color.green));
                } else {
                    vCodeLine.setBackgroundColor(getResources().getColor(R.color.common_line));
                }
            }
        }
    };

    /**
     * Password login whose response goes through requestCallback, so success leads on to
     * requestRegisterInfo.
     */
    final void requestAuth(String mobile, String password) {
        new PasswordLoginRequest().buildParams(context, mobile, password).requestResource(context, requestCallback);
    }

    /**
     * finish() removes this screen from the back stack; CLEAR_TOP reuses a LoginAct already
     * running below it, closing whatever sits above it.
     */
    final void goToLogin() {
        Intent intent = new Intent(this, LoginAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void submitRegister() {
    	// Spaces are stripped from all three inputs first, so the formatting spaces added while
    	// typing do not reach parsing or the requests.
    	phone = phoneEdit.getEditableText().toString().replace(" ", "");
        password = pwdEdit.getEditableText().toString().replace(" ", "");
        vCode = vCodeEdit.getEditableText().toString().replace(" ", "");
        try {
			// A number that cannot be parsed and one that parses but fails isValidNumber both end
			// in the catch: a log entry, a toast and focus back on the phone field.
			Phonenumber.PhoneNumber phoneNumber = PhoneNumberUtil.getInstance().parse(phone, "");
			if (!PhoneNumberUtil.getInstance().isValidNumber(phoneNumber)) {
				throw new NumberParseException(ErrorType.INVALID_COUNTRY_CODE, "Invalid phonenumber");
			}
		} catch (NumberParseException e) {
			Log.e(RegisterAct.class.getSimpleName(), e.getMessage());
            ToastUtil.show(context, R.string.phonenumber_input_error, 1);
			phoneEdit.requestFocusFromTouch();
			return;
		}
        // Checks run in this order and stop at the first failure: password of at least six
        // characters, invite code, code of at least four characters, password pattern, terms box.
        // For example, a five-character password gets password_input_error even if every other
        // field is empty.
        if (!StringUtils.isEmpty(password) && password.length() >= 6) {
            if (StringUtils.isEmpty(inviteCode)) {
                ToastUtil.show(context, R.string.code_request_error, 1);
            } else if (StringUtils.isEmpty(vCode) || vCode.length() < 4) {
                ToastUtil.show(context, R.string.code_input_error, 1);
            } else {
                if (passwordPattern.matcher(password).matches()) {
                    if (!termsCheckbox.isChecked()) {
                        ToastUtil.show(context, R.string.txt_terms_not_approved, 1);
                    } else {
                        // If registration fails, the dialog is dismissed here. On success the
                        // phone is logged in with a fixed source tag, and that result goes to
                        // requestCallback.
                        ProgressHelper.show(this);
                        new RegisterRequest().buildParams().requestResource(context, new CjjHttpCallback() {
                            final public void onPreHandle(final String type, Object result) {
                                if (!result(result).isSuccess()) {
                                    ProgressHelper.dismiss();
                                    return;
                                }
                                new LoginRequest().buildParams(context, phone, "register_credit_android").requestResource(
                                        context, requestCallback);
                            }
                        });
                    }
                } else {
                    ToastUtil.show(context, getString(R.string.hintTxt_password_setting), 1);
                }
            }
        } else {
        	ToastUtil.show(context, R.string.password_input_error, 1);
        }
    }

    /**
     * Appends code, phone, password and invite code in that order, taken from the current field
     * values; only the password item gets true as its third argument. The list is not cleared
     * first, so each call adds four more entries.
     */
    final void buildInputItems() {
        InputItem codeItem = new InputItem("", vCode, false);
        InputItem phoneItem = new InputItem("", phone, false);
        InputItem pwdItem = new InputItem("", password, true);
        InputItem inviteCodeItem = new InputItem("", inviteCode, false);
        inputItems.add(codeItem);
        inputItems.add(phoneItem);
        inputItems.add(pwdItem);
        inputItems.add(inviteCodeItem);
    }

    /**
     * Logs in again with the phone now in the field, spaces stripped. The dialog is dismissed
     * before the success check, so it closes on failure too; on success RegisterInfoAct opens with
     * CLEAR_TOP and this screen finishes.
     */
    final void requestRegisterInfo() {
        ProgressHelper.show(this);
        new LoginRequest().buildParams(context, phoneEdit.getText().toString().replace(" ", ""), "register_credit_android").requestResource(context,
        		new CjjHttpCallback() {

					@Override
					protected void onPreHandle(String tag, Object result) {
						ProgressHelper.dismiss();
						if (!result(result).isSuccess()) {
	                        return;
	                    }

	                    Intent intent = new Intent(context, RegisterInfoAct.class);
		                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		                startActivity(intent);
		                finish();
					}
		});
    }

    private void requestVCode() {
        phone = phoneEdit.getEditableText().toString().replace(" ", "");
        try {
			Phonenumber.PhoneNumber phoneNumber = PhoneNumberUtil.getInstance().parse(phone, "");
			if (!PhoneNumberUtil.getInstance().isValidNumber(phoneNumber)) {
				throw new NumberParseException(ErrorType.INVALID_COUNTRY_CODE, "Invalid phonenumber");
			}
		} catch (NumberParseException e) {
			Log.e(RegisterAct.class.getSimpleName(), e.getMessage());
            ToastUtil.show(context, R.string.phonenumber_input_error, 1);
			phoneEdit.requestFocusFromTouch();
			return;
		}

        // The countdown starts as soon as the number is valid and before the request is sent, so
        // it runs even if the request fails.
        vCodeButton.startCountdown();
        Map<String , String > map = new HashMap<String, String>();
        map.put("mobile", phone);
        // The map is signed before the GET is built from it, so every parameter has to be put in
        // before this call.
        ApiUrlBuilder.sign(RegisterAct.this, map);
        String url = ApiUrls.baseUrl + "/register";
        CjjHttpCallback callback = new CjjHttpCallback() {

			@Override
			protected void onPreHandle(String tag, Object result) {
				if (!result(result).isSuccess()) {
					return;
				}
			}
		};
		OkHttpRequest request = HttpUtil.httpGet(url, map, callback);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // Dispatches by view id. Login and rule clicks are tracked before they act, and the
        // contract page opens only when a register contract URL is set.
        if (id == R.id.ActRegister_vCodeBt) {
            requestVCode();
        } else if (id == R.id.ActRegister_registerBt) {
            submitRegister();
        } else if (id == R.id.ActRegister_loginBt) {
        	EventTracker.getInstance().trackLoginClick(context);
            goToLogin();
        } else if (id == R.id.ActRegister_rule) {
        	EventTracker.getInstance().trackRuleClick(context);
            if (!TextUtils.isEmpty(ProgressHelper.protocolUrls.getRegisterContractUrl())) {
                Intent intent = new Intent();
                intent.setClass(context, CommonWebViewAct.class);
                intent.putExtra("TITLE", "");
                intent.putExtra("URL", ProgressHelper.protocolUrls.getRegisterContractUrl());
                context.startActivity(intent);
            }
        }
    }

    boolean flag;
}
