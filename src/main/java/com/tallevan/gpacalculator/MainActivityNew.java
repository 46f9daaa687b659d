/*
 * Hosts the app's main screen: a toolbar, a bottom navigation bar whose three items swap fragments
 * into one frame, and an options menu for sharing, an about dialog and turning tips back on.
 * onCreate reads the optional "user" extra and a first-run flag from the "settingsx" preferences.
 * It then shows the home fragment and, on a first run, a guided tour. The tour and the tip menu
 * item share the "first_run_main" key: the tour clears it when it finishes, and the menu item sets
 * it again so the tour appears the next time onCreate runs.
 */
package com.tallevan.gpacalculator;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tutorial.taptarget.TapTarget;
import com.tutorial.taptarget.TapTargetSequence;
import com.tutorial.taptarget.TapTargetView;

public class MainActivityNew extends AppCompatActivity {

    /**
     * Used only to call newInstance; onCreate and the navigation listener build a new fragment
     * from it on every selection.
     */
    GpaFragment fragmentFactory = new GpaFragment();
    SemestersFragment savedSemestersFactory = new SemestersFragment();
    /**
     * Stays null unless the launching intent carries a "user" extra; it is passed as it is to
     * every fragment and to the toolbar subtitle.
     */
    String userName;
    TextView userNameView;
    Bundle extras;
    /**
     * Copied from the "first_run_main" preference in onCreate, where it defaults to true, and
     * decides whether showTutorial runs.
     */
    boolean firstRun = false;
    SharedPreferences preferences;

    /**
     * Maps each bottom-navigation item to a new fragment and swaps it into the frame; returning
     * false for an unknown id tells the navigation view not to show that item as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            Fragment selectedFragment;
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    // Home and dashboard both use GpaFragment and differ only in the boolean given
                    // to newInstance: false here, true for dashboard.
                    selectedFragment = fragmentFactory.newInstance(false, userName);
                    break;

                case R.id.navigation_dashboard:
                    selectedFragment = fragmentFactory.newInstance(true, userName);
                    break;
                case R.id.navigation_notifications:
                    selectedFragment = savedSemestersFactory.newInstance(userName);
                    break;
                default:
                    return false;
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // replace removes whatever fragment is in the frame, so only the selected tab's
            // fragment stays attached.
            transaction.replace(R.id.frame_layout, selectedFragment);
            transaction.commit();
            return true;
        }
    };

    /**
     * Runs in two stages: a single target on the home item is shown first, and tapping it starts
     * the queued sequence of dashboard, notifications and home targets.
     */
    private void showTutorial() {
        TapTargetSequence sequence = new TapTargetSequence(this)
                .enqueue(TapTarget.forView(MainActivityNew.this.findViewById(R.id.navigation_dashboard), "Quality Points", "Calculate GPA using Quality Points")
                        .cancelable(false)
                        .tintTarget(true)
                        .outerCircleRadius(R.dimen.activity_horizontal_margin)
                        .drawShadow(false)
                        .id(2),
                        TapTarget.forView(MainActivityNew.this.findViewById(R.id.navigation_notifications), "View", "View your saved semesters and CGPA")
                                .cancelable(false)
                                .tintTarget(true)
                                .outerCircleRadius(R.dimen.activity_horizontal_margin)
                                .drawShadow(false)
                                .id(3),
                        TapTarget.forView(MainActivityNew.this.findViewById(R.id.navigation_home), "Grades", "Let's Start!")
                                .cancelable(false)
                                .tintTarget(true)
                                .outerCircleRadius(R.dimen.activity_horizontal_margin)
                                .drawShadow(false)
                                .id(4)
                ).setListener(new TapTargetSequence.TapTargetSequenceListener() {
                    @Override
                    public void onSequenceFinished() {
                        // Only a finished sequence clears the flag, and onSequenceStepCanceled
                        // does nothing. Until the last target is tapped the flag stays true, and
                        // the tour shows again on the next onCreate.
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putBoolean("first_run_main", false);
                        editor.apply();
                    }

                    @Override
                    public void onSequenceStepChanged(TapTarget currentTarget, boolean userClicked) {
                        // Called after the user taps a target, with that target. Clicking the
                        // matching nav item switches the frame to the tab just introduced, matched
                        // by the ids set with id() above; for example, tapping the id 3 target
                        // opens the notifications item's fragment.
                        if (currentTarget.getId() == 2) {
                            MainActivityNew.this.findViewById(R.id.navigation_dashboard).performClick();
                        } else if (currentTarget.getId() == 3) {
                            MainActivityNew.this.findViewById(R.id.navigation_notifications).performClick();
                        } else if(currentTarget.getId() == 4){
                            MainActivityNew.this.findViewById(R.id.navigation_home).performClick();
                        }
                    }

                    @Override
                    public void onSequenceStepCanceled(TapTarget lastTarget) {

                    }
                });

        // This first target is not part of the sequence, so its tap handler must start the
        // sequence itself; start does nothing once the sequence has started.
        TapTargetView.showTarget(this,
                TapTarget.forView(MainActivityNew.this.findViewById(R.id.navigation_home), "Grades", "Calculate GPA using Grades")
                        .cancelable(false)
                        .tintTarget(true)
                        .outerCircleRadius(R.dimen.activity_horizontal_margin)
                        .drawShadow(false), new TapTargetView.TapTargetViewListener () {

            @Override
            public void onTargetClick(TapTargetView view) {
                super.onTargetClick(view);
                sequence.start();
            }

            @Override
            public void onTargetChanged(TapTargetView view, boolean seen) {

            }

            @Override
            public void onTargetLongClick(TapTargetView view) {
                super.onTargetLongClick(view);
            }
        });
    }

