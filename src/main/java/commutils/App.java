/*
 * Holds one process-wide static map from string keys to long values.
 */
package commutils;

import android.app.Application;

import java.util.Map;

/**
 * <p>ClassName : App</p>
 */
public class App extends Application {
    static public Map<String, Long> cache;
}
