/*
 * Error dialog for a track that is no longer available, whose action button opens similar tracks
 * for the stored track id and then dismisses the dialog.
 */
package com.app.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.app.ui.error.ErrorDialogFragment;
import com.rumuz.app.R;

public class TrackGoneDialog extends ErrorDialogFragment {

    private long trackId;

    /**
     * The framework uses this no-argument constructor when it recreates the fragment; the
     * arguments bundle set by the other constructor is restored along with it.
     */
    public TrackGoneDialog() {
    }

    public TrackGoneDialog(long trackId) {
        this.trackId = trackId;

        Bundle args = new Bundle();
        args.putInt("titleId", R.string.track_is_gone_title);
        args.putInt("descriptionId", R.string.track_is_gone_subtitle);
        args.putInt("image", R.drawable.track_is_gone_image);
        args.putLong("trackId", trackId);
        setArguments(args);
    }

    @Override
    protected void bindView(View inflated) {
        inflated.findViewById(R.id.action_button_container).setVisibility(View.VISIBLE);
        Button button = (Button) inflated.findViewById(R.id.action_button);
        button.setText(R.string.track_is_gone_button_text);
        button.setOnClickListener(this::onActionClicked);
    }

    private void onActionClicked(View view) {
        openSimilarTracks();
    }

    private void openSimilarTracks() {
        Intent intent = new Intent().setClassName(getActivity(), "com.app.ui.similiars.SimiliarTracksActivity");
        // The id is read from arguments first because the field is zero after recreation; the
        // field only serves as the fallback.
        intent.putExtra("similiar_tracks_artist_id_extra", getArguments().getLong("trackId", trackId));
        startActivity(intent);
        dismiss();
    }
}
