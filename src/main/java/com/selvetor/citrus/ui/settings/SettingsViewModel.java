/*
 * Backs the settings screen's actions: opening a social profile, composing a feedback email and
 * starting a review, each handed to settingsManager. Failures are published as a string resource
 * id in showToast, which starts as null; clearFlow resets it to null.
 */
package com.selvetor.citrus.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.selvetor.citrus.R;
import com.selvetor.citrus.ui.base.BaseViewModel;

import g9.b_2;

import com.github.terrakok.cicerone.Router;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsViewModel extends BaseViewModel {
   private final b_2 settingsManager;

   /**
    * Null means no message pending. Resetting to null through clearFlow matters because a
    * StateFlow does not re-emit a value equal to its current one, so the same error id could not
    * be shown twice in a row.
    */
   private final MutableStateFlow<Integer> _showToast = StateFlowKt.MutableStateFlow(null);
   private final StateFlow<Integer> showToast = _showToast;

   public SettingsViewModel(Router router, b_2 settingsManager) {
      super(router);
      Intrinsics.checkNotNullParameter(router, "router");
      Intrinsics.checkNotNullParameter(settingsManager, "settingsManager");
      this.settingsManager = settingsManager;
   }

   public final void clearFlow() {
      _showToast.setValue(null);
   }

   public final void followUs() {
      // Try the Instagram app first, then fall back to any app that can open the profile link
      Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://instagram.com/_u/sampleapp"));
      intent.setPackage("com.instagram.android");
      // settingsManager.a returns a boolean; false moves on to the plain profile link without a
      // package restriction.
      if (!settingsManager.a(intent)) {
         if (!settingsManager.a(new Intent("android.intent.action.VIEW",
               Uri.parse("http://instagram.com/sampleapp")))) {
            // Reached only when both the package-restricted intent and the unrestricted one
            // returned false.
            _showToast.setValue(R.string.no_browser_app);
         }
      }
   }

   public final void sendFeedback() {
      Intent intent = new Intent("android.intent.action.SENDTO");
      // SENDTO with a bare mailto: URI limits the chooser to apps that handle the mailto scheme;
      // the recipient goes in the EMAIL extra instead.
      intent.setData(Uri.parse("mailto:"));
      intent.putExtra("android.intent.extra.EMAIL",
            new String[]{settingsManager.a.getString(R.string.settings_citrus_email)});
      intent.putExtra("android.intent.extra.SUBJECT", settingsManager.a.getString(R.string.settings_theme));
      // The device line is formatted from manufacturer, model and OS release into the
      // settings_device_info string and sent as the body.
      String deviceInfo = settingsManager.a.getString(R.string.settings_device_info, Build.MANUFACTURER, Build.MODEL,
            Build.VERSION.RELEASE);
      Intrinsics.checkNotNullExpressionValue(deviceInfo, "context.getString(R.stri\u2026L, Build.VERSION.RELEASE)");
      intent.putExtra("android.intent.extra.TEXT", deviceInfo);
      // If the intent is not handled, the no-mail-app message id is published for the UI.
      if (!settingsManager.a(intent)) {
         _showToast.setValue(R.string.settings_error_no_mail_app);
      }
   }

   public final void writeReview() {
      settingsManager.b();
   }

   public final StateFlow<Integer> getShowToast() {
      return showToast;
   }
}
