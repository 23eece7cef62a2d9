package cn.solleza.projectfoundation.data.model;

/** A bank card of the Latte (finance) account or a loan debit card offered for investing; status 1 = usable. */
public class DebitCard {
    private String cardId;
    private String bankCode;
    private String bankName;
    private String cardTail;
    private String description;
    private String logoUrl;
    /**
     * 1 means usable; 0 is also what an unset int holds, so a missing status reads as not usable.
     */
    private int status;
    private String customerName;
    private String certificateNo;
    private String mobile;
    /** 1 when the loan repays itself from this card */
    private int autoPay;

    public String getCardId() {
        return cardId;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardTail() {
        return cardTail;
    }

    public String getDescription() {
        return description;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    /**
     * Compare with 1; any other value is not usable.
     */
    public int getStatus() {
        return status;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCertificateNo() {
        return certificateNo;
    }

    public String getMobile() {
        return mobile;
    }

    public int getAutoPay() {
        return autoPay;
    }
}
