// Stand-in for the Batch SDK's unlocked feature.
package com.batch.android;

public final class Feature {
    private final String reference;

    public Feature(String reference) { this.reference = reference; }

    public String getReference() { return reference; }
}
