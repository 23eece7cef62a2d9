/*
 * Times named events by storing a start and an end tick per name, in wall-clock milliseconds.
 * start must come before stop or getElapsedMillisec for a name, and each name can be started only
 * once because entries are never removed.
 */
package com.zaltevio.face.utilities.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 辅助计算多阶段运行时间的.
 * ---------------
 * 说明:
 * 1. 可以同时打开多个事件，事件的名字 eventName 作为不同事件的唯一标识符.
 * 2. 关闭事件后, 事件仍旧存活.
 *
 */
public class StopWatch {
    private Map<String, List<Long>> mTimeTicks;

    public StopWatch() {
        mTimeTicks = new HashMap<>();
    }

    public Long getElapsedMillisec(String eventName) {
        List<Long> ticks = mTimeTicks.get(eventName);
        if (ticks == null) {
            throw new IllegalArgumentException("事件" + eventName + "没有启动");
        }

        // Before any stop the two ticks are equal, so the result is 0; after several stops it
        // measures from start to the latest stop.
        return ticks.get(1) - ticks.get(0);
    }

    public Long start(String eventName) {
        List<Long> ticks = mTimeTicks.get(eventName);
        if (ticks != null) {
            throw new IllegalArgumentException("事件" + eventName + "已经存在");
        }

        long now = System.currentTimeMillis();
        // Index 0 holds the start and index 1 the end; stop only rewrites index 1.
        ticks = new ArrayList<>(2);
        ticks.add(now);
        ticks.add(now);

        mTimeTicks.put(eventName, ticks);

        return now;
    }

    public Long stop(String eventName) {
        List<Long> ticks = mTimeTicks.get(eventName);
        if (ticks == null) {
            throw new IllegalArgumentException("事件" + eventName + "没有启动");
        }

        long now = System.currentTimeMillis();
        ticks.set(1, now);

        return now;
    }

}
