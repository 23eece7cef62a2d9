package cn.solleza.projectfoundation.model.data;

/**
 * The device details sent with a submission (as JSON), with the user's advice and up to five
 * base64 images of a feedback.
 */
public class DeviceInfo {
    /**
     * There are no getters, so the fields are read only when the object is turned into JSON.
     * Renaming a field therefore changes the key that is sent.
     */
    private String cjjId;
    private String model;
    private String osVersion;
    private String appVersion;
    private String advice;
    /**
     * Each image is a base64 string per the class doc; images left unset stay null.
     */
    private String image1;
    private String image2;
    private String image3;
    private String image4;
    private String image5;

    public DeviceInfo(String cjjId, String model, String osVersion, String appVersion) {
        this.cjjId = cjjId;
        this.model = model;
        this.osVersion = osVersion;
        this.appVersion = appVersion;
    }

    public void setAdvice(String advice) {
        this.advice = advice;
    }

    public void setImage1(String image1) {
        this.image1 = image1;
    }

    public void setImage2(String image2) {
        this.image2 = image2;
    }

    public void setImage3(String image3) {
        this.image3 = image3;
    }

    public void setImage4(String image4) {
        this.image4 = image4;
    }

    public void setImage5(String image5) {
        this.image5 = image5;
    }
}
