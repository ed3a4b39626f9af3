package com.obdavia.core.network;

import rx.Subscriber;

/**
 * A subscriber to a repository call whose caller handles start, data, completion and errors itself.
 */
public abstract class ResponseSubscriber<T> extends Subscriber<T> {
}
