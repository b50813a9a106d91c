/*
 * Start screen. Each button reads the board-size radio group, and the computer button also reads
 * the difficulty group. It then starts InALineActivity for a two-player game or
 * InALineComputerActivity against the computer, passing the choices as "fieldSize", "difficult"
 * and "computerFirst" extras. The screen also loads a banner ad and has a menu item that opens the
 * privacy policy page in a browser.
 */
package org.valneno.sudoku3d;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;

import org.valneno.sudoku3d.databinding.ActivityMainBinding;

public class MainActivity extends AppCompatActivity {
    ActivityMainBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);

        binding.ibHuman.setOnClickListener(v -> {
            // The mapping uses the smaller number in each button id, so rb_8x7 gives 7. If no size
            // button is checked, fieldSize stays 0.
            int fieldSize = 0;
            if (binding.rgSize.getCheckedRadioButtonId() == R.id.rb_7x6) {
                fieldSize = 6;
            } else if (binding.rgSize.getCheckedRadioButtonId() == R.id.rb_8x7) {
                fieldSize = 7;
            } else if (binding.rgSize.getCheckedRadioButtonId() == R.id.rb_9x8) {
                fieldSize = 8;
            }

            Intent intent = new Intent(this, InALineActivity.class);
            intent.putExtra("fieldSize", fieldSize);
            startActivity(intent);
        });

        binding.ibComputer.setOnClickListener(v -> {
            int fieldSize = 0;
            if (binding.rgSize.getCheckedRadioButtonId() == R.id.rb_7x6) {
                fieldSize = 6;
            } else if (binding.rgSize.getCheckedRadioButtonId() == R.id.rb_8x7) {
                fieldSize = 7;
            } else if (binding.rgSize.getCheckedRadioButtonId() == R.id.rb_9x8) {
                fieldSize = 8;
            }

            // The default of 3 equals easy, so if no difficulty is checked the value is 3. Normal
            // gives 4 and hard gives 5.
            int difficult = 3;
            if (binding.rgDifficult.getCheckedRadioButtonId() == R.id.rb_easy) {
                difficult = 3;
            } else if (binding.rgDifficult.getCheckedRadioButtonId() == R.id.rb_normal) {
                difficult = 4;
            } else if (binding.rgDifficult.getCheckedRadioButtonId() == R.id.rb_hard) {
                difficult = 5;
            }

            Intent intent = new Intent(this, InALineComputerActivity.class);
            intent.putExtra("fieldSize", fieldSize);
            intent.putExtra("difficult", difficult);
            // This screen never lets the computer move first.
            intent.putExtra("computerFirst", false);
            startActivity(intent);
        });

        // init AdMob
        AdRequest adRequest = new AdRequest.Builder().build();
        binding.adView.loadAd(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.action_privacy_policy) {
            // The policy page address is built from the app's package name.
            String url = "https://policy-host.example/policy/" + getPackageName() + ".html";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }

        // Returns true for every item, so every menu selection is reported as handled.
        return true;
    }

}
