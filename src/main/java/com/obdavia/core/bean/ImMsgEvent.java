/*
 * Empty class with no fields or methods, so an instance carries only its type.
 */
package com.obdavia.core.bean;

public class ImMsgEvent {
}
