package cn.solleza.projectfoundation.module;

/**
 * Whether the user is inside a multi-screen flow started from a web page (such as a purchase):
 * a page that closes with completeFlow ends it.
 */
public class FlowState {
    /**
     * Created eagerly, so getInstance never returns null and needs no lazy locking.
     */
    private static final FlowState instance = new FlowState();
    private boolean inFlow;

    public static FlowState getInstance() {
        return instance;
    }

    public void setInFlow(boolean inFlow) {
        this.inFlow = inFlow;
    }
}
