/*
 * Detects when loading a track hits a captcha, shows a dialog with the captcha image and an answer
 * field, and sends the answer back. checkCaptchaForTrack queues the caller's listener in
 * CaptchaListeners and probes the track URL. On a 429 reply, fetchCaptchaForTrack reads the
 * captcha from the error body and opens the dialog. submitCaptchaAnswer posts the answer: a
 * returned token replaces the stored access token and calls every queued listener with success,
 * while a reply carrying a code opens a fresh dialog. Cancelling the dialog calls every queued
 * listener with failure. The single instance keeps one dialog and its views as shared state.
 */
package com.app.tools.captcha;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.App;
import com.app.Logger;
import com.app.Tools;
import com.app.Track;
import com.app.analytics.EventLogger;
import com.app.api.client.MainApi;
import com.app.api.client.ServiceFactory;
import com.app.api.token.TokenStore;
import com.app.api.token.model.AccessToken;
import com.app.model.Captcha;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.google.gson.JsonObject;
import com.rumuz.app.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Kept as one process-wide instance so that every request sees the same dialog field, and no
 * second captcha dialog opens while one is up.
 */
@SuppressWarnings({"deprecation", "ConstantConditions"})
public class CaptchaHandler {
	private static final String TAG = CaptchaHandler.class.getName();
	private static CaptchaHandler instance;
	// The dialog that is showing or was last shown. A non-null dialog that is no longer showing
	// does not block a new one. The three view fields below are replaced each time a dialog is
	// built, so they always refer to the newest dialog.
	private volatile AlertDialog dialog;
	private EditText captchaAnswer;
	private ProgressBar progressBar;
	private ImageView captchaImage;
	private MainApi api;
	private final EventLogger eventTracker;
    private TokenStore tokenStore;

    static String getTag() {
        return TAG;
    }


    // The arguments are used only on the first call; later calls return the existing instance and
    // ignore the store and logger they pass.
    public static synchronized CaptchaHandler getInstance(TokenStore tokenStore, EventLogger eventTracker) {
        if (instance == null)
            instance = new CaptchaHandler(tokenStore, eventTracker);
        return instance;
    }

	private CaptchaHandler(TokenStore tokenStore, EventLogger eventTracker) {
        this.tokenStore = tokenStore;
		this.eventTracker = eventTracker;
		api = ServiceFactory.createMainApi(App.instance.getAnalyticsLogger());
	}

