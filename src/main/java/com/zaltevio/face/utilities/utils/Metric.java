/*
 * Keeps named string values and running double totals in a two-level map from domain to item to
 * value, and renders a domain as sorted text. Every method is static and synchronized on the
 * class, so insertion, accumulation, reading and reset do not interleave. Reset drops all domains
 * at once by replacing the map.
 */
package com.zaltevio.face.utilities.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Metric {
    private static final String TAG = "YituMetric";
    /**
     * Values are stored as strings even for totals, so addAsDouble must parse them back on each
     * update.
     */
    static Map<String, Map<String, String>> caches = new ConcurrentHashMap<>();

    // for debug
    public static final String VERIFY_DEBUG_INFO = "verify_debug_info";

    /**
     * 记录一个计数
     */
    public synchronized static void addAsDouble(String domain, String item, double d) {
        try {
            if (!caches.containsKey(domain)) {
                caches.put(domain, new ConcurrentHashMap<String, String>());
            }

            Map<String, String> domainCache = caches.get(domain);

            String s = domainCache.get(item);
            // A missing item or a value that fails to parse counts as 0: with "1.5" stored, adding
            // 2 stores "3.5", while with "abc" stored it stores "2.0".
            double old = 0;
            if (s != null) {
                try {
                    old = Double.parseDouble(s);
                } catch (Exception e) {
                    LogUtil.e(TAG, "invalid double string", e);
                }
            }

            LogUtil.i(TAG, "update " + item + " from " + old + " to " + (old + d));

            domainCache.put(item, Double.toString(old + d));
        } catch (Exception e) {
            LogUtil.e(TAG, "add counter ", e);
        }
    }

    /**
     * Returns an empty string for an unknown domain or on any exception.
     */
    public synchronized static String getDomainInfo(String domain) {
        try {
            Map<String, String> domainCache = caches.get(domain);
            if (domainCache == null) return "";

            List<String> lines = new ArrayList<String>();
            for (Map.Entry<String, String> e : domainCache.entrySet()) {
                lines.add(e.getKey() + " : " + e.getValue() + "\n");
            }

            // Sorting compares whole "key : value" lines as strings, so order is lexicographic by
            // key, and "item10" comes before "item2".
            Collections.sort(lines);

            StringBuffer buffer = new StringBuffer();
            for (String line : lines) {
                buffer.append(line);
            }

            return buffer.toString();
        } catch (Exception e) {
            LogUtil.e(TAG, "invalid debug info ", e);
        }

        return "";
    }

    /**
     * Overwrites any existing value for the item, including a running total that addAsDouble later
     * has to parse.
     */
    public synchronized static void insert(String domain, String item, String value) {
        try {
            if (!caches.containsKey(domain)) {
                caches.put(domain, new ConcurrentHashMap<String, String>());
            }
            Map<String, String> domainCache = caches.get(domain);
            domainCache.put(item, value);
        } catch (Exception e) {
            LogUtil.e(TAG, "insert error ", e);
        }
    }

    /**
     * Swaps in a new empty map rather than clearing the old one, so every later call sees an empty
     * store.
     */
    public synchronized static void reset() {
        caches = new ConcurrentHashMap<>();
    }
}
