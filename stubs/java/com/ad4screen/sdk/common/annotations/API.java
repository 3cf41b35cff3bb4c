// Stand-in: the Accengage (A4S) marker for public SDK entry points, not served. Plain
// replacement so the app's code compiles; it has no effect.
package com.ad4screen.sdk.common.annotations;

import java.lang.annotation.Documented;

@Documented
public @interface API {
}
