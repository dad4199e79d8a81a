/*
 * Shows the sign-up success screen, choosing one of two layouts by screen height. The screen is
 * left through the OK button, which opens the main activity by class name with a custom
 * transition, or through the action-bar home item, which acts as back.
 */
package com.app.registration.presentation.view;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.app.Tools;
import com.rumuz.app.R;

public class SignUpSuccessActivity extends AppCompatActivity {

    private Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resources = getApplicationContext().getResources();
        // The layout must be set before findViewById below, or the button lookup returns null.
        setSuccessLayout();
        Button okButton = findViewById(R.id.button_ok);
        okButton.setOnClickListener(view -> this.onOkClicked(view));
    }

    private void onOkClicked(View v) {
        Intent intent = new Intent().setClassName(this, "com.app.ui.activity.MainActivity");
        startActivity(intent);
        // Must follow startActivity so these animations apply to that transition.
        overridePendingTransition(R.anim.from_success_enter_animation, R.anim.success_exit_animation);
    }

    private void setSuccessLayout() {
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // Compares the screen height in pixels with Tools.dpToPx(400); only taller screens get the
        // layout with the bird.
        if (displayMetrics.heightPixels > Tools.dpToPx(400)) {
            setContentView(R.layout.activity_sign_up_success_with_bird);
        } else {
            setContentView(R.layout.activity_sign_up_success_without_bird);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action-bar home item is handled as a back press, and returning true consumes the
        // event.
        if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
