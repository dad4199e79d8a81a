package com.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.app.Track;
import com.rumuz.app.R;

/**
 * A track's details (opened from the track menu's info item): title, artist, duration, bitrate and
 * genre. The track travels in the intent as a parcel under "extra_track".
 */
public class NewDetailActivity extends AppCompatActivity {
    public static final String EXTRA_TRACK = "extra_track";

    public static void start(Context context, Track track) {
        Intent intent = new Intent(context, NewDetailActivity.class);
        intent.putExtra(EXTRA_TRACK, track);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        Track track = getIntent().getParcelableExtra(EXTRA_TRACK);
        // Without a track there is nothing to show.
        if (track == null) {
            finish();
            return;
        }
        setTitle(track.getTitle());
        ((TextView) findViewById(R.id.detail_title)).setText(track.getTitle());
        ((TextView) findViewById(R.id.detail_artist)).setText(track.getArtistName());
        ((TextView) findViewById(R.id.detail_duration)).setText(track.getDurationText());
        ((TextView) findViewById(R.id.detail_bitrate)).setText(track.getBitrate() == null ? ""
                : getString(R.string.track_detail_bitrate, track.getBitrate()));
        ((TextView) findViewById(R.id.detail_genre)).setText(track.getFirstTag());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
