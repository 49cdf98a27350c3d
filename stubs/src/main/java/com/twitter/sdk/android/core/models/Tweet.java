// Stand-in for Twitter Kit's com.twitter.sdk.android.core.models.Tweet: the posted tweet; nothing reads it.
package com.twitter.sdk.android.core.models;

public class Tweet {
    public Tweet(long id, String text) {
    }
}
