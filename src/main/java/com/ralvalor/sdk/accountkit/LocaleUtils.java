/*
 * Returns the language of the context's first configured locale, upper-cased with the default
 * locale's rules; for example, "en" becomes "EN".
 */
package com.ralvalor.sdk.accountkit;

import android.content.Context;

import java.util.Locale;

class LocaleUtils {

  public LocaleUtils() {}

  private static Locale getDefaultLocale() {
    return Locale.getDefault();
  }

  //From API 24 (N.0) using the LocaleList
  private static Locale getPrimaryLocale(Context context) {
    return context.getResources().getConfiguration().getLocales().get(0);
  }

  public static String getUpperCaseLanguage(Context context) {
    return getPrimaryLocale(context)
        .getLanguage()
        .toUpperCase();
  }
}
