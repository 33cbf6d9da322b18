/*
 * Hosts the app's fragments in fragment_container and starts with the nearby spots fragment on a
 * fresh launch. Back goes first to the last fragment that registered itself, then pops the
 * fragment back stack, and finishes the activity only when the stack is empty.
 */
package com.lanrelio.xlab.reviveshanghai.ui.common.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lanrelio.xlab.reviveshanghai.R;
import com.lanrelio.xlab.reviveshanghai.ui.nearby.NearbySpotFragment;

/**
 * The main screen: the nearby spots map, from which the other screens open in fragment_container.
 */
public class BaseActivity extends AppCompatActivity implements BaseFragment.BackHandledInterface {
    private BaseFragment fragment;

    @Override
    public void registerFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onBackPressed() {
        // Falls through when no fragment has registered, or when the registered one returns false
        // from onBackPressed.
        if (fragment == null || !fragment.onBackPressed()) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                super.onBackPressed();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        // With saved state the fragment manager restores the fragments itself; replacing here as
        // well would lose the restored screen.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, NearbySpotFragment.newInstance())
                    .commit();
        }
    }
}
