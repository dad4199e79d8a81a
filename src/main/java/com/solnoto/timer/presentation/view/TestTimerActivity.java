/*
 * Connects a timer screen to a presenter, which the factory builds from a timer model for this
 * context. The screen reflects the presenter's reported mode through the show* callbacks and draws
 * elapsed time and percent progress through updateProgress. The activity attaches to the presenter
 * and binds click listeners in onResume, then clears them and detaches in onStop. Each button
 * click is routed by the stored mode.
 */
package com.solnoto.timer.presentation.view;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solnoto.timer.R;
import com.solnoto.timer.presentation.TimerPresenter;
import com.solnoto.timer.presentation.TimerView;
import com.solnoto.timer.presentation.factory.TimerFactory;

public class TestTimerActivity extends Activity implements TimerView {

    private EditText timeInput;
    private Button stateButton;
    private Button addButton;
    private TextView currentTimeView;
    private ProgressBar progressBar;

    private TimerPresenter presenter;
    private TimeFormatter timeFormatter;
    private Intent serviceIntent = new Intent(TimerFactory.getServiceAction());

    /**
     * Holds 0 for stopped, 1 for running and 2 for paused. Only the show* callbacks set it, and
     * both click listeners read it to pick the presenter request a click makes.
     */
    private int state;

    //set state 1 to manage buttons behavior
    @Override
    public void showRunning() {
        state = 1;
        stateButton.setText(R.string.continue_timer);
        addButton.setText(R.string.stop_timer);
    }

    @Override
    public void showStopped() {
        state = 0;
        stateButton.setText(R.string.start_timer);
        addButton.setText(R.string.add_timer_time);
    }

    @Override
    public void showPaused() {
        state = 2;
        stateButton.setText(R.string.pause_timer);
        addButton.setText(R.string.add_timer_time);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_timer_activity);
        // view elements
        timeInput = findViewById(R.id.timePicker);
        stateButton = findViewById(R.id.stateButton);
        addButton = findViewById(R.id.addButton);
        currentTimeView = findViewById(R.id.currentTime);
        progressBar = findViewById(R.id.progressBar);
        // Progress values passed to updateProgress are drawn against this 0 to 100 scale.
        progressBar.setMax(100);
        initPresenter();
    }

    /**
     * Creating presentation needed for the timer
     */
    private void initPresenter() {
        presenter = TimerFactory.createPresenter(TimerFactory.createTimerModel(this));
        timeFormatter = new TimeFormatter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Builds an intent aimed at this activity's class, wrapped as a PendingIntent and handed
        // to the notification helper created for the presenter.
        Intent i = new Intent(getApplicationContext(), getClass());
        PendingIntent activity = PendingIntent.getActivity(getApplicationContext(), 0, i, 0);
        // Attaching here and detaching in onStop keeps the presenter's view reference limited to
        // the time the activity is in the foreground.
        presenter.attachView(this, TimerFactory.createNotificationHelper(getApplicationContext(), activity), 43200);
        // Listeners are rebound on every resume because onStop clears them.
        bindListeners();
    }

    /**
     * Binding listeners and specify events for user actions
     */
    private void bindListeners() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                switch (state) {
                    case 0: // stopped
                    case 2:
                        // In stopped or paused mode this button extends the duration by 60 through
                        // the presenter.
                        presenter.requestAddTime(60);
                        break;
                    case 1:
                        //stop button
                        presenter.requestStop();
                        break;
                }
            }
        });
        stateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                switch (state) {
                    case 0: // stopped
                        // The typed text is parsed and applied as the duration before starting, so
                        // only a start from stopped mode reads the input field.
                        presenter.applyDuration(timeFormatter.parse(timeInput.getText().toString()));
                        presenter.requestStart();
                        break;
                    case 1:
                        presenter.requestResume();
                        break;
                    case 2:
                        presenter.requestPause();
                        break;
                }
            }
        });


    }

    @Override
    public void updateProgress(final int elapsed, final int progress) {
        currentTimeView.setText(timeFormatter.format(elapsed));
        progressBar.setProgress(progress);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Listeners are cleared before detaching, so a late click cannot reach the presenter after
        // its view is gone.
        unbindListeners();
        presenter.detachView();
    }

    @Override
    public Context getContext() {
        return this.getApplicationContext();
    }

    private void unbindListeners() {
        addButton.setOnClickListener(null);
        stateButton.setOnClickListener(null);
    }

}
