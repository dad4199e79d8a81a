/*
 * Dialog fragment that collects a playlist name and a download choice, optionally to add a given
 * track to the new playlist. onCreateDialog injects the presenter through DaggerPlaylistComponent,
 * binds the views, attaches itself and passes on the track read from the arguments, and
 * onDestroyView detaches it. Clicks and text edits go to the presenter, which calls back into the
 * show, hide and close methods to show toasts or field errors or to dismiss.
 */
package com.app.playlist.ui2;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.DialogFragment;

import com.app.Track;
import com.app.Tools;
import com.app.provider.module.ProviderModule;
import com.app.playlist.di2.DaggerPlaylistComponent;
import com.app.playlist.ui2.CreatePlaylistContract.CreatePlaylistPresenter;
import com.app.playlist.ui2.CreatePlaylistContract.CreatePlaylistView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.rumuz.app.R;

public class CreatePlaylistDialog extends DialogFragment implements CreatePlaylistView {

  public static String TAG = "CREATE_PLAYLIST";

  private CreatePlaylistPresenter presenter;
  private TextInputLayout nameLayout;
  private TextInputEditText nameEditText;
  private AppCompatCheckBox downloadCheckBox;

  public void setPresenter(CreatePlaylistPresenter presenter) {
    this.presenter = presenter;
  }

  public static DialogFragment newInstance() {
    return new CreatePlaylistDialog();
  }

  /**
   * The track travels in the arguments Bundle under "track", which onCreateDialog reads back. The
   * no-argument variant leaves the arguments null, which becomes a null track.
   */
  public static DialogFragment newInstance(Track track) {
    final DialogFragment dialog = new CreatePlaylistDialog();
    final Bundle args = new Bundle();
    args.putParcelable("track", track);
    dialog.setArguments(args);
    return dialog;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final View view = LayoutInflater.from(getActivity())
        .inflate(R.layout.dialog_create_playlist, null);
    // Injection must come before attachView and before any listener can fire, since presenter
    // stays null until inject sets it.
    injectDependencies();
    bindViews(view);
    presenter.attachView(this);
    // With no arguments the presenter gets a null track and only creates the playlist.
    Track track = null;
    if (getArguments() != null) {
      Bundle arguments = getArguments();
      track = arguments.getParcelable("track");
    }
    presenter.setTrack(track);
    AlertDialog dialog = new AlertDialog.Builder(getActivity())
        .setView(view)
        .create();
    // Focusing the field and asking for a visible soft input state opens the keyboard together
    // with the dialog.
    nameEditText.requestFocus();
    if (dialog.getWindow() != null) {
      dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }
    return dialog;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Detaching clears the presenter's view reference, so a track-add result that arrives after
    // the dialog is gone is ignored rather than touching destroyed views.
    presenter.detachView();
  }

  @Override
  public void close() {
    // The keyboard opened in onCreateDialog is hidden before the dialog is dismissed.
    Tools.hideKeyboard(nameEditText);
    dismiss();
  }

  @Override
  public void showNameError() {
    // Clearing the text runs the TextWatcher, whose presenter callback disables the error. The
    // error is therefore enabled only after the text is cleared; in the other order it would be
    // switched off at once.
    nameEditText.setText("");
    nameLayout.setErrorEnabled(true);
    nameLayout.setError(getString(R.string.playlist_dialog_playlist_name_error));
  }

  @Override
  public void hideNameError() {
    nameLayout.setErrorEnabled(false);
  }

  @Override
  public void showCreateSuccess(String playlistName) {
    // The name is shortened with Tools.truncateLong before it is formatted into the success
    // string.
    Toast.makeText(getContext(), getString(R.string.playlist_dialog_create_playlist_success,
        Tools.truncateLong(playlistName)), Toast.LENGTH_SHORT)
        .show();
  }

  @Override
  public void showCreateFailure() {
    Toast.makeText(getContext(), getString(R.string.playlist_dialog_create_playlist_failure),
        Toast.LENGTH_SHORT)
        .show();
  }

  @Override
  public void showTrackAdded(String trackTitle, String playlistName) {
    String trackAddedMessage = getString(R.string.track_added_in_playlist);
    String truncatedPlaylistName = Tools.truncateLong(playlistName);
    // The message is joined with spaces rather than formatted, so a title T, a message M and a
    // name N give "T M N", with N truncated.
    Toast.makeText(getContext(), trackTitle + " " + trackAddedMessage + " " + truncatedPlaylistName, Toast.LENGTH_SHORT)
            .show();
  }

  @Override
  public void showTrackAddFailure(String trackTitle, String playlistName) {
    Toast.makeText(getContext(), getString(R.string.playlist_dialog_add_track_failure),
        Toast.LENGTH_SHORT)
        .show();
  }

  /**
   * Builds a new component on every call, with ProviderModule taking this fragment's Context;
   * build throws if that module is missing.
   */
  private void injectDependencies() {
    DaggerPlaylistComponent.builder()
        .setTrackModule(new ProviderModule(getContext()))
        .build()
        .inject(this);
  }

  private void bindViews(View view) {
    nameLayout = view.findViewById(R.id.et_playlist_name_container);
    nameEditText = view.findViewById(R.id.et_playlist_name);
    // Only afterTextChanged does work: each edit notifies the presenter so that a shown name error
    // is cleared.
    nameEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        presenter.onNameTextChanged();
      }
    });
    Button createButton = view.findViewById(R.id.bt_create);
    Button cancelButton = view.findViewById(R.id.bt_cancel);
    downloadCheckBox = view.findViewById(R.id.choice_download_added_track);
    // The download box starts unchecked each time the views are bound.
    downloadCheckBox.setChecked(false);
    createButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The raw text and the current checkbox state are read at click time and passed unchanged;
        // validation happens in the presenter.
        presenter.onCreateClicked(nameEditText.getText().toString(), downloadCheckBox.isChecked());
      }
    });
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        presenter.onCancelClicked();
      }
    });
  }
}
