package com.external.core.state;

/**
 * Holds the app's current state, whose description VerifyMobileCallback puts in its fallback
 * toast.
 */
public class StateHolder {
    private static final StateHolder instance = new StateHolder();
    /**
     * Never null, and this class has no setter, so callers get this initial state and need no null
     * check.
     */
    private State currentState = new State("");

    public static StateHolder getInstance() {
        return instance;
    }

    public State getCurrentState() {
        return currentState;
    }

    /** One state and its readable description. */
    public static class State {
        private final String description;

        public State(String description) {
            this.description = description;
        }

        public String getDescription() {
            return description;
        }
    }
}