	private void showCaptchaDialog(final Track captchaError, final Captcha captcha) {
        // Do not show second dialog
        Logger.logDebug(TAG, "showCaptha " + captcha.toString());
        if (dialog != null && dialog.isShowing())
            return;

		eventTracker.logEvent("captcha_event");

		Activity a = App.instance.getCurrentActivity();
		// With no foreground activity, or one that is finishing, there is nothing to attach the
		// dialog to, so nothing is shown and queued listeners stay registered.
		if (a == null || a.isFinishing())
			return;

		View view = LayoutInflater.from(a).inflate(R.layout.dialog_captcha, null);
		assert view != null;
		captchaAnswer = view.findViewById(R.id.captchaAnswer);
		captchaImage = view.findViewById(R.id.imageView);
		progressBar = view.findViewById(R.id.progressBar);

		dialog = new AlertDialog.Builder(a).setView(view).create();

		captchaAnswer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
                    // Keeps the soft keyboard open while the answer field has focus.
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
			}
		});

		captchaAnswer.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's send action submits exactly as the OK button does.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
                    submitCaptchaAnswer(captchaError, captcha);
                    // Dismissing, unlike cancelling, does not run the cancel listener below, so a
                    // submit never reports failure; the server reply decides the outcome.
                    dialog.dismiss();
					return true;
				}
				return false;
			}
		});

		captchaImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the image downloads it again.
				loadCaptchaImage(captcha);
			}
		});

        // The OK label is placed on the negative button slot.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, a.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitCaptchaAnswer(captchaError, captcha);
                dialog.dismiss();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog, for example with back, gives every queued listener
                // onFailure and empties the queue.
                CaptchaListeners.notifyFailure();
                CaptchaHandler.this.dialog.dismiss();
            }
        });

		dialog.show();

		// The image load starts only after the dialog is shown. The progress bar stays visible
		// until Picasso reports success, and an error leaves it as is.
		loadCaptchaImage(captcha);
	}

	private void loadCaptchaImage(Captcha captcha) {
		// An empty URL skips the load, so the progress bar is never hidden.
		if(!Tools.isEmptyText((CharSequence) captcha.captchaUrl)) {
			Picasso.with(App.instance.getApplicationContext())
					.load(captcha.captchaUrl)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, new MemoryPolicy[0])
					.into(captchaImage, new com.squareup.picasso.Callback() {
			            @Override
						public void onSuccess() {
							progressBar.setVisibility(View.INVISIBLE);
						}

                        @Override
                        public void onError() {}
					});
		}
	}

	private void submitCaptchaAnswer(final Track captchaError, Captcha captcha) {
		// The answer text is read from the newest dialog's field.
		Map<String, String> values = new HashMap<String, String>(4);
		values.put("captchaId", String.valueOf(captcha.captchaId));
		values.put("originalQuery", captcha.originalQuery);
		values.put("value", captchaAnswer.getText().toString());
		values.put("version", "2");

        // Each captcha carries its own check URL.
        api.postDynamic(captcha.checkUrl, values).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
				try {
                    JsonObject r = response.body();
                    if(r != null && r.has("token")) {
                        // Save token
                        String token = r.get("token").getAsString();
                        Logger.logDebug(getTag(), "getNew Token");
                        AccessToken oldToken = tokenStore.getToken();
                        // Only the access token is replaced; the refresh token is carried over
                        // from the stored one.
                        tokenStore.saveToken(new AccessToken(token, oldToken.getRefreshToken()));
                        CaptchaListeners.notifySuccess();
                    }
                    else
                    {
                        // A successful reply has no error body; its own body is read instead.
                        String err = response.isSuccessful() ? String.valueOf(r) : response.errorBody().string();
						// A reply whose JSON body has a code key, or whose text contains "code",
						// is parsed into a new captcha and shown. A new dialog can open because
						// the previous one was already dismissed. Any other reply leaves the
						// listeners queued.
						if((r != null && r.has("code")) || err.contains("code")) {
                            Captcha error = Captcha.newInstance(err);
                            if (error != null) {
                                showCaptchaDialog(captchaError, error);
                            }
                        }
                    }
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
				// A transport failure hands the track to the main service with a null second
				// argument, without notifying listeners.
				App.instance.getMainService().handleTrack(captchaError, null);
			}
		});
	}

	// Each caller is queued first. When a dialog is already up, the new listener waits for that
	// dialog's outcome and no second probe is sent.
	public synchronized void checkCaptchaForTrack(final Track track, CaptchaListeners.Listener callback) {
		try {
            final CaptchaListeners.Entry entry = new CaptchaListeners.Entry();
            entry.track = track;
            entry.listener = callback;
            CaptchaListeners.register(entry);
            if (dialog != null && dialog.isShowing())
                return;
            // Only a 429 status leads to a captcha. Any other status, or a transport failure,
            // removes this caller's entry without calling its listener.
            api.deleteUrl(track.getUrl()).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    Logger.logDebug(getTag(), "checkCaptchaForTrack " + response.code());
                    if (response.code() == 429) {
                        Logger.logDebug("Captcha", "Track have captcha");
                        fetchCaptchaForTrack(track, entry);
                    } else {
                        CaptchaListeners.unregister(entry);
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    Logger.logDebug(getTag(), "checkCaptchaForTrack FAIL " + t.toString());
                    CaptchaListeners.unregister(entry);
                }
            });

		} catch(Exception e) {
			Logger.logException(this, e);
		}
	}

    public synchronized void fetchCaptchaForTrack(final Track track, final CaptchaListeners.Entry entry) {
        Logger.logDebug("Captcha", "Track have captcha");

        api.getRawUrl(track.getUrl()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // The captcha is read from the error body. If parsing or showing throws, the
                    // exception is logged and the entry stays queued.
                    Captcha error = Captcha.newInstance(response.errorBody().string());
                    showCaptchaDialog(track, error);
                } catch (Exception e) {
                    Logger.logException(this, e);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Only a transport failure removes the entry here.
                    CaptchaListeners.unregister(entry);
                }
            });

    }
}
