package com.beldevel.data.net.bean;

/**
 * How the operator (carrier) service password of the mobile under verification can be reset, as
 * the loan server answered it: {@code CAN_RESET_BY_SMS_PWD} when it can be reset with an SMS code.
 */
public class ResetPwdBean {
    /**
     * Stays null when the answer carries no processCode.
     */
    String processCode;

    public String getProcessCode() {
        return processCode;
    }
}
