/*
 * Empty class that declares no members.
 */
package com.zaltevio.face.nativecode.facial_action;

public class facial_action_verifier_for_java {
}
