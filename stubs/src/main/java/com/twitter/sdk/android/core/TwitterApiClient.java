// Stand-in for Twitter Kit's com.twitter.sdk.android.core.TwitterApiClient: no network, answers through the callback.
package com.twitter.sdk.android.core;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.services.StatusesService;

public class TwitterApiClient {
    /** Test-only: if set, the next API call fails with it (then it is cleared); otherwise it succeeds. */
    public static volatile TwitterException nextFailure;

    private final TwitterSession session;

    public TwitterApiClient(TwitterSession session) {
        this.session = session;
    }

    public StatusesService getStatusesService() {
        return new StatusesService() {
            @Override
            public void update(final String status, Long inReplyToStatusId, Boolean possiblySensitive,
                    Double latitude, Double longitude, String placeId, Boolean displayCoordinates,
                    Boolean trimUser, final Callback<Tweet> cb) {
                TwitterException f = nextFailure;
                nextFailure = null;
                // As the SDK does, a call without a session fails.
                final TwitterException failure = session == null ? new TwitterException("Must have a session") : f;
                if (cb == null) return;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) cb.failure(failure);
                        else cb.success(new Result<>(new Tweet(1L, status)));
                    }
                });
            }
        };
    }
}
