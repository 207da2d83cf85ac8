// Stand-in for the Facebook SDK's GraphResponse (sign-in service, not rebuilt): passed alongside
// the profile, which is all the app reads.
package com.facebook;

public class GraphResponse {
}
