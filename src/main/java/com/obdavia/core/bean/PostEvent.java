/*
 * Empty class with no fields or methods.
 */
package com.obdavia.core.bean;

public class PostEvent {
}
