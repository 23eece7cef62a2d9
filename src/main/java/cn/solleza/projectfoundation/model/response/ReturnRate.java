package cn.solleza.projectfoundation.model.response;

/** One point of a holding's return curve. */
public class ReturnRate {
    private String date;
    /**
     * A float, so it reads 0 when absent and keeps about seven significant digits.
     */
    private float rate;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }
}
