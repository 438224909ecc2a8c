/*
 * Plays one media item whose URI string arrives in the "fileName" extra, using an ExoPlayer shown
 * in a StyledPlayerView. onCreate builds the view and calls initPlayer, which creates the player,
 * attaches it and starts loading; playback begins as soon as enough is buffered. onDestroy
 * releases the player, so initPlayer must have run first.
 */
package com.talsazo.utility;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class VieoPlayerActivity extends AppCompatActivity {

    public Context context=this;
    public StyledPlayerView playerView;
    public String fileName;

    public ExoPlayer player;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);


        // Must hold a parseable URI string; it is passed to Uri.parse in initPlayer.
        fileName = getIntent().getStringExtra("fileName");

        playerView = findViewById(R.id.player_view);

        initPlayer();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released when the screen goes, on back or otherwise (a rotation, the
        // system finishing it), which frees its playback resources.
        player.release();
    }

    /**
     * Builds the player with play-when-ready set, so it starts playing as soon as preparation
     * buffers enough. It then feeds it a progressive source built from the fileName URI.
     */
    public final void initPlayer() {
        //初始化exoPlayer
        player = new ExoPlayer.Builder(context).build();
        //播放
        player.setPlayWhenReady(true);

        playerView.setPlayer(player);
        //创建DefaultDataSourceFactory
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context,  Util.getUserAgent(context, "myExoPlayer"));


        //创建MediaSource
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(MediaItem.fromUri(Uri.parse(fileName)));

        //prepare就开始播放了
        player.setMediaSource(mediaSource);
        // Loading begins here, and with play-when-ready already set no further call is needed to
        // start playback.
        player.prepare();
    }

}
