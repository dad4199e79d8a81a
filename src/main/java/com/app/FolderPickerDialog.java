/*
 * Shows a modal folder browser in an AlertDialog that starts at a requested directory and reports
 * the chosen path through FolderSelectListener. showDirectory builds the dialog once. After that,
 * list taps, the back icon, the Back key and folder creation only rewrite currentPath and call
 * refresh. refresh refills the shared entries list in place and notifies the adapter built over
 * it. titleView, backButton and adapter are fields set while the dialog is built, so refresh
 * relies on showDirectory having run first. Paths are compared as plain strings against the
 * canonical rootPath to decide whether going up is allowed.
 */
package com.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rumuz.app.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FolderPickerDialog {

	private boolean enabled = true;
	private Context context = null;
	private String rootPath = "";
	private TextView titleView = null;
	private String currentPath = "";
	/**
	 * Set only by refresh when the current folder has neither subfolders nor files; while true,
	 * the single row is a placeholder message and taps on it are ignored.
	 */
	private boolean folderEmpty = false;
	/**
	 * The same list object the adapter wraps; refresh clears and refills it rather than replacing
	 * it, so the adapter sees the new rows after notifyDataSetChanged.
	 */
	private List<String> entries = null;
	private FolderSelectListener listener = null;
	private ImageView backButton = null;
	private ArrayAdapter<String> adapter = null;
	/**
	 * Only chooses the positive button's label, so it must be set before showDirectory builds the
	 * dialog.
	 */
	private boolean selectMode = false;

	// ===========================================================
	// Listeners
	// ===========================================================
	
	public interface FolderSelectListener {

		public void onFolderSelected(String pathToSelectedFolder);
	}

	// ===========================================================
	// Constructors
	// ===========================================================

	public FolderPickerDialog(Context context,
			FolderSelectListener folderSelectListener) {

		this.context = context;
		this.rootPath = "/";
		this.listener = folderSelectListener;

		try {
			// If canonicalization throws, rootPath stays "/".
			this.rootPath = new File(rootPath).getCanonicalPath();

		} catch (IOException e) {
		}
	}

	// ===========================================================
	// Public Methods
	// ===========================================================

	public void showDirectory(String pathToFolderToShow) {
		
		File folderToShow = new File(pathToFolderToShow);
		
		// A missing path or a plain file falls back to the root instead of failing.
		if (!folderToShow.exists() || !folderToShow.isDirectory()) {
			
			pathToFolderToShow = rootPath;
		}

		try {
			
			pathToFolderToShow = new File(pathToFolderToShow)
					.getCanonicalPath();

		} catch (IOException e) {
			// If canonicalization fails, no dialog is shown and currentPath keeps its previous
			// value.
			return;
		}
		
		currentPath = pathToFolderToShow;

		// The first listing shows subfolders only and never the empty-folder placeholder; the
		// placeholder and the back icon's visibility are handled by refresh on later navigation.
		entries = listSubdirectories(currentPath);
		folderEmpty = false;
		
		class DirectoryItemListener implements
				DialogInterface.OnClickListener {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				if (!folderEmpty) {
					
					// The separator is appended unconditionally, so tapping "music" at root "/"
					// gives "//music"; java.io.File collapses the doubled slash, so getName and
					// getParent still yield "music" and "/".
					currentPath = currentPath
							+ "/"
							+ ((AlertDialog) dialog).getListView()
									.getAdapter().getItem(which);
					refresh();
				}
			}
		}
		
		AlertDialog.Builder dialogBuilder =
				createPickerBuilder(currentPath, entries, new DirectoryItemListener());
		// Both labels report the folder currently being shown, not a highlighted row.
		dialogBuilder.setPositiveButton(selectMode ?
						R.string.select : R.string.move, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						if (listener != null) {
							
							listener.onFolderSelected(currentPath);
						}
					}
				}).setNeutralButton(R.string.alert_dialog_negative_button_cancel,
						null);
		// Skips browsing and reports the public Music directory on external storage.
		dialogBuilder.setNegativeButton(R.string.default_folder, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				
				File musicDirectory =
						Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
				listener.onFolderSelected(musicDirectory.getAbsolutePath());
			}
		});
		
		final AlertDialog dialog = dialogBuilder.create();
		
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
				if ((keyCode ==  KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)){
			    	// At the root, returning false leaves the key to the dialog's own handling,
			    	// and the dialog is built non-cancelable; elsewhere the key moves one level up
			    	// and is consumed.
			    	if (currentPath.compareTo(rootPath) == 0) {
			    		
			    		if (backButton != null)
							backButton.setVisibility(View.INVISIBLE);
			    		return false;
			    	} else {
			
			    		if (backButton != null)
							backButton.setVisibility(View.VISIBLE);
			    		currentPath = new File(currentPath).getParent();
						refresh();
						return true;
					}
			    }
				return false;
			}
		});
		
		dialog.show();
	}

	// ===========================================================
	// Private Methods
	// ===========================================================

	private List<String> listSubdirectories(String directoryName) {
		
		List<String> directories = new ArrayList<String>();

		try {

			File file = new File(directoryName);

			if (!file.exists() || !file.isDirectory()) {
				return directories;
			}
			
			// If listFiles returns null for an unreadable folder, the loop throws inside the try
			// and an empty list is returned.
			for (File filePtr : file.listFiles()) {
				
				if (filePtr.isDirectory()) {
					
					directories.add(filePtr.getName());
				}
			}
		} catch (Exception e) {
			
			// Пустое исключение намерено
		}
		
		// String.compareTo orders by UTF-16 code units, so uppercase names come first: "Zeta"
		// sorts before "alpha".
		Collections.sort(directories, new Comparator<String>() {
			
			@Override
			public int compare(String object1, String object2) {
				
				return compareNames(object1, object2);
			}
			
			public int compareNames(String name1, String name2) {
				
				return name1.compareTo(name2);
			}
		});

		return directories;
	}
	
	private List<String> listFiles(String directoryName) {
		
		List<String> files = new ArrayList<String>();

		try {
			
			File file = new File(directoryName);
			
			if (!file.exists() || !file.isDirectory()) {
				return files;
			}
			
			for (File filePtr : file.listFiles()) {
				
				if (filePtr.isFile()) {
					
					files.add(filePtr.getName());
					
				}
			}
		} catch (Exception e) {
			
			// Пустое исключение намерено
		}
		
		// Sorted the same case-sensitive way; refresh only checks this list's size.
		Collections.sort(files, new Comparator<String>() {
			
			@Override
			public int compare(String object1, String object2) {
				
				return compareNames(object1, object2);
			}
			
			public int compareNames(String name1, String name2) {
				
				return name1.compareTo(name2);
			}
		});

		return files;
	}

	private AlertDialog.Builder createPickerBuilder(String folderToShow,
			List<String> entries, DialogInterface.OnClickListener listener) {

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View dialogContentView = inflater.inflate(R.layout.dialog_select_dir, null);
		// titleView and backButton are stored in fields so refresh can update the header of the
		// dialog being built.
		titleView = (TextView) dialogContentView.findViewById(R.id.title);

		ImageView addButton = (ImageView) dialogContentView.findViewById(R.id.ivCreate);
		addButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				createFolder();
			}
		});

		backButton = (ImageView) dialogContentView.findViewById(R.id.ivBack);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (currentPath.compareTo(rootPath) != 0) {
					
					currentPath = new File(currentPath).getParent();
					refresh();
				}
			}
		});
		
		LinearLayout layout = (LinearLayout) dialogContentView.findViewById(R.id.titlePlace);

		// The adapter wraps the entries list itself, and -1 means no row starts checked.
		dialogBuilder.setSingleChoiceItems(adapter = createAdapter(entries), -1, listener);
		// Touches outside the dialog and the Back key do not dismiss it, so the three buttons are
		// the way out.
		dialogBuilder.setCancelable(false);

		dialogBuilder.setCustomTitle(layout);

		// Shows only the last path segment, e.g. "music" for "/sdcard/music".
		titleView.setText(new File(currentPath).getName());

		return dialogBuilder;
	}
	
	protected void createFolder() {
		
		final EditText input = new EditText(new ContextThemeWrapper(context, R.style.Theme_AppCompat_Light));
		
		new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
			.setTitle(R.string.new_folder_title)
			.setIcon(R.drawable.ic_folder_popup_title)
			.setView(input)
			.setPositiveButton(R.string.create, new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int whichButton) {
    				final String path = input.getText().toString();

    				// mkdirs also creates missing intermediate folders, so input "a/b" makes both;
    				// it returns false when the folder already exists or cannot be made, and the
    				// view then stays where it was.
    				if (new File(currentPath + "/" + path).mkdirs()){
    					currentPath = currentPath + "/" + path;
        				refresh();
    				}
    			}
    		}).setNegativeButton(R.string.alert_dialog_negative_button_cancel, null).show();
	}

	private void refresh() {
		
		entries.clear();

		List<String> subdirs = listSubdirectories(currentPath);
		List<String> files = listFiles(currentPath);
		
		// Files only decide emptiness and are never listed: a folder holding only files shows no
		// rows and no placeholder, and taps stay enabled.
		if (subdirs.size() <= 0 && files.size() <= 0) {
			
			folderEmpty = true;
			entries.add(Tools.getAppResources().getString(R.string.empty_folder));

		} else {

			folderEmpty = false;
			entries.addAll(subdirs);
		}

		// The back icon is hidden only when currentPath equals rootPath exactly as a string.
		if (currentPath.compareTo(rootPath) == 0) {

			if (backButton != null)
				backButton.setVisibility(View.INVISIBLE);

		} else {

			if (backButton != null)
				backButton.setVisibility(View.VISIBLE);
		}

		titleView.setText(new File(currentPath).getName());
		adapter.notifyDataSetChanged();
	}
	
	private ArrayAdapter<String> createAdapter(List<String> items) {
		
		return new ArrayAdapter<String>(context,
				android.R.layout.select_dialog_item, android.R.id.text1, items) {
			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				View view = super.getView(position, convertView, parent);

				if (view instanceof TextView) {

					TextView textView = (TextView) view;
					// Makes each row wrap its content with no ellipsis, so long folder names wrap
					// onto extra lines instead of being cut off.
					textView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
					textView.setEllipsize(null);
				}

				return view;
			}
		};
	}
	
	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
	}
}