    //method to share app via system.
    private void shareApp() {
        // ACTION_SEND wrapped in a chooser lets the user pick any app that accepts plain text.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "GPA Calculator");
        String shareBody = "Download GPA Calculator App: https://play.google.com/store/apps/details?id=com.tallevan.gpacalculator";
        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(intent, "Share via"));
    }


    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is null when no action bar is set; onCreate installs the toolbar and
        // reads userName before calling this, so the subtitle can show the name.
        if (actionBar != null) {
            actionBar.setTitle("GPA Calculator");
            actionBar.setSubtitle(userName);
            actionBar.setDisplayShowTitleEnabled(true);
        }
    }


    private void sendFeedback() {
        // Recipient, subject and body are filled in ahead of time; the chooser lists the apps that
        // can handle the send.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/email");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@example.com"});
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
        intent.putExtra(Intent.EXTRA_TEXT, "Feedback from GPA Calculator");
        startActivity(Intent.createChooser(intent, "Give Feedback:"));
    }

    void showAboutDialog() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        // Inflated without attaching (attachToRoot false), because setView on the builder attaches
        // the layout to the dialog.
        View view = getLayoutInflater().inflate(R.layout.about, (ViewGroup) findViewById(R.id.custom_dialog), false);
        builder.setView(view);
        builder.setTitle("About App");
        TextView legal = view.findViewById(R.id.legal_text);
        Button verButton = view.findViewById(R.id.ver_btn);
        Button fdbk = view.findViewById(R.id.fdbk);
        Button devel = view.findViewById(R.id.dev);
        String version = "2.1.1";
        verButton.setText(version);
        // The dialog's buttons hand off to the activity's own methods for the developer page and
        // feedback.
        devel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivityNew.this.openDeveloperPage();
            }
        });
        fdbk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivityNew.this.sendFeedback();
            }
        });
        legal.setText(getResources().getString(R.string.legal));
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }
        );
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void openDeveloperPage() {
        // Play Store package name; the lookup below checks whether that package is installed.
        String PACKAGE_NAME = "com.android.vending";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID"));
        boolean marketFound = false;
        // Check whether the Play Store app is installed
        try {
            // getApplicationInfo throws NameNotFoundException when the package is absent, which
            // leaves marketFound false.
            marketFound = getPackageManager().getApplicationInfo(PACKAGE_NAME, 0).packageName
                    .equals(PACKAGE_NAME);
        } catch (PackageManager.NameNotFoundException e) {
            // Play Store is not installed
        }
        if (!marketFound) {
            Log.d("LOG_TAG", "No Android Market");
            MainActivityNew.this.finish();
        } else {
            // Set the package explicitly so we know we'll hit Android Market
            intent.setPackage(PACKAGE_NAME);
            Log.d("LOG_TAG", "Android Market Installed");
        }
        // Runs in both branches; when no package is set, Android resolves the https URI to any app
        // that can handle it.
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        // getExtras returns null when the intent carries no extras, hence the null check before
        // reading "user".
        extras = getIntent().getExtras();
        preferences = getSharedPreferences("settingsx", MODE_PRIVATE);
        firstRun = preferences.getBoolean("first_run_main", true);
        userNameView =  findViewById(R.id.textViewUser);
        if (extras != null) {
            if (getIntent().hasExtra("user")) {
                userName =  extras.getString("user");
                userNameView.setText(userName);
            }
        }
        BottomNavigationView navView = findViewById(R.id.navigation);
        setupActionBar();

        // The listener only handles later taps; the first fragment is committed directly below
        // rather than through it.
        navView.setOnNavigationItemSelectedListener(navigationListener);

        // This is the same fragment the home item produces, so the screen opens on the home tab's
        // content.
        GpaFragment defaultFragment = fragmentFactory.newInstance(false, userName) ;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_layout, defaultFragment);
        transaction.commit();
        // Because the preference defaults to true, a fresh install sees the tour;
        // onSequenceFinished sets it to false.
        if (firstRun) {
            showTutorial();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_gpa, menu);
        return true;
    }

    /**
     * Each handled item returns true to consume the event; any other id falls through to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_share) {
            shareApp();
            return true;
        }
        if (id == R.id.action_about) {
            showAboutDialog();
            return true;
        }
        if (id == R.id.action_tip) {
            SharedPreferences.Editor editor = preferences.edit();

            Toast toast = Toast.makeText(getApplicationContext(), "Close and reopen app to view tips", Toast.LENGTH_LONG);
            toast.show();

            // The running screen does not re-read these flags, and first_run_main is checked only
            // in onCreate, which is why the toast asks the user to reopen the app.
            editor.putBoolean("first_run_usr", true);
            editor.putBoolean("first_run_main", true);
            editor.apply();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
