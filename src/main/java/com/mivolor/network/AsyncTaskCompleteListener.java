/*
 * Callback through which a server fetch reports its response body to the caller.
 */
package com.mivolor.network;

/**
 * Receives the answer of a server call; headerFlag tells which call it answers.
 */
public interface AsyncTaskCompleteListener<T> {

	void onTaskComplete(T result, int headerFlag);
}
