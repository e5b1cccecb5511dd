/*
 * Plain holder that bundles a connection manager, an HTTP client and a pending task in public
 * fields.
 */
package com.telrifen.android.sdk;

import com.telrifen.android.http.HttpClient;

import java.util.concurrent.Future;

import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;

public class Resources
{
  public ThreadSafeClientConnManager cm;
  public HttpClient httpClient;
  public Future future;
}
