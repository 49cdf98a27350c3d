// Stand-in for the Batch SDK's config.
package com.batch.android;

public final class Config {
    public Config(String apiKey) {}
}
