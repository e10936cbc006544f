package valsavo.photoframe;

import android.support.v7.app.AppCompatActivity;

/**
 * The screen the More tab opens. Nothing in the app says what it lists, so it shows only its title.
 */
public class Activity_More extends AppCompatActivity {
}
