package com.ralravo.huruf;

import android.os.Bundle;

import com.ralravo.huruf.models.Channel;

import java.util.ArrayList;

/**
 * A podcast channel's screen: loads the feed of the channel {title, url} passed under "key".
 */
public class ActivityMp3Channel extends ExplorationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] key = getIntent().getStringArrayExtra("key");
        Channel channel = new Channel();
        channel.setTitle(key[0]);
        channel.setUrl(key[1]);
        ArrayList<Channel> channels = new ArrayList<Channel>();
        channels.add(channel);
        getSupportActionBar().setTitle(key[0]);
        LoadRssItem(channels, 0);
    }
}
