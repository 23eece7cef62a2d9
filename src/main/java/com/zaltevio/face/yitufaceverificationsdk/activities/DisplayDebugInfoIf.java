/*
 * Callback that receives a speed text string for debug display.
 */
package com.zaltevio.face.yitufaceverificationsdk.activities;

public interface DisplayDebugInfoIf {
    void setDebugSpeedText(String debugSpeedText);
}
