/*
 * Provides a Quick Settings tile (Android N and later) that opens the main screen when tapped.
 * Each time the tile becomes visible, onStartListening resets it to the app icon and name in the
 * active state; the add, remove and stop-listening callbacks do nothing.
 */
package com.rest.phone.service;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.rest.phone.R;
import com.rest.phone.activity.MainActivity;

import app.rest.core.util.QuickTileUtils;

/**
 * 快捷设置 Service
 */
@TargetApi(Build.VERSION_CODES.N)
public class QuickSettingService extends TileService {

    @Override
    public void onTileAdded() {
    }

    @Override
    public void onTileRemoved() {
    }

    @Override
    public void onClick() {
        Intent intentLaunch = new Intent(this, MainActivity.class);
        // Needed because the activity is started from a service context, which has no task of its
        // own to join.
        intentLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intentLaunch);

        QuickTileUtils.onTileClicked(QuickSettingService.this);
    }

    @Override
    public void onStartListening() {
        Tile tile = getQsTile();

        tile.setIcon(Icon.createWithResource(this, R.drawable.ic_rest_black_24dp));
        tile.setLabel(getString(R.string.app_name));
        tile.setState(Tile.STATE_ACTIVE);

        tile.updateTile();
    }

    @Override
    public void onStopListening() {
    }
}
