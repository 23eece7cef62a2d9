/*
 * Decides where the user goes next from the account and audit state. onCreate refreshes
 * UserSession and requests the credit status, passing AuditStatusCallback. routeByAuditStatus
 * reads StatusManager's account status and info step, then either starts the matching screen or
 * opens the app shell URI with clear-top. It finishes this activity on every path.
 */
package com.beldevel.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.solleza.foundation.network.CjjHttpCallback;
import cn.solleza.projectfoundation.Navigator;
import com.beldevel.R;
import com.beldevel.activity.AddPersonalInfoAct;
import com.beldevel.activity.AuditingAct;
import com.beldevel.activity.BindingCreditCardAct;
import com.beldevel.activity.DeniedAct;
import com.beldevel.activity.IdCardAct;
import com.beldevel.activity.MobileVerificationAct;
import com.beldevel.activity.UserInformationAct;
import com.beldevel.data.UserSession;
import com.beldevel.data.api.credit.CreditStatusResponse;
import com.beldevel.manager.StatusManager;

public class AuditStepActivity extends Activity {
    /**
     * Passed to the credit-status request made in onCreate.
     */
    private CjjHttpCallback<CreditStatusResponse> resultCallback = new AuditStatusCallback(this);

    final void routeByAuditStatus() {
        // && binds tighter than ||, so status routing happens when the foundation session's token
        // or uid is empty, or when both the local registerId and token are set. Example: the
        // foundation token and uid are present, registerId is set and the local token is empty.
        // The whole test is then false, and the else branch opens the app shell.
        if (TextUtils.isEmpty(cn.solleza.projectfoundation.manager.UserSession.getInstance().getUserToken()) || TextUtils.isEmpty(cn.solleza.projectfoundation.manager.UserSession.getInstance().getUid()) ||
                !TextUtils.isEmpty(UserSession.getInstance().getRegisterId()) && !TextUtils.isEmpty(UserSession.getInstance().getToken())) {
            // NOT_REGISTERED and ACCEPTED both return to the app shell, while CREATED defers to
            // the info step.
            switch (StatusManager.getInstance().getAccountStatus()) {

                case NOT_REGISTERED:
                    Navigator.getInstance().open(AuditStepActivity.this, "dmlife://appShell", Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    break;
                case CREATED:
                    // Each info step maps to one screen, e.g. PHOTO opens IdCardAct and
                    // COMMON_INFO opens MobileVerificationAct. An unlisted step starts nothing.
                    switch (StatusManager.getInstance().getInfoStep()) {
                        case NOT_APPROVED: {
                            Intent intent = new Intent(this, RegisterVerifiedActivity.class);
                            startActivity(intent);
                            break;
                        }
                        case CREATED: {
                            Intent intent = new Intent(this, UserInformationAct.class);
                            startActivity(intent);
                            break;
                        }
                        case PHOTO: {
                            Intent intent = new Intent(this, IdCardAct.class);
                            startActivity(intent);
                            break;
                        }
                        case IDENTIFICATION_NO: {
                            Intent intent = new Intent(this, BindingCreditCardAct.class);
                            startActivity(intent);
                            break;
                        }
                        case CREDIT_CARD: {
                            Intent intent = new Intent(this, AddPersonalInfoAct.class);
                            startActivity(intent);
                            break;
                        }
                        case COMMON_INFO: {
                            Intent intent = new Intent(this, MobileVerificationAct.class);
                            startActivity(intent);
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                case AUDITING: {
                    Intent intent = new Intent(this, AuditingAct.class);
                    startActivity(intent);
                    break;
                }
                case ACCEPTED:
                    Navigator.getInstance().open(AuditStepActivity.this, "dmlife://appShell", Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    break;
                case DENIED: {
                    Intent intent = new Intent(this, DeniedAct.class);
                    startActivity(intent);
                    break;
                }
                default:
                    break;
            }
            // Finishing here also covers the default cases, so an unmatched status ends this
            // activity without starting any screen from it.
            finish();
        } else {
            Navigator.getInstance().open(AuditStepActivity.this, "dmlife://appShell", Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_step);
        UserSession.getInstance().refresh();
        new CreditStatusResponse().buildParams(this).requestResource(this, resultCallback);
    }
}
