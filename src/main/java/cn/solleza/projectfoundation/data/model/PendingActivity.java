package cn.solleza.projectfoundation.data.model;

import java.io.Serializable;
import java.util.List;

/** An activity (e.g. share for a reward) offered after a trade. */
public class PendingActivity implements Serializable {
    /**
     * There is no serialVersionUID, so field changes break copies serialized before them.
     * ShareInfo is itself Serializable, as this class needs.
     */
    private String activityCode;
    private String title;
    private ShareInfo shareInfo;
    private List<String> shareChannels;

    public String getActivityCode() {
        return activityCode;
    }

    public String getTitle() {
        return title;
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public List<String> getShareChannels() {
        return shareChannels;
    }
}
