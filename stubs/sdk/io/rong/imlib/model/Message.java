/*
 * Stand-in for RongCloud IMLib's Message (io.rong.imlib.model), which no registry serves. The app
 * only receives it in a listener and reads nothing from it.
 */
package io.rong.imlib.model;

public class Message {
}
