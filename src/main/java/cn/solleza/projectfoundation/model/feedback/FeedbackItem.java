package cn.solleza.projectfoundation.model.feedback;

import java.io.Serializable;


import java.util.List;

/**
 * A feedback category: its name, the tip over its options, and the options.
 */
public class FeedbackItem implements Serializable {
    private String name;
    private String tip;
    /**
     * May be null rather than empty. The class is Serializable, so each option must be too, which
     * FeedbackOption is.
     */
    private List<FeedbackOption> options;

    public String getName() {
        return name;
    }

    public String getTip() {
        return tip;
    }

    public List<FeedbackOption> getOptions() {
        return options;
    }
}
