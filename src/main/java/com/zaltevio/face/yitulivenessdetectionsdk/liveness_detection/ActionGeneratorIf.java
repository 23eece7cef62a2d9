package com.zaltevio.face.yitulivenessdetectionsdk.liveness_detection;

/**
 * Marker for a custom action generator; LivenessDetectionSDK.setActionGenerator does not support
 * one yet.
 */
public interface ActionGeneratorIf {
}
