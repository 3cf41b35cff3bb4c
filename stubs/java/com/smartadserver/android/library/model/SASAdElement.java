// Stand-in: a Smart AdServer ad description, not served. Plain replacement so the app's code
// compiles; the stand-in ad views never deliver one.
package com.smartadserver.android.library.model;

public class SASAdElement {
}
