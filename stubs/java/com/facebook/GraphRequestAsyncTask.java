// Stand-in for the Facebook SDK's GraphRequestAsyncTask (sign-in service, not rebuilt): the handle
// returned by GraphRequest.executeAsync, which the app ignores.
package com.facebook;

public class GraphRequestAsyncTask {
}
