/*
 * Returns the JVM's current default locale through a no-argument function, reading it on each
 * call.
 */
package com.sytavio.shazamkit.internal.injector.catalog.shazam.client.storefront

import java.util.Locale

internal object DefaultLocale : () -> Locale {
    override fun invoke(): Locale {
        return Locale.getDefault()
    }
}
