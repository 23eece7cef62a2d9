package cn.solleza.projectfoundation.model.bean;

/** Redeem terms of a holding: limits, net value, fees, fast-redeem state and the card paid into. */
public class AccountInfo {
    /**
     * The amounts and the net value are doubles, so compare them with a tolerance rather than ==.
     */
    private double minRedeemAmount;
    private double netValue;
    private String fastRedeemFeeDesc;
    private String normalRedeemFeeDesc;
    /**
     * The flag is a string and the status an int. They are separate fields, so do not assume one
     * mirrors the other.
     */
    private String fastRedeemFlag;
    private int fastRedeemStatus;
    private String bankName;
    private String cardTail;
    private String instructions;

    public double getMinRedeemAmount() {
        return minRedeemAmount;
    }

    public double getNetValue() {
        return netValue;
    }

    public String getFastRedeemFeeDesc() {
        return fastRedeemFeeDesc;
    }

    public String getNormalRedeemFeeDesc() {
        return normalRedeemFeeDesc;
    }

    public String getFastRedeemFlag() {
        return fastRedeemFlag;
    }

    public int getFastRedeemStatus() {
        return fastRedeemStatus;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardTail() {
        return cardTail;
    }

    public String getInstructions() {
        return instructions;
    }
}
