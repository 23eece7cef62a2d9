package cn.solleza.dmlogin.model;

import cn.solleza.projectfoundation.bean.UserInfo;

/**
 * The account a login, register or bind answers: whether it succeeded, the reason if not, and
 * the user as it is now.
 */
public class UserInfoResponse {
    /**
     * Unset, this is false, so an answer that does not set it counts as a failure.
     */
    private boolean isSuccess;
    private String errorMsg;
    public UserInfo data;

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public UserInfo getData() {
        return data;
    }
}
