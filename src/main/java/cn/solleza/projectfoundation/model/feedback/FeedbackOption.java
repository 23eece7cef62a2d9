package cn.solleza.projectfoundation.model.feedback;

import java.io.Serializable;


/**
 * One choice of a feedback category (sent back as feedbackId).
 */
public class FeedbackOption implements Serializable {
    /**
     * Sent back as feedbackId per the class doc; kept as a string, so its format is not checked.
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
