package cn.solleza.projectfoundation;

import android.content.Context;

import com.beldevel.data.UserSession;

/**
 * After the shared login changed (logged in, out or another account): makes the loan module's
 * session read it again, so both tabs agree on who is logged in.
 */
public class LoginStateHelper {

    /**
     * context is not used here.
     */
    public static void refresh(Context context) {
        UserSession.getInstance().refresh();
    }
}
