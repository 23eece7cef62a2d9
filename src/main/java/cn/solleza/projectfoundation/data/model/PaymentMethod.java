package cn.solleza.projectfoundation.data.model;

import java.io.Serializable;

/** A payment method: code 01 bank card, 02 live pay; status 1 = can be chosen. */
public class PaymentMethod implements Serializable {
    /**
     * Codes such as "01" are text, so compare them with equals and never as numbers or with ==.
     */
    private String code;
    private String title;
    private String description;
    /**
     * Only "1" can be chosen, and any other value, including null, cannot.
     */
    private String status;

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }
}
