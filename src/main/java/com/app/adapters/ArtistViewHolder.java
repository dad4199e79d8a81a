/*
 * Shows one artist row: the artist's name, a circular 56dp image loaded from its URL with a
 * default circle drawable as fallback, and a tap that opens the artist's tracks screen with the
 * artist id.
 */
package com.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.api.Artist;
import com.app.custom.CircleTransform;
import com.app.ui.artist.activity.ArtistTracksActivity;
import com.squareup.picasso.Picasso;
import com.rumuz.app.R;

public class ArtistViewHolder extends RecyclerView.ViewHolder {
    private ImageView artistImage;
    private TextView artistName;

    public ArtistViewHolder(View itemView) {
        super(itemView);
        this.artistImage = (ImageView) itemView.findViewById(R.id.image);
        this.artistName = (TextView) itemView.findViewById(R.id.artistName);
    }

    public void bind(final Artist artist) {
        artistName.setText(artist.name);
        String imageUrl = artist.getImageUrl();
        // A null or empty URL skips the network load and shows the default circle directly; the
        // same drawable also serves as placeholder and error image.
        if (imageUrl == null || imageUrl.isEmpty()) {
            artistImage.setImageResource(R.drawable.ic_artist_default_circle);
        } else {
            Picasso
                    .with(itemView.getContext())
                    .load(imageUrl)
                    .placeholder(R.drawable.ic_artist_default_circle)
                    .error(R.drawable.ic_artist_default_circle)
                    .transform(new CircleTransform())
                    .centerCrop()
                    .resizeDimen(R.dimen.dp56, R.dimen.dp56)
                    .into(artistImage);
        }

        // Set on every bind, so a recycled holder always opens the artist it currently shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openArtistTracks(artist.getId());
            }
        });
    }

    protected void openArtistTracks(Long artistId) {
        Context context = itemView.getContext();
        Intent intent = new Intent(context, ArtistTracksActivity.class);
        // The id is put as a Long extra under extra_artist_id, so the opened activity must read it
        // with that key and type.
        intent.putExtra("extra_artist_id", artistId);
        context.startActivity(intent);
    }
}
