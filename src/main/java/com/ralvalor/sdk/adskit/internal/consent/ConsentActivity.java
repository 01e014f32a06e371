/*
 * Shows a full-screen consent prompt. It is launched through startActivity with an HTML message in
 * an intent extra, renders that message with clickable links, and offers a validate button and an
 * underlined decline text. Either choice notifies consent listeners with a UserConsentEvent, saves
 * the answer through the shared consent manager and closes the screen. The back key is ignored, so
 * the prompt waits for one of the two choices.
 */
package com.ralvalor.sdk.adskit.internal.consent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvalor.sdk.adskit.R;
import com.ralvalor.sdk.adskit.consent.UserConsentEvent;

import prirodor.ConsentProvider;
import prirodor.ConsentProviderImpl;

public class ConsentActivity extends AppCompatActivity {
    private static final String EXTRA_KEY_MESSAGE = "extra_key.message";
    private static final String TAG = "ConsentActivity";

    /**
     * Declared as the interface but cast to ConsentProviderImpl in the click handler to reach its
     * consentManager; assigned in onCreate.
     */
    private ConsentProvider presenter;

    private View.OnClickListener createOnClickListener() {
        return v -> {
            // Validate sends event code 2 and saves true; decline sends code 3 and saves false. In
            // both branches listeners are notified before the status is saved.
            if (v.getId() == R.id.mwm_adskit_consent_validate) {
                ConsentProviderImpl consentPresenter = (ConsentProviderImpl) presenter;
                UserConsentEvent event = new UserConsentEvent(2);
                consentPresenter.consentManager.notifyUserConsentListeners(event);
                consentPresenter.consentManager.saveStatus(true);
            } else if (v.getId() == R.id.mwm_adskit_consent_decline) {
                ConsentProviderImpl consentPresenter = (ConsentProviderImpl) presenter;
                UserConsentEvent event = new UserConsentEvent(3);
                consentPresenter.consentManager.notifyUserConsentListeners(event);
                consentPresenter.consentManager.saveStatus(false);
            }

            // Runs after either branch, so the screen closes as soon as a choice is made.
            finish();
        };
    }

    /**
     * Fails fast when the activity was launched without the message extra, which startActivity
     * below always sets.
     */
    private String getMessageFromIntent() {
        Bundle extras = getIntent().getExtras();
        if (extras == null || !extras.containsKey(EXTRA_KEY_MESSAGE)) {
            throw new IllegalStateException("You should start ConsentActivity by calling \"startActivity(Context, String)\"");
        }

        return extras.getString(EXTRA_KEY_MESSAGE);
    }

    /**
     * Because super is not called, the default back handling never runs and back does not close
     * the prompt.
     */
    @Override
    public void onBackPressed() {
        /*
         * Disable user back action here.
         **/
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent);

        // ConsentModule.init must already have run, otherwise provideConsentManager throws
        // IllegalStateException here.
        this.presenter = new ConsentProviderImpl(ConsentModule.provideConsentManager());

        // Read before any view is wired, so a launch without the extra crashes instead of showing
        // an empty prompt.
        String messageFromIntent = getMessageFromIntent();

        TextView descriptionTextView = findViewById(R.id.mwm_adskit_consent_description);
        descriptionTextView.setMovementMethod(LinkMovementMethod.getInstance()); //Enable links on HTML
        descriptionTextView.setText(Html.fromHtml(messageFromIntent));

        TextView declineTextView = findViewById(R.id.mwm_adskit_consent_decline);
        declineTextView.setPaintFlags(declineTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); //Underline
        // One shared listener serves both views and branches on the clicked view's id.
        View.OnClickListener onClickListener = createOnClickListener();
        declineTextView.setOnClickListener(onClickListener);
        View validateButton = findViewById(R.id.mwm_adskit_consent_validate);
        validateButton.setOnClickListener(onClickListener);
    }

    public static void startActivity(Context context, String consentDialogMessage) {
        Intent intent = new Intent(context, ConsentActivity.class);
        intent.putExtra(EXTRA_KEY_MESSAGE, consentDialogMessage);

        // A non-activity context such as the application context has no task to start into, so
        // NEW_TASK is required; CLEAR_TOP also removes activities above an existing
        // ConsentActivity in that task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }
}
