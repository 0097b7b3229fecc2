package com.garvira.incitiestestapp.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garvira.incitiestestapp.R;

/**
 * Base of MainActivity and PageProfileActivity. setContentView binds the activity's views and makes
 * the toolbar the action bar, so subclasses can use their bound fields right after it.
 */
public class BaseDrawerActivity extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ivLogo)
    TextView ivLogo;

    /**
     * No menu is inflated, so this stays null.
     */
    private MenuItem inboxMenuItem;
    /**
     * Size in pixels of a page's profile image.
     */
    protected int avatarSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        avatarSize = getResources().getDimensionPixelSize(R.dimen.user_profile_avatar_size);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
        setupToolbar();
    }

    private void setupToolbar() {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // ivLogo shows the app name, so the toolbar's own title is hidden.
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public TextView getIvLogo() {
        return ivLogo;
    }

    public MenuItem getInboxMenuItem() {
        return inboxMenuItem;
    }
}
