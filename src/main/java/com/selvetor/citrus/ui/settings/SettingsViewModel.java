package com.selvetor.citrus.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.selvetor.citrus.R;
import com.selvetor.citrus.ui.base.BaseViewModel;

import g9.b_2;

import i4.l_2;

import ld.f_2;
import ld.g_2;
import ld.i_2;

import ta.k_2;

/**
 * Settings actions that start outside apps. A failure is reported only as a string resource id
 * through showToast.
 */
public final class SettingsViewModel extends BaseViewModel {
   private final b_2 settingsManager;

   /**
    * Null means no toast is pending. clearFlow() puts it back to null after one is shown.
    */
   private final f_2<Integer> _showToast = i_2.a(null);
   private final g_2<Integer> showToast = _showToast;

   public SettingsViewModel(l_2 router, b_2 settingsManager) {
      super(router);
      k_2.e(router, "router");
      k_2.e(settingsManager, "settingsManager");
      this.settingsManager = settingsManager;
   }

   public final void clearFlow() {
      _showToast.setValue(null);
   }

   public final void followUs() {
      // Try the Instagram app first, then fall back to any app that can open the profile link
      Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://instagram.com/_u/sampleapp"));
      intent.setPackage("com.instagram.android");
      // The toast is set only when a(intent) returns false for both the app-bound intent and the
      // plain link intent.
      if (!settingsManager.a(intent)) {
         if (!settingsManager.a(new Intent("android.intent.action.VIEW",
               Uri.parse("http://instagram.com/sampleapp")))) {
            _showToast.setValue(R.string.no_browser_app);
         }
      }
   }

   public final void sendFeedback() {
      Intent intent = new Intent("android.intent.action.SENDTO");
      intent.setData(Uri.parse("mailto:"));
      intent.putExtra("android.intent.extra.EMAIL",
            new String[]{settingsManager.a.getString(R.string.settings_citrus_email)});
      intent.putExtra("android.intent.extra.SUBJECT", settingsManager.a.getString(R.string.settings_theme));
      String deviceInfo = settingsManager.a.getString(R.string.settings_device_info, Build.MANUFACTURER, Build.MODEL,
            Build.VERSION.RELEASE);
      k_2.d(deviceInfo, "context.getString(R.stri\u2026L, Build.VERSION.RELEASE)");
      intent.putExtra("android.intent.extra.TEXT", deviceInfo);
      // Mail address, subject and device line are only prefilled. If no app accepts the intent,
      // the no-mail-app message is queued.
      if (!settingsManager.a(intent)) {
         _showToast.setValue(R.string.settings_error_no_mail_app);
      }
   }

   public final void writeReview() {
      settingsManager.b();
   }

   public final g_2<Integer> getShowToast() {
      return showToast;
   }
}
