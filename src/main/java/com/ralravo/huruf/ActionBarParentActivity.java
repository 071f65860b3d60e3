package com.ralravo.huruf;

import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the home screen and the players: the action menu, whose items stay hidden until a
 * player's onPrepareOptionsMenu shows them, and the bar's title.
 */
public class ActionBarParentActivity extends AppCompatActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.player_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public void changeActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }
}
